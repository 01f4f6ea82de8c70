/*
 * Fills the two injected fields of BasePresenter.InjectorHelper from providers. On each call,
 * injectMembers asks each provider for one value and assigns it straight to the package-private
 * fields through the static inject methods, data manager first, then REST client.
 */
package com.ralrovio.android.presenter;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePresenter_InjectorHelper_MembersInjector
    implements MembersInjector<BasePresenter.InjectorHelper> {
  private final Provider<DataApi> dataManagerProvider;

  private final Provider<RestClient> restClientProvider;

  public BasePresenter_InjectorHelper_MembersInjector(
      Provider<DataApi> dataManagerProvider, Provider<RestClient> restClientProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.restClientProvider = restClientProvider;
  }

  /**
   * Static factory equivalent to the constructor; each call returns a new injector holding the
   * given providers.
   */
  public static MembersInjector<BasePresenter.InjectorHelper> create(
      Provider<DataApi> dataManagerProvider, Provider<RestClient> restClientProvider) {
    return new BasePresenter_InjectorHelper_MembersInjector(
        dataManagerProvider, restClientProvider);
  }

  @Override
  public void injectMembers(BasePresenter.InjectorHelper instance) {
    injectDataManager(instance, dataManagerProvider.get());
    injectRestClient(instance, restClientProvider.get());
  }

  public static void injectDataManager(
      BasePresenter.InjectorHelper instance, DataApi dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRestClient(
      BasePresenter.InjectorHelper instance, RestClient restClient) {
    instance.restClient = restClient;
  }
}
