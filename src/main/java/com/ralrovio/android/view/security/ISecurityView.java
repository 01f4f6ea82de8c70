package com.ralrovio.android.view.security;

import com.ralrovio.android.view.IView;

/**
 * The lock screen: closes when the passcode is right, says so when it is wrong.
 */
public interface ISecurityView extends IView {

    void unlock();

    void showWrongPasscode();
}
