/*
 * Sets the two injected fields of a BaseViewModel from providers. injectMembers takes one fresh
 * value from each provider per call and writes it through the static setters. Callers can also use
 * those setters directly with a value they already hold.
 */
package com.ralrovio.android.viewmodel;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills BaseViewModel's dataManager and restClient fields from the two providers.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseViewModel_MembersInjector implements MembersInjector<BaseViewModel> {
  private final Provider<DataApi> dataManagerProvider;

  private final Provider<RestClient> restClientProvider;

  public BaseViewModel_MembersInjector(Provider<DataApi> dataManagerProvider,
      Provider<RestClient> restClientProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.restClientProvider = restClientProvider;
  }

  public static MembersInjector<BaseViewModel> create(Provider<DataApi> dataManagerProvider,
      Provider<RestClient> restClientProvider) {
    return new BaseViewModel_MembersInjector(dataManagerProvider, restClientProvider);
  }

  @Override
  public void injectMembers(BaseViewModel instance) {
    // get is called anew for each instance. The injector keeps no value between instances.
    injectDataManager(instance, dataManagerProvider.get());
    injectRestClient(instance, restClientProvider.get());
  }

  public static void injectDataManager(BaseViewModel instance, DataApi dataManager) {
    // The field is written directly, so BaseViewModel must leave it visible to this package.
    instance.dataManager = dataManager;
  }

  public static void injectRestClient(BaseViewModel instance, RestClient restClient) {
    instance.restClient = restClient;
  }
}
