/*
 * A widget view that the presenter fills with month pages, adds a progress page to, and rebuilds
 * from saved state.
 */
package com.ralrovio.android.view.dashboard.time;

import com.ralrovio.android.view.dashboard.time.items.TimeMonthPage;
import com.ralrovio.android.view.main.IWidgetView;

import java.util.List;

public interface ITimeView extends IWidgetView {

    void updateFromState(List<TimeMonthPage> state);

    void addProgress();

    void configureViewPager();

    void setupTimePager(List<TimeMonthPage> data, boolean isOfflineMode);
}
