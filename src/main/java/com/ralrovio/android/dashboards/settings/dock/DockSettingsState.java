/*
 * Empty view state for the dock settings presenter, adds nothing.
 */
package com.ralrovio.android.dashboards.settings.dock;

import com.ralrovio.android.presenter.BaseState;

class DockSettingsState extends BaseState {
}
