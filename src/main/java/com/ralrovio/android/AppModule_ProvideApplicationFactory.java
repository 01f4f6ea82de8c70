/*
 * Dagger provider for the module's RalrovioApplication. get() delegates to the static
 * provideApplication, which calls the module and throws NullPointerException with the given
 * message if the module returns null.
 */
package com.ralrovio.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideApplicationFactory implements Factory<RalrovioApplication> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RalrovioApplication get() {
    return provideApplication(module);
  }

  // Static factory method used instead of the constructor; it only wraps the module.
  public static AppModule_ProvideApplicationFactory create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }

  public static RalrovioApplication provideApplication(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
