package com.ralrovio.android.view;

import com.ralrovio.android.presenter.widgets.BaseWidgetPresenter;
import com.ralrovio.android.view.base.BaseSupFragment;
import com.ralrovio.android.view.main.IWidgetView;

/**
 * A dashboard widget fragment. The dashboard calls widgetBecameVisible the first time the widget
 * is on screen; from then on the presenter loads whenever it is bound, and refresh reloads.
 */
public abstract class BaseWidgetFragment<T extends BaseWidgetPresenter<?, ?>> extends BaseSupFragment<T> implements IWidgetView {

    private boolean widgetBecameVisible;

    @Override
    public void widgetBecameVisible() {
        widgetBecameVisible = true;
        if (presenter != null) {
            presenter.widgetBecameVisible();
        }
    }

    @Override
    public boolean isWidgetBecameVisible() {
        return widgetBecameVisible;
    }

    @Override
    public void refresh() {
        if (presenter != null) {
            presenter.refresh();
        }
    }
}
