/*
 * Holds the sign-in form's values and a dashboard-opened flag between view bindings;
 * SignInPresenter writes them on input and on unbind, and reads them in updateView.
 */
package com.ralrovio.android.presenter.auth;

import com.ralrovio.android.presenter.BaseState;

class SignInViewState extends BaseState {


    /**
     * Set only through openDashboard and never reset here; once true, updateView starts the
     * dashboard instead of refreshing the form.
     */
    private boolean dashboardOpened;

    private boolean showPassword = false;
    private String userName;
    private String companyId;
    private String password;



    String getCompanyId() {
        return companyId;
    }

    String getPassword() {
        return password;
    }

    boolean isShowPassword() {
        return showPassword;
    }

    void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    void setPassword(String password) {
        this.password = password;
    }

    void setShowPassword(boolean showPassword) {
        this.showPassword = showPassword;
    }

    String getUserName() {
        return userName;
    }

    boolean isOpenDashboard() {
        return dashboardOpened;
    }

    void openDashboard(){
        dashboardOpened = true;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

}
