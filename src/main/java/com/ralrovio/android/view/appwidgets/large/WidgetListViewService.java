package com.ralrovio.android.view.appwidgets.large;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Serves the large widget's list: each bound list gets a WidgetListViewsFactory.
 */
public class WidgetListViewService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new WidgetListViewsFactory(getApplicationContext());
  }
}
