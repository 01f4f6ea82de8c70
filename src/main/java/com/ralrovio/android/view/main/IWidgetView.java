package com.ralrovio.android.view.main;

import com.ralrovio.android.view.IView;

/**
 * A dashboard widget: it loads its data the first time it is seen and again on refresh.
 */
public interface IWidgetView extends IView {

    void widgetBecameVisible();

    boolean isWidgetBecameVisible();

    void refresh();
}
