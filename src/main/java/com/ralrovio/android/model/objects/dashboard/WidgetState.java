/*
 * The three display states a dashboard widget can take.
 */
package com.ralrovio.android.model.objects.dashboard;

public enum WidgetState {
    VISIBLE,
    HIDDEN,
    DISABLED
}
