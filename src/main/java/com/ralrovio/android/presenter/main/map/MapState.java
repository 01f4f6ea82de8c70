/*
 * Map screen state that records whether a trip route is being recorded; MapsPresenter sets it and
 * reads it back when redrawing.
 */
package com.ralrovio.android.presenter.main.map;

import com.ralrovio.android.presenter.BaseState;

class MapState extends BaseState {

	private boolean routeStarted;

	boolean isRouteStarted() {
		return routeStarted;
	}

	void setRouteStarted(boolean routeStarted) {
		this.routeStarted = routeStarted;
	}

}
