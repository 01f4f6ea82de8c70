/*
 * The three states a tab bar action can be in.
 */
package com.ralrovio.android.model.objects.dashboard;

public enum TabBarActionState {
    SELECTED,
    ENABLED,
    DISABLED
}
