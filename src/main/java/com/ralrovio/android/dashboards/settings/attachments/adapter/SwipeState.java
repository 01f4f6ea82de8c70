/*
 * Whether a swiped row's delete button is hidden or shown.
 */
package com.ralrovio.android.dashboards.settings.attachments.adapter;

enum SwipeState {
    GONE,
    RIGHT_VISIBLE
}
