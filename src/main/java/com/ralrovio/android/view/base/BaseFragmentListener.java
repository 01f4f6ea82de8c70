package com.ralrovio.android.view.base;

import com.ralrovio.android.notification.NotificationType;

/**
 * What a base fragment hands on to its host activity: the bars and overlays it cannot show
 * itself, and logout.
 */
public interface BaseFragmentListener {

    void showErrorBar(String message);

    void showInfoBar(String message);

    void showProgressFragment();

    void hideProgressFragment();

    void showSuccessProgressAnimation();

    void showNotificationFragment(NotificationType notificationType);

    void hideNotificationFragment();

    void logout(String errorMsg);
}
