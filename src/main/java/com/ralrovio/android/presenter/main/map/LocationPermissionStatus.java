/*
 * The location permission outcomes that MapsPresenter derives from grants and a stored denial
 * count.
 */
package com.ralrovio.android.presenter.main.map;

public enum LocationPermissionStatus {
	GRANTED_ALWAYS,
	GRANTED_WHILE_USING,
	DENIED,
	DENIED_DO_NOT_ASK,
	NOT_CONFIGURED
}
