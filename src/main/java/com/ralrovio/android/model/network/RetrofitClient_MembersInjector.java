/*
 * Sets the authManager field of a RetrofitClient, implementing Dagger's MembersInjector. Each
 * injectMembers call takes an AuthManager from the provider and writes it through the static
 * injectAuthManager. Whether that instance is shared depends on how the provider is bound.
 */
package com.ralrovio.android.model.network;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RetrofitClient_MembersInjector implements MembersInjector<RetrofitClient> {
  private final Provider<AuthManager> authManagerProvider;

  public RetrofitClient_MembersInjector(Provider<AuthManager> authManagerProvider) {
    this.authManagerProvider = authManagerProvider;
  }

  public static MembersInjector<RetrofitClient> create(Provider<AuthManager> authManagerProvider) {
    return new RetrofitClient_MembersInjector(authManagerProvider);
  }

  @Override
  public void injectMembers(RetrofitClient instance) {
    injectAuthManager(instance, authManagerProvider.get());
  }

  public static void injectAuthManager(RetrofitClient instance, AuthManager authManager) {
    instance.authManager = authManager;
  }
}
