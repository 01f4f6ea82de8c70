/*
 * Dagger members injector that fills the DataApi field of a SmallWidgetListViewsFactory.
 * injectMembers takes an instance from the provider and hands it to injectDataManager, which
 * assigns the protected field directly from the same package.
 */
package com.ralrovio.android.view.appwidgets.small;

import com.ralrovio.android.model.DataApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmallWidgetListViewsFactory_MembersInjector implements MembersInjector<SmallWidgetListViewsFactory> {
  private final Provider<DataApi> dataManagerProvider;

  public SmallWidgetListViewsFactory_MembersInjector(Provider<DataApi> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<SmallWidgetListViewsFactory> create(
      Provider<DataApi> dataManagerProvider) {
    return new SmallWidgetListViewsFactory_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(SmallWidgetListViewsFactory instance) {
    injectDataManager(instance, dataManagerProvider.get());
  }

  /**
   * Static, so generated component code can set the field without creating an injector.
   */
  public static void injectDataManager(SmallWidgetListViewsFactory instance, DataApi dataManager) {
    instance.dataManager = dataManager;
  }
}
