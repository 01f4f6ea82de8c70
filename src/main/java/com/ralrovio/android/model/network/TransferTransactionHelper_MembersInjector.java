/*
 * Dagger members injector that fills two fields of a TransferTransactionHelper. injectMembers
 * takes one DataApi and one RestClient from the providers held since construction and writes them
 * through the two static setters, which can also be called on their own.
 */
package com.ralrovio.android.model.network;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransferTransactionHelper_MembersInjector implements MembersInjector<TransferTransactionHelper> {
  private final Provider<DataApi> dataApiProvider;

  private final Provider<RestClient> restClientProvider;

  public TransferTransactionHelper_MembersInjector(Provider<DataApi> dataApiProvider,
      Provider<RestClient> restClientProvider) {
    this.dataApiProvider = dataApiProvider;
    this.restClientProvider = restClientProvider;
  }

  public static MembersInjector<TransferTransactionHelper> create(
      Provider<DataApi> dataApiProvider, Provider<RestClient> restClientProvider) {
    return new TransferTransactionHelper_MembersInjector(dataApiProvider, restClientProvider);
  }

  @Override
  public void injectMembers(TransferTransactionHelper instance) {
    // Each call asks both providers again, so whether two injected helpers share a DataApi or a
    // RestClient depends on how those providers are scoped.
    injectDataManager(instance, dataApiProvider.get());
    injectRestClient(instance, restClientProvider.get());
  }

  public static void injectDataManager(TransferTransactionHelper instance, DataApi dataManager) {
    instance.dataApi = dataManager;
  }

  public static void injectRestClient(TransferTransactionHelper instance,
      RestClient restClient) {
    instance.restClient = restClient;
  }
}
