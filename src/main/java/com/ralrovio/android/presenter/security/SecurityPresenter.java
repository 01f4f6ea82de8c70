package com.ralrovio.android.presenter.security;

import android.content.Context;

import com.ralrovio.android.model.utils.FingerprintUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.security.ISecurityView;

/**
 * Checks the typed passcode against the signed-in user's stored one.
 */
public class SecurityPresenter extends BasePresenter<ISecurityView, BaseState> {

    public SecurityPresenter(Context context) {
        super(context);
    }

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }

    /** Fingerprint unlock is offered when the user switched it on and the sensor is ready. */
    public boolean isFingerprintUnlock() {
        return dataManager.isUnlockWithFingerprint()
                && FingerprintUtils.checkSensorState(applicationContext) == FingerprintUtils.SensorState.READY;
    }

    public void checkPasscode(String passcode) {
        if (!isViewBinded()) {
            return;
        }
        if (dataManager.checkPscd(passcode)) {
            view().unlock();
        } else {
            view().showWrongPasscode();
        }
    }
}
