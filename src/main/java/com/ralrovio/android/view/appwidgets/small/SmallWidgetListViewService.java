package com.ralrovio.android.view.appwidgets.small;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Serves the small widget's list: each bound list gets a SmallWidgetListViewsFactory.
 */
public class SmallWidgetListViewService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new SmallWidgetListViewsFactory(getApplicationContext());
  }
}
