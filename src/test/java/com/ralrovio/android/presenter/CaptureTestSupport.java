package com.ralrovio.android.presenter;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.network.responses.data.User;

/**
 * Test access to the app's data layer, through the same injection the presenters use, and a
 * user signed in locally (no server).
 */
public final class CaptureTestSupport {

    private CaptureTestSupport() {
    }

    public static DataApi dataManager() {
        return new BasePresenter.InjectorHelper().getDataManager();
    }

    /**
     * Stores the user and makes it the signed-in one.
     */
    public static DataApi signIn(User user) {
        DataApi data = dataManager();
        data.saveUser(user);
        data.setLoggedInUser(user.getEmployeeId());
        data.setUserLoggedIn();
        return data;
    }
}
