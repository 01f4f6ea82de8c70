/*
 * Fills the restClient and dataManager fields of a BaseRepository for Dagger. injectMembers takes
 * a fresh value from each provider on every call, the rest client first and then the data API. The
 * static inject methods assign a given value directly and can be used without providers.
 */
package com.ralrovio.android.repositories;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseRepository_MembersInjector implements MembersInjector<BaseRepository> {
  private final Provider<RestClient> restClientProvider;

  private final Provider<DataApi> dataApiProvider;

  public BaseRepository_MembersInjector(
      Provider<RestClient> restClientProvider, Provider<DataApi> dataApiProvider) {
    this.restClientProvider = restClientProvider;
    this.dataApiProvider = dataApiProvider;
  }

  public static MembersInjector<BaseRepository> create(
      Provider<RestClient> restClientProvider, Provider<DataApi> dataApiProvider) {
    return new BaseRepository_MembersInjector(restClientProvider, dataApiProvider);
  }

  /**
   * Sets the field called dataManager from a DataApi value; the field name and the provider name
   * differ.
   */
  public static void injectDataManager(BaseRepository instance, DataApi dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRestClient(BaseRepository instance, RestClient restClient) {
    instance.restClient = restClient;
  }

  @Override
  public void injectMembers(BaseRepository instance) {
    injectRestClient(instance, restClientProvider.get());
    injectDataManager(instance, dataApiProvider.get());
  }
}
