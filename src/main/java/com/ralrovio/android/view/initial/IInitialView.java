package com.ralrovio.android.view.initial;

import android.content.Intent;

import com.ralrovio.android.view.BaseInitialView;

/**
 * The start screen: it either closes itself (sign-in was opened instead) or opens the dashboard.
 */
public interface IInitialView extends BaseInitialView {

    void finishActivity();

    void startDashboard(Intent intent);
}
