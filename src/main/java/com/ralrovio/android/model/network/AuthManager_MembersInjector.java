/*
 * Sets the package-visible dataApi field of an AuthManager, implementing Dagger's MembersInjector.
 * injectMembers asks the provider for a DataApi on every call and hands it to the static
 * injectDataManager, which callers that already hold a DataApi can also use directly.
 */
package com.ralrovio.android.model.network;

import com.ralrovio.android.model.DataApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthManager_MembersInjector implements MembersInjector<AuthManager> {
  private final Provider<DataApi> dataApiProvider;

  public AuthManager_MembersInjector(Provider<DataApi> dataApiProvider) {
    this.dataApiProvider = dataApiProvider;
  }

  public static MembersInjector<AuthManager> create(Provider<DataApi> dataApiProvider) {
    return new AuthManager_MembersInjector(dataApiProvider);
  }

  @Override
  public void injectMembers(AuthManager instance) {
    injectDataManager(instance, dataApiProvider.get());
  }

  public static void injectDataManager(AuthManager instance, DataApi dataApi) {
    instance.dataApi = dataApi;
  }
}
