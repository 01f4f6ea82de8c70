/*
 * Dagger members injector for DataManager: create or the constructor stores the two providers, and
 * injectMembers takes one instance from each and writes it directly into the DataManager's
 * preferences and database fields. The static inject methods let generated component code set a
 * single field with an instance it already holds.
 */
package com.ralrovio.android.model.data;

import com.ralrovio.android.model.database.DatabaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DataManager_MembersInjector implements MembersInjector<DataManager> {
  private final Provider<SharedPreferenceManager> sharedPreferenceManagerProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  public static MembersInjector<DataManager> create(
      Provider<SharedPreferenceManager> sharedPreferenceManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    return new DataManager_MembersInjector(sharedPreferenceManagerProvider, databaseManagerProvider);
  }

  public DataManager_MembersInjector(Provider<SharedPreferenceManager> sharedPreferenceManagerProvider, Provider<DatabaseManager> databaseManagerProvider) {
    this.sharedPreferenceManagerProvider = sharedPreferenceManagerProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public void injectMembers(DataManager instance) {
    // Each injection calls get() on both providers, so whether DataManager instances share one
    // SharedPreferenceManager depends on the provider's scope.
    injectSharedPreferenceManager(instance, sharedPreferenceManagerProvider.get());
    injectDatabaseManager(instance, databaseManagerProvider.get());
  }

  public static void injectSharedPreferenceManager(
      DataManager instance, SharedPreferenceManager sharedPreferenceManager) {
    instance.preferences = sharedPreferenceManager;
  }

  public static void injectDatabaseManager(DataManager instance, DatabaseManager databaseManager) {
    instance.database = databaseManager;
  }
}
