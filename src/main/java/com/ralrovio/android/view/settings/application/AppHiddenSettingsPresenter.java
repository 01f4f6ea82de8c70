package com.ralrovio.android.view.settings.application;

import android.content.Context;

import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.IView;

/**
 * Reads and keeps the server the app talks to. The stored value is "apiTest", "apiDev", a whole
 * URL, or empty for the default host; AuthManager turns it into the base URL.
 */
public class AppHiddenSettingsPresenter extends BasePresenter<IView, BaseState> {

    public AppHiddenSettingsPresenter(Context context) {
        super(context);
    }

    public String getServerType() {
        return dataManager.getServerType();
    }

    public void saveServerType(String serverType) {
        dataManager.updateServerType(serverType);
        // The client keeps the base URL it was built with until it is rebuilt.
        restClient.updateBaseLink();
    }

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }
}
