/*
 * Dagger members injector that fills the settingsManager field of a SettingsInjectorHelper.
 */
package com.ralrovio.android.presenter;

import com.ralrovio.android.model.network.SettingsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsInjectorHelper_MembersInjector implements MembersInjector<SettingsInjectorHelper> {
  private final Provider<SettingsManager> settingsManagerProvider;

  public SettingsInjectorHelper_MembersInjector(Provider<SettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<SettingsInjectorHelper> create(
      Provider<SettingsManager> settingsManagerProvider) {
    return new SettingsInjectorHelper_MembersInjector(settingsManagerProvider);
  }

  @Override
  public void injectMembers(SettingsInjectorHelper instance) {
    injectSettingsManager(instance, settingsManagerProvider.get());
  }

  /**
   * Static so the field can also be set without an injector instance.
   */
  public static void injectSettingsManager(SettingsInjectorHelper instance, SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }
}
