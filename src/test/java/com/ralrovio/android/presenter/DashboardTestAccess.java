package com.ralrovio.android.presenter;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;

/**
 * Test access to the app's own DataApi and RestClient, as the presenters get them.
 */
public final class DashboardTestAccess {

    private DashboardTestAccess() {
    }

    public static DataApi dataApi() {
        return new BasePresenter.InjectorHelper().getDataManager();
    }

    public static RestClient restClient() {
        return new BasePresenter.InjectorHelper().getRestClient();
    }
}
