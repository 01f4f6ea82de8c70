/*
 * Checks the sign-up fields in a fixed order and stops at the first failure with one error
 * message. When all pass, it sends the registration with the country taken from the inherited
 * demo-solution selection. On success the server's new user gets the entered e-mail and is handed
 * to a bound view. The progress fragment shown before the request is hidden through the callback's
 * hideProgressDialog hook.
 */
package com.ralrovio.android.presenter.auth.professional;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.RegisterUserResponse;
import com.ralrovio.android.model.network.responses.data.auth.NewUser;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.presenter.auth.OperationCountryPresenter;
import com.ralrovio.android.view.auth.ISignUpView;

/**
 * Professional (single user) sign-up: checks the name, e-mail and company name, then registers the
 * user with a company of their own in the chosen country of operation.
 */
public class ProfNamePresenter extends OperationCountryPresenter<ISignUpView, BaseState> {

    public ProfNamePresenter(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }

    /**
     * The checks run first name, last name, e-mail, then company name; phone is not checked and is
     * passed on as given, so an empty phone still registers.
     */
    public void signUp(String firstName, String lastName, final String email, String companyName, String phone) {
        if (TextUtils.isEmpty(firstName)) {
            showErrorMsg(getString(R.string.enter_first_name));
            return;
        }
        if (TextUtils.isEmpty(lastName)) {
            showErrorMsg(getString(R.string.enter_last_name));
            return;
        }
        // Patterns.EMAIL_ADDRESS must match the whole string, so an address with a trailing space
        // is rejected.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showErrorMsg(getString(R.string.incorrect_email));
            return;
        }
        if (TextUtils.isEmpty(companyName)) {
            showErrorMsg(getString(R.string.enter_company_name));
            return;
        }
        // When no country has been selected, an empty string is sent rather than null.
        String country = selectedDemoSolution == null ? "" : selectedDemoSolution.getSolutionValue();
        showProgressFragment();
        restClient.registerSingleUser(firstName, lastName, email, companyName, country, phone, new BaseCallback<RegisterUserResponse>() {
            @Override
            protected void onRequestSuccess(RegisterUserResponse response) {
                NewUser newUser = response.getNewUser();
                // The e-mail comes from the captured argument, so the view sees what the user
                // typed whatever the response carried.
                newUser.setEmail(email);
                if (isViewBinded()) {
                    view().signUpComplete(newUser);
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
        }, "");
    }
}
