package com.ralrovio.android;

import com.ralrovio.android.model.network.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SettingsManager from provideSettingsManager. This class keeps no instance, so each get() asks the module
 * again; the component wraps it to keep one.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesSettingsManagerFactory implements Factory<SettingsManager> {
  private final AppModule module;

  public AppModule_ProvidesSettingsManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SettingsManager get() {
    return providesSettingsManager(module);
  }

  public static AppModule_ProvidesSettingsManagerFactory create(AppModule module) {
    return new AppModule_ProvidesSettingsManagerFactory(module);
  }

  public static SettingsManager providesSettingsManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideSettingsManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
