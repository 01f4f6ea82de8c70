/*
 * Drives the sign-in screen by two routes. One is company, user and password typed into the form;
 * the other is single sign-on through AppAuth against a fetched OpenID configuration. Both routes
 * set the inherited companyId, userName and password, install listeners that call finishSignIn on
 * success or report the error on failure, then call the inherited loadAccountSettings. Form values
 * live in SignInViewState so they survive unbindView and are restored by updateView. authState is
 * created only in configureAppAuth; processSso updates it and stores it.
 */
package com.ralrovio.android.presenter.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.connectivity.NoConnectivityException;
import com.ralrovio.android.model.network.responses.NewPasswordResponse;
import com.ralrovio.android.model.network.responses.sso.ExchangeTokenResponse;
import com.ralrovio.android.model.widget.UpdateWidgetsIntentService;
import com.ralrovio.android.presenter.Initial.BaseInitialPresenter;
import com.ralrovio.android.presenter.Initial.OnUpdatedFailListener;
import com.ralrovio.android.presenter.Initial.OnUpdatedSuccessListener;
import com.ralrovio.android.view.auth.ISignInView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

public class SignInPresenter extends BaseInitialPresenter<ISignInView,SignInViewState>{

    public static final String TAG = "SignInPresenter";
    /**
     * Request code under which configureAppAuth starts the authorization activity for a result.
     */
    public static final int RC_AUTH = 1;


    private Handler handler;
    /**
     * Created only once the OpenID configuration has been fetched; if processSso runs while it is
     * null, the update is skipped and null is passed to dataManager.writeState.
     */
    private AuthState authState;
    /**
     * Filled in launchDashboard right after the state is marked open; updateView may start the
     * dashboard again on a later bind, reusing these extras.
     */
    private Bundle dashboardExtras;


    /**
     * args must be non-null. An email extra seeds userName. The company id comes from the extra
     * when present, otherwise from the saved company_id preference. Only non-empty values reach
     * the view state.
     */
    public SignInPresenter(Context applicationContext, Bundle args) {
        super(applicationContext,true);
        handler = new Handler();
        presenterType = PresenterType.SIGN_IN;
        if (args.containsKey("extra_email_address")){
            userName = args.getString("extra_email_address");
        }
        if (!TextUtils.isEmpty(userName)){
            viewState.setUserName(userName);
        }
        String companyId;
        if (args.containsKey("extra_company_id")){
            companyId = args.getString("extra_company_id");
        }else {
            companyId = sharedPreferences.getString("company_id", null);
        }
        if (!TextUtils.isEmpty(companyId)){
            viewState.setCompanyId(companyId);
        }
    }

    @Override
    protected SignInViewState createViewState() {
        return new SignInViewState();
    }


    @Override
    protected void updateView(SignInViewState state) {
        // Once the dashboard is marked open, a rebound view only restarts the dashboard and its
        // fields are no longer refreshed.
        if (state.isOpenDashboard()) {
            startDashboardActivity();
        } else {
            if (state.isShowProgressFragment())
                view().showProgressFragment();
            else view().hideProgressFragment();
            view().setUserName(state.getUserName());
            view().setCompanyId(state.getCompanyId());
            view().setPassword(state.getPassword());
            view().setShowPassword(state.isShowPassword());
        }
    }

    @Override
    public void unbindView() {
        // Field text is copied back into the state before unbinding so updateView can restore it
        // on the next bind; show-password is updated only through setShowPassword.
        viewState.setUserName(view().getUserName());
        viewState.setCompanyId(view().getCompanyId());
        viewState.setPassword(view().getPassword());
        super.unbindView();
    }

    public void setUserName(String userName) {
       viewState.setUserName(userName);
    }

    public void setCompanyId(String companyId) {
        viewState.setCompanyId(companyId);
    }

    public void setPassword(String password) {
        viewState.setPassword(password);
    }

    public void setShowPassword(boolean showPassword) {
        viewState.setShowPassword(showPassword);
    }


