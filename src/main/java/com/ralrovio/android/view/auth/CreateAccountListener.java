package com.ralrovio.android.view.auth;

import com.ralrovio.android.model.network.responses.data.auth.NewUser;

/**
 * The activity hosting a sign-up form: told when the new user has been created.
 */
public interface CreateAccountListener {

    void signUpComplete(NewUser user);
}
