/*
 * Dagger provider for DatabaseManager. get() calls the static providesDatabaseManager, which asks
 * the module's provideDatabaseManager and throws NullPointerException with the given message if
 * the module returns null.
 */
package com.ralrovio.android;

import com.ralrovio.android.model.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDatabaseManagerFactory implements Factory<DatabaseManager> {
  private final AppModule module;

  public AppModule_ProvidesDatabaseManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DatabaseManager get() {
    return providesDatabaseManager(module);
  }

  public static AppModule_ProvidesDatabaseManagerFactory create(AppModule module) {
    return new AppModule_ProvidesDatabaseManagerFactory(module);
  }

  // Each call builds a new DatabaseManager around the module's application.
  public static DatabaseManager providesDatabaseManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDatabaseManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
