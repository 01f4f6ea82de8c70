package com.ralrovio.android;

import com.ralrovio.android.model.data.SharedPreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SharedPreferenceManager from provideSharedPreferenceManager. This class keeps no instance, so each get() asks the module
 * again; the component wraps it to keep one.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesSharedPreferenceManagerFactory implements Factory<SharedPreferenceManager> {
  private final AppModule module;

  public AppModule_ProvidesSharedPreferenceManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferenceManager get() {
    return providesSharedPreferenceManager(module);
  }

  public static AppModule_ProvidesSharedPreferenceManagerFactory create(AppModule module) {
    return new AppModule_ProvidesSharedPreferenceManagerFactory(module);
  }

  public static SharedPreferenceManager providesSharedPreferenceManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideSharedPreferenceManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
