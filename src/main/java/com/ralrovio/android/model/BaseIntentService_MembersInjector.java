/*
 * Dagger members injector that fills the dataManager and restClient fields of a BaseIntentService
 * from two providers. injectMembers calls get() on each provider every time it runs and passes the
 * results to the static setters. Those setters write the fields directly, so the fields must stay
 * visible to this package.
 */
package com.ralrovio.android.model;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseIntentService_MembersInjector implements MembersInjector<BaseIntentService> {
  private final Provider<DataApi> dataApiProvider;

  private final Provider<RestClient> restClientProvider;

  public BaseIntentService_MembersInjector(
      Provider<DataApi> dataApiProvider, Provider<RestClient> restClientProvider) {
    this.dataApiProvider = dataApiProvider;
    this.restClientProvider = restClientProvider;
  }

  public static MembersInjector<BaseIntentService> create(
      Provider<DataApi> dataApiProvider, Provider<RestClient> restClientProvider) {
    return new BaseIntentService_MembersInjector(dataApiProvider, restClientProvider);
  }

  @Override
  public void injectMembers(BaseIntentService instance) {
    // dataManager is set before restClient. Each get() may return a new or a shared instance,
    // depending on how the provider is bound.
    injectDataManager(instance, dataApiProvider.get());
    injectRestClient(instance, restClientProvider.get());
  }

  public static void injectDataManager(BaseIntentService instance, DataApi dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRestClient(BaseIntentService instance, RestClient restClient) {
    instance.restClient = restClient;
  }
}
