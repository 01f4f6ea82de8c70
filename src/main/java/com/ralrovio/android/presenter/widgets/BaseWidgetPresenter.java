package com.ralrovio.android.presenter.widgets;

import android.content.Context;

import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.main.IWidgetView;

/**
 * Presenter of a dashboard widget. A widget loads when it first becomes visible (its view's
 * isWidgetBecameVisible, read in viewChanged) and on refresh; without a session it shows the data
 * stored last time (setOfflineData).
 */
public abstract class BaseWidgetPresenter<V extends IWidgetView, S extends BaseState> extends BasePresenter<V, S> {

    protected User user;
    /**
     * Set once a load has been requested from the server.
     */
    protected boolean widgetUpdated;

    public BaseWidgetPresenter(Context context) {
        super(context);
        user = dataManager.getUser();
    }

    public abstract void refresh();

    protected abstract void setOfflineData();

    /**
     * Called when the widget scrolls into view. A bound view loads now; an unbound one loads when
     * it is bound, through viewChanged.
     */
    public void widgetBecameVisible() {
        if (isViewBinded()) {
            refresh();
        }
    }

    /**
     * Null unless another user is selected, so requests go out for the logged-in user.
     */
    protected String getSelectedUser() {
        return dataManager.isUserSelected() ? user.getEmployeeId() : null;
    }

    protected String getSelectedUserFilePath() {
        return dataManager.isUserSelected() ? user.getHomeEms() : null;
    }
}
