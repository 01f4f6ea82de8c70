package com.ralrovio.android.model;

import android.app.Service;

import com.ralrovio.android.RalrovioApplication;

import javax.inject.Inject;

/**
 * Base for the app's services: injects the data layer in onCreate, before a subclass reads it.
 */
public abstract class BaseService extends Service {

    @Inject
    protected DataApi dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        RalrovioApplication.getAppComponent().inject(this);
    }
}
