/*
 * Dagger members injector for BaseService that sets its dataManager field from a DataApi provider,
 * calling get() once per injectMembers call. The static setter writes the field directly, so it
 * must stay visible within this package.
 */
package com.ralrovio.android.model;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseService_MembersInjector implements MembersInjector<BaseService> {
  private final Provider<DataApi> dataApiProvider;

  public BaseService_MembersInjector(Provider<DataApi> dataApiProvider) {
    this.dataApiProvider = dataApiProvider;
  }

  public static MembersInjector<BaseService> create(Provider<DataApi> dataApiProvider) {
    return new BaseService_MembersInjector(dataApiProvider);
  }

  @Override
  public void injectMembers(BaseService instance) {
    injectDataManager(instance, dataApiProvider.get());
  }

  public static void injectDataManager(BaseService instance, DataApi dataManager) {
    instance.dataManager = dataManager;
  }
}
