/*
 * Dagger module that supplies the app's shared managers, each marked @Singleton so the component
 * keeps one instance of each. DataApi is bound to DataManager and RestClient to RetrofitClient, so
 * consumers ask for the interface types.
 */
package com.ralrovio.android;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;
import com.ralrovio.android.model.data.DataManager;
import com.ralrovio.android.model.data.SharedPreferenceManager;
import com.ralrovio.android.model.database.DatabaseManager;
import com.ralrovio.android.model.network.AuthManager;
import com.ralrovio.android.model.network.RetrofitClient;
import com.ralrovio.android.model.network.SettingsManager;
import com.ralrovio.android.presenter.PresenterManager;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AppModule {

    /**
     * Set once by the constructor, handed to the managers that need a Context, and returned by
     * provideApplication.
     */
    private RalrovioApplication application;

    public AppModule(RalrovioApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    RalrovioApplication provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    AuthManager provideAuthManager() {
        // Built with no arguments; AppComponent also declares inject methods for AuthManager and
        // DataManager.
        return new AuthManager();
    }

    @Provides
    @Singleton
    DataApi provideDataManager() {
        return new DataManager();
    }

    @Provides
    @Singleton
    DatabaseManager provideDatabaseManager() {
        return new DatabaseManager(application);
    }

    @Provides
    @Singleton
    SharedPreferenceManager provideSharedPreferenceManager() {
        return new SharedPreferenceManager(application);
    }

    @Provides
    @Singleton
    PresenterManager providePresenterManager() {
        return new PresenterManager();
    }

    @Provides
    @Singleton
    RestClient provideRestClient() {
        return new RetrofitClient(application);
    }

    @Provides
    @Singleton
    SettingsManager provideSettingsManager() {
        return new SettingsManager(application);
    }

}
