/*
 * Sets the two injected fields of a SettingsManager, implementing Dagger's MembersInjector. On
 * every injectMembers call it fetches a DataApi from one provider, then a RestClient from the
 * other. The static methods do the writes and also accept ready values.
 */
package com.ralrovio.android.model.network;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsManager_MembersInjector implements MembersInjector<SettingsManager> {
  private final Provider<DataApi> dataApiProvider;

  private final Provider<RestClient> restClientProvider;

  public SettingsManager_MembersInjector(Provider<DataApi> dataApiProvider,
      Provider<RestClient> restClientProvider) {
    this.dataApiProvider = dataApiProvider;
    this.restClientProvider = restClientProvider;
  }

  public static MembersInjector<SettingsManager> create(Provider<DataApi> dataApiProvider,
      Provider<RestClient> restClientProvider) {
    return new SettingsManager_MembersInjector(dataApiProvider, restClientProvider);
  }

  @Override
  public void injectMembers(SettingsManager instance) {
    injectDataManager(instance, dataApiProvider.get());
    injectRestClient(instance, restClientProvider.get());
  }

  /**
   * The DataApi is stored in the SettingsManager field named dataManager, not dataApi.
   */
  public static void injectDataManager(SettingsManager instance, DataApi dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRestClient(SettingsManager instance, RestClient restClient) {
    instance.restClient = restClient;
  }
}
