/*
 * Dagger provider for the DataApi binding. get() goes through the static providesDataManager,
 * which calls the module's provideDataManager and throws NullPointerException if it returns null.
 */
package com.ralrovio.android;

import com.ralrovio.android.model.DataApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDataManagerFactory implements Factory<DataApi> {
  private final AppModule module;

  public AppModule_ProvidesDataManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataApi get() {
    return providesDataManager(module);
  }

  public static AppModule_ProvidesDataManagerFactory create(AppModule module) {
    return new AppModule_ProvidesDataManagerFactory(module);
  }

  // The instance returned is a new DataManager on each call.
  public static DataApi providesDataManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDataManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
