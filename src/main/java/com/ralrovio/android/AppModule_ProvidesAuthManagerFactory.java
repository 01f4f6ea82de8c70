/*
 * Dagger provider for AuthManager. get() calls the static providesAuthManager, which asks the
 * module's provideAuthManager for an instance and throws NullPointerException if the module
 * returns null.
 */
package com.ralrovio.android;

import com.ralrovio.android.model.network.AuthManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesAuthManagerFactory implements Factory<AuthManager> {
  private final AppModule module;

  public AppModule_ProvidesAuthManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AuthManager get() {
    return providesAuthManager(module);
  }

  public static AppModule_ProvidesAuthManagerFactory create(AppModule module) {
    return new AppModule_ProvidesAuthManagerFactory(module);
  }

  // Each call yields a new AuthManager, because provideAuthManager returns new AuthManager().
  public static AuthManager providesAuthManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAuthManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
