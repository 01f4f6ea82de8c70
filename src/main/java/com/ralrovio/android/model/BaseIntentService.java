package com.ralrovio.android.model;

import androidx.core.app.JobIntentService;

import com.ralrovio.android.RalrovioApplication;

import javax.inject.Inject;

/**
 * Base for the app's queued background work: injects the data layer and the REST client in
 * onCreate, before any work is handled.
 */
public abstract class BaseIntentService extends JobIntentService {

    @Inject
    protected DataApi dataManager;
    @Inject
    protected RestClient restClient;

    @Override
    public void onCreate() {
        super.onCreate();
        RalrovioApplication.getAppComponent().inject(this);
    }
}
