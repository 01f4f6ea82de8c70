/*
 * Drives the unsettled pie widget. When a view binds, it draws an initial pie from the user's
 * default currency and enabled modules, and it loads at once if the widget is already visible.
 * Without a session, a load only shows the stored figures. Otherwise it asks the server, stores
 * any figures returned and then shows the stored ones, also after a failure. refresh and the base
 * class's visibility call both end in the same load.
 */
package com.ralrovio.android.presenter.widgets;

import android.content.Context;

import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.widgets.GetWidgetUnsettledResponse;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.main.pie.IPieChartView;

/**
 * The unsettled pie: expenses, mileage and per diem shares of what is not settled, in the user's
 * default currency, for the modules the user has.
 */
public class PieChartPresenter extends BaseWidgetPresenter<IPieChartView, BaseState> {

    public PieChartPresenter(Context context) {
        super(context);
    }

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        // Drawn before any load so the view has a pie straight away. The later updateWidget call
        // passes the same currency and module flags.
        view().showInitialPie(user.getCurrencyDefault(), user.getEnableModuleExpenses(), user.getEnableModuleMileage(), user.getEnableModulePerDiem());
        if (view().isWidgetBecameVisible()) {
            loadWidget();
        }
    }

    private void loadWidget() {
        // widgetUpdated is set only when a request goes out; the offline path leaves it unchanged.
        if (!isSessionAvailable()) {
            setOfflineData();
            return;
        }
        widgetUpdated = true;
        restClient.getWidgetUnsettled(new BaseCallback<GetWidgetUnsettledResponse>() {
            @Override
            protected void onRequestSuccess(GetWidgetUnsettledResponse response) {
                // The figures are stored first, so the stored ones shown are the new ones.
                if (response.getWidgetUnsettled() != null) {
                    dataManager.saveWidgetUnsettled(response.getWidgetUnsettled());
                }
                setOfflineData();
            }

            @Override
            protected void onRequestFailed(Throwable t) {
                // After a failed request the last stored figures are still shown, provided a view
                // is bound.
                handleRequestFailed(t);
                setOfflineData();
            }
        }, getSelectedUserFilePath(), getSelectedUser());
    }

    @Override
    public void refresh() {
        loadWidget();
    }

    @Override
    protected void setOfflineData() {
        // A callback can arrive after the view is unbound. Then nothing is drawn, though any new
        // figures were already stored.
        if (isViewBinded()) {
            view().updateWidget(dataManager.getWidgetUnsettled(), user.getCurrencyDefault(), user.getEnableModuleExpenses(), user.getEnableModuleMileage(), user.getEnableModulePerDiem());
        }
    }
}
