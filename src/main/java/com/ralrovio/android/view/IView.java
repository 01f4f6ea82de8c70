package com.ralrovio.android.view;

import android.app.Activity;

import com.ralrovio.android.notification.NotificationType;

/**
 * What every presenter may ask of its screen: the error and info bars, the progress and
 * notification overlays, a logout back to the start screen, and the screen's context.
 */
public interface IView {

    void showErrorBar(String message);

    void showInfoBar(String message);

    void showError(String message);

    void showProgressFragment();

    void hideProgressFragment();

    void showSuccessProgressAnimation();

    void showNotificationFragment(NotificationType notificationType);

    void hideNotificationFragment();

    void logout(String errorMsg);

    Activity getViewContext();
}
