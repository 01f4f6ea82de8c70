/*
 * Dagger members injector that fills RalrovioApplication's three @Inject fields. injectMembers
 * takes one value from each provider and hands it to a static setter that writes the field
 * directly. This works because the fields are package-private and the injector is in the same
 * package. The static setters can also be called one at a time to set a single field.
 */
package com.ralrovio.android;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.network.SettingsManager;
import com.ralrovio.android.presenter.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RalrovioApplication_MembersInjector implements MembersInjector<RalrovioApplication> {
  private final Provider<DataApi> dataApiProvider;

  private final Provider<PresenterManager> presenterManagerProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  public RalrovioApplication_MembersInjector(Provider<DataApi> dataApiProvider,
      Provider<PresenterManager> presenterManagerProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    this.dataApiProvider = dataApiProvider;
    this.presenterManagerProvider = presenterManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<RalrovioApplication> create(Provider<DataApi> dataApiProvider,
      Provider<PresenterManager> presenterManagerProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    return new RalrovioApplication_MembersInjector(dataApiProvider, presenterManagerProvider, settingsManagerProvider);
  }

  @Override
  public void injectMembers(RalrovioApplication instance) {
    // Order is dataApi, then presenterManager, then settingsManager, and each provider is asked
    // once per injectMembers call.
    injectDataManager(instance, dataApiProvider.get());
    injectPresenterManager(instance, presenterManagerProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
  }

  // Named after the DataManager binding, but it writes the dataApi field.
  public static void injectDataManager(RalrovioApplication instance, DataApi dataManager) {
    instance.dataApi = dataManager;
  }

  public static void injectPresenterManager(RalrovioApplication instance,
      PresenterManager presenterManager) {
    instance.presenterManager = presenterManager;
  }

  public static void injectSettingsManager(RalrovioApplication instance,
      SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }
}
