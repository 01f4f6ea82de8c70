package com.ralrovio.android;

import com.ralrovio.android.presenter.PresenterManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies PresenterManager from providePresenterManager. This class keeps no instance, so each get() asks the module
 * again; the component wraps it to keep one.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesPresenterManagerFactory implements Factory<PresenterManager> {
  private final AppModule module;

  public AppModule_ProvidesPresenterManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PresenterManager get() {
    return providesPresenterManager(module);
  }

  public static AppModule_ProvidesPresenterManagerFactory create(AppModule module) {
    return new AppModule_ProvidesPresenterManagerFactory(module);
  }

  public static PresenterManager providesPresenterManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePresenterManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
