package com.ralrovio.android.view.dashboard.history.entries;

/**
 * A row of the dashboard history list.
 */
public abstract class HistoryItem {
}
