package com.ralrovio.android;

import com.ralrovio.android.model.RestClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RestClient from provideRestClient. This class keeps no instance, so each get() asks the module
 * again; the component wraps it to keep one.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesRestClientFactory implements Factory<RestClient> {
  private final AppModule module;

  public AppModule_ProvidesRestClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RestClient get() {
    return providesRestClient(module);
  }

  public static AppModule_ProvidesRestClientFactory create(AppModule module) {
    return new AppModule_ProvidesRestClientFactory(module);
  }

  public static RestClient providesRestClient(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideRestClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
