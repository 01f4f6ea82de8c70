/*
 * Dagger members injector that fills the DataApi field of a WidgetListViewsFactory. injectMembers
 * asks the provider for an instance and passes it to injectDataManager, which writes the protected
 * field directly because both classes share a package.
 */
package com.ralrovio.android.view.appwidgets.large;

import com.ralrovio.android.model.DataApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WidgetListViewsFactory_MembersInjector implements MembersInjector<WidgetListViewsFactory> {
  private final Provider<DataApi> dataManagerProvider;

  public WidgetListViewsFactory_MembersInjector(Provider<DataApi> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<WidgetListViewsFactory> create(Provider<DataApi> dataManagerProvider) {
    return new WidgetListViewsFactory_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(WidgetListViewsFactory instance) {
    injectDataManager(instance, dataManagerProvider.get());
  }

  /**
   * Static, so a component can assign the field without holding an injector instance.
   */
  public static void injectDataManager(WidgetListViewsFactory instance, DataApi dataManager) {
    instance.dataManager = dataManager;
  }
}
