/*
 * Sets the dataApi and restClient fields of a NetworkManager, implementing Dagger's
 * MembersInjector over two providers. injectMembers asks each provider for a value on every call,
 * DataApi first and then RestClient, and writes them through the static inject methods. Those
 * methods can also be called directly with ready values. Whether instances are shared depends on
 * how each provider is bound.
 */
package com.ralrovio.android.model.network;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkManager_MembersInjector implements MembersInjector<NetworkManager> {
  private final Provider<DataApi> dataApiProvider;

  private final Provider<RestClient> restClientProvider;

  public NetworkManager_MembersInjector(Provider<DataApi> dataApiProvider,
      Provider<RestClient> restClientProvider) {
    this.dataApiProvider = dataApiProvider;
    this.restClientProvider = restClientProvider;
  }

  public static MembersInjector<NetworkManager> create(Provider<DataApi> dataApiProvider,
      Provider<RestClient> restClientProvider) {
    return new NetworkManager_MembersInjector(dataApiProvider, restClientProvider);
  }

  @Override
  public void injectMembers(NetworkManager instance) {
    injectDataManager(instance, dataApiProvider.get());
    injectRestClient(instance, restClientProvider.get());
  }

  public static void injectDataManager(NetworkManager instance, DataApi dataApi) {
    instance.dataApi = dataApi;
  }

  public static void injectRestClient(NetworkManager instance, RestClient restClient) {
    instance.restClient = restClient;
  }
}
