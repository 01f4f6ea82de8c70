package com.ralrovio.android.view.auth;

import com.ralrovio.android.model.network.responses.data.auth.NewUser;

/**
 * A sign-up form with the operation-country picker: told when the server has created the user.
 */
public interface ISignUpView extends IOperationCountryView {

    void signUpComplete(NewUser newUser);
}
