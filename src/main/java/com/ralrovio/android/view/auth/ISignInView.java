package com.ralrovio.android.view.auth;

import android.content.Intent;

import com.ralrovio.android.view.BaseInitialView;

/**
 * The sign-in form: its fields, the new-password dialogs and the start of the dashboard or of the
 * single sign-on browser.
 */
public interface ISignInView extends BaseInitialView {

    void focusOnCompanyId();

    void focusOnUserName();

    String getCompanyId();

    String getPassword();

    String getUserName();

    void setCompanyId(String companyId);

    void setPassword(String password);

    void setShowPassword(boolean showPassword);

    void setUserName(String userName);

    void showConfirmForgotPwd();

    void showNewPasswordMessageDialog(String message);

    void startDashboard(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