    public void signIn(String companyId,String userName, String password) {
        // Runs before validation, so even a rejected attempt drops any previous authentication
        // held by restClient.
        restClient.clearAuthManager();
        String trimmedCompanyId = companyId.trim();
        // These emptiness checks look at the trimmed values.
        if (TextUtils.isEmpty(trimmedCompanyId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
            view().showErrorBar(getString(com.ralrovio.android.R.string.fill_company_username));
            view().focusOnCompanyId();
            return;
        }
        if (!isValidCompanyId(trimmedCompanyId)) {

            view().showErrorBar(getString(com.ralrovio.android.R.string.error_login_text));
            view().focusOnCompanyId();
            return;
        }
        if (TextUtils.isEmpty(userName)) {

            view().showErrorBar(getString(com.ralrovio.android.R.string.fill_company_username));
            view().focusOnUserName();
            return;
        }
        // Company id and user name are stored trimmed, but the password is kept exactly as typed.
        this.companyId = trimmedCompanyId;
        this.userName = userName.trim();
        this.password = password;
        startAccountSync();
    }

    private void startAccountSync() {
        // Both listeners are set on every attempt, because processSso installs its own listeners
        // in the same inherited fields.
        isContinueUpdateIfOneRequestFailed = false;
        onSuccessListener = new OnUpdatedSuccessListener() {
            @Override
            public void onUpdatedSuccess() {
                finishSignIn();
            }
        };
        onFailListener = new OnUpdatedFailListener() {
            @Override
            public void onUpdatedFail(Throwable t) {
                // A failure reports the error and hides progress; the entered values are left as
                // they were for another try.
                handleRequestFailed(t);
                hideProgressFragment();
            }
        };
        // A password sign-in writes a null state here, whereas processSso writes its AuthState.
        dataManager.writeState(null);
        showProgressFragment();
        loadAccountSettings();
    }

    private void showSignInError(String errorDescription) {
        showErrorMsg(errorDescription);
        hideProgressFragment();
    }

    private boolean isValidCompanyId(String companyId) {
        // The pattern matches any character other than ASCII letters, digits, underscore or
        // hyphen, so a single find hit rejects the id. Example: acme_01 and acme-01 pass, while
        // acme 01 fails on the space. An empty string has no hit, which is why signIn checks
        // emptiness first.
        Pattern pattern = Pattern.compile("[^A-Za-z0-9_\\-]");
        Matcher matcher = pattern.matcher(companyId);
        return !matcher.find();

    }

    private void launchDashboard() {
        // Marked first, so a view bound later goes straight to the dashboard through updateView.
        viewState.openDashboard();
        dashboardExtras = new Bundle();
        dashboardExtras.putBoolean("extra_update_on_demand", true);
        dashboardExtras.putLong("extra_last_sync", lastSyncTime);
        dashboardExtras.putInt("extra_do_force_sync", session.getDoForceSync());

        dashboardExtras.putInt("extra_update_setup_dim", session.getUpdateGetSetupDimension());
        dashboardExtras.putInt("extra_update_dim_value", session.getUpdateGetDimensionValues());
        dashboardExtras.putInt("extra_update_countries", session.getUpdateGetSetupCountries());
        dashboardExtras.putInt("extra_update_currencies", session.getUpdateGetSetupCurrencies());
        dashboardExtras.putInt("extra_update_cost_types", session.getUpdateGetSetupCostTypes());
        dashboardExtras.putInt("extra_update_sys_acc", session.getUpdateGetSetupSystemAccounts());
        dashboardExtras.putInt("extra_update_categories", session.getUpdateGetSetupCategories());
        dashboardExtras.putInt("extra_update_pd_deduct", session.getUpdateGetSetupPDAddDeduct());
        dashboardExtras.putInt("extra_update_pd_extra_hours", session.getUpdateGetSetupPDExtraHours());
        dashboardExtras.putInt("extra_update_get_setup_units", session.getUpdateGetSetupUnits());
        dashboardExtras.putInt("extra_update_get_setup_ims", session.getUpdateGetSetupImsAccount());

        // keep at least 3 seconds between the last sync and opening the dashboard
        long timeDiff = System.currentTimeMillis() - lastSyncTime;
        // Example: if lastSyncTime was 1200 ms ago, timeDiff is 1200 and the start is posted 1800
        // ms later; at 3000 ms or more the dashboard starts at once. A lastSyncTime in the future
        // gives a negative timeDiff and a delay longer than 3000 ms.
        if (timeDiff < 3000L){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDashboardActivity();
                }
            },3000L - timeDiff);
        }else {
            startDashboardActivity();
        }
    }

    private void finishSignIn() {
        // The widget refresh is queued as background work before the user is marked logged in and
        // the dashboard is launched.
        Intent intent = new Intent(applicationContext, UpdateWidgetsIntentService.class);
        intent.setAction("action_update_widgets");
        UpdateWidgetsIntentService.enqueueWork(applicationContext, intent);
        dataManager.setUserLoggedIn();
        launchDashboard();
    }

    private void startDashboardActivity() {
        Intent intent = new Intent(applicationContext, MainActivity.class);
        intent.putExtras(dashboardExtras);
        // With no view bound the start is skipped; the open flag in the state lets updateView
        // start it on the next bind.
        if (isViewBinded()) {
            view().startDashboard(intent);
        }
    }

    public void configureAppAuth() {
        // Progress stays visible through the browser round trip; within this method only
        // showSignInError hides it.
        showProgressFragment();
        Uri authorizationEndPoint = Uri.parse("https://auth.company.example/adfs/.well-known/openid-configuration");
        AuthorizationServiceConfiguration.fetchFromUrl(authorizationEndPoint, new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(@Nullable AuthorizationServiceConfiguration serviceConfiguration, @Nullable AuthorizationException ex) {
                if (serviceConfiguration != null) {
                    authState = new AuthState(serviceConfiguration);
                    // Asks for an authorization code, returned to the app's custom redirect
                    // scheme, which processSso then exchanges for tokens.
                    AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                            serviceConfiguration,
                            "YOUR_CLIENT_ID",
                            "code",
                            Uri.parse("examplesso://")
                    );
                    builder.setScopes("openid","profile");
                    // Prompt login makes the provider show its sign-in page even when it already
                    // has a session; the typed user name, when present, is passed as a login hint.
                    builder.setPrompt("login");
                    if(isViewBinded() && !TextUtils.isEmpty(view().getUserName())) {
                        builder.setLoginHint(view().getUserName());
                    }
                    AuthorizationService authService = new AuthorizationService(applicationContext);
                    Intent intent = authService.getAuthorizationRequestIntent(builder.build());
                    if (isViewBinded()) {
                        view().startActivityForResult(intent, RC_AUTH);
                    }
                    // Disposed once the intent has been handed off; the later token exchange in
                    // processSso creates its own service.
                    authService.dispose();
                } else if (ex != null){
                    showSignInError(ex.errorDescription);
                }
            }
        });
    }

    /**
     * Checks only that both ids are non-empty and focuses the first missing field; the request
     * itself is sent by onForgotPwdClick.
     */
    public void forgotPwd(String companyUID, String employeeUID) {

        if (TextUtils.isEmpty(companyUID)) {
            view().showErrorBar((getString(com.ralrovio.android.R.string.to_request_new_password)));
            view().focusOnCompanyId();
        } else if (TextUtils.isEmpty(employeeUID)) {
            view().showErrorBar((getString(com.ralrovio.android.R.string.to_request_new_password)));
            view().focusOnUserName();
        } else {
            if (isViewBinded()) {
                view().showConfirmForgotPwd();
            }
        }
    }

    public void onForgotPwdClick(final String companyUID, final String employeeUID) {
        showProgressFragment();
        // Progress is hidden through the callback's hideProgressDialog override rather than in
        // each outcome branch.
        restClient.getNewPassword(new BaseCallback<NewPasswordResponse>() {
            @Override
            protected void onRequestSuccess(NewPasswordResponse response) {
                String returnMsg = response.getReturnMsg();
                if (isViewBinded()) {
                    view().showNewPasswordMessageDialog(returnMsg);
                }
            }
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable t) {
                handleRequestFailed(t);
            }
        }, companyUID, employeeUID);
    }

    public void processSso(AuthorizationResponse response, AuthorizationException ex) {
        showProgressFragment();
        if (response != null) {
            // A fresh service is used for each exchange and is disposed first thing in the
            // callback, whatever the outcome.
            final AuthorizationService service = new AuthorizationService(applicationContext);
            service.performTokenRequest(response.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(@Nullable final TokenResponse tokenResponse, @Nullable AuthorizationException ex) {
                    service.dispose();
                    if (authState != null) {
                        // authState takes in both the token and the error, so the state persisted
                        // after ssoLogin reflects this exchange.
                        authState.update(tokenResponse, ex);
                    }
                    if (tokenResponse != null) {
                        isContinueUpdateIfOneRequestFailed = false;
                        onSuccessListener = new OnUpdatedSuccessListener() {
                            @Override
                            public void onUpdatedSuccess() {
                                finishSignIn();
                            }
                        };
                        onFailListener = new OnUpdatedFailListener() {
                            @Override
                            public void onUpdatedFail(Throwable t) {
                                handleRequestFailed(t);
                                hideProgressFragment();
                            }
                        };
                        restClient.ssoLogin(tokenResponse.accessToken, new BaseCallback<ExchangeTokenResponse>() {
                            @Override
                            protected void onRequestSuccess(ExchangeTokenResponse response) {
                                // The server session replaces earlier authentication. Company and
                                // user come from the response, and the session id is stored in the
                                // password field before account settings load.
                                restClient.clearAuthManager();
                                restClient.setSessionId(response.getSessionId());
                                companyId = response.getCompanyUid();
                                userName = response.getEmployeeUid();
                                password = response.getSessionId();
                                dataManager.writeState(authState);
                                loadAccountSettings();
                            }

                            @Override
                            protected void onRequestFailed(Throwable t) {
                                hideProgressFragment();
                                // Only the sign-in presenter type adds a no-connection message
                                // before the generic failure handling.
                                if (presenterType == PresenterType.SIGN_IN &&
                                        t instanceof NoConnectivityException){
                                    showErrorMsg(getString(com.ralrovio.android.R.string.no_internet_connection));
                                }
                                handleRequestFailed(t);
                            }
                        });
                    } else if (ex != null) {
                        showSignInError(ex.errorDescription);
                    }
                }
            });
        } else if (ex != null) {
            showSignInError(ex.errorDescription);
        }
    }
}
