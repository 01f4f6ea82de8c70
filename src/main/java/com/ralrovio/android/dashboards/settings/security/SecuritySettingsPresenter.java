/*
 * Presenter for the security settings screen. It reads and writes the pscd and the
 * fingerprint-unlock flag through dataManager, copies both into a SecuritySettingsState, and tells
 * the bound view what to show. viewChanged caches the main user and sets up the lock toggles.
 * updateView reloads the state from dataManager, then draws it using the cached user, so
 * viewChanged has to run first. Enabling fingerprint unlock first checks the sensor, and removing
 * the pscd also clears fingerprint unlock.
 */
package com.ralrovio.android.dashboards.settings.security;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.utils.FingerprintUtils;
import com.ralrovio.android.presenter.BasePresenter;

public class SecuritySettingsPresenter extends BasePresenter<ISecuritySettingsView, SecuritySettingsState> {

    public static final String TAG = "SecuritySettingsPresenter";
    /**
     * Main user cached by viewChanged; it stays null until then, and updateView dereferences it.
     */
    private User user;

    public SecuritySettingsPresenter(Context context) {super(context);}

    private boolean hasPasscode() {return !TextUtils.isEmpty(dataManager.getPscd());}

    /**
     * Overwrites both viewState flags with what dataManager holds, so stored settings replace any
     * earlier in-memory values.
     */
    private void refreshViewState() {
        viewState.setPasscodeEnabled(!TextUtils.isEmpty(dataManager.getPscd()));
        viewState.setFingerprintUnlock(dataManager.isUnlockWithFingerprint());
    }

    public boolean checkPscd(String pscd) {
        // A null or empty entry returns false without asking dataManager.
        return !TextUtils.isEmpty(pscd) && dataManager.checkPscd(pscd);
    }

    public void disablePascodeLock() {
        view().passcodeRemoved();
        viewState.setPasscodeEnabled(false);
        // Fingerprint unlock is cleared along with the pscd, both in storage and in viewState, so
        // this path leaves neither flag set.
        dataManager.removePscd();
        dataManager.setUnlockWithFingerprint(false);
        viewState.setFingerprintUnlock(false);
    }

    public void onPasscodeLockCheckedChanged() {
        // With a pscd already stored, the view is asked to confirm the change; otherwise the pscd
        // entry dialog is opened.
        if (hasPasscode()) {
            if (isViewBinded())
                view().confirmLockChanged();
        } else
            view().showEnterPscdDialog(true);
    }

    public void setPscd(String pscd) {
        dataManager.setPscd(pscd);
        viewState.setPasscodeEnabled(true);
        // Below JELLY_BEAN the sensor is not queried and NOT_SUPPORTED is passed; updateView does
        // the same.
        if (isViewBinded())
            view().passcodeConfigured((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ?
                FingerprintUtils.checkSensorState(applicationContext) : FingerprintUtils.SensorState.NOT_SUPPORTED);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setUnlockWithFingerprint(boolean unlock) {
        // Turning on needs the sensor in READY state; otherwise nothing is stored and the view is
        // sent to the security settings. Turning off is stored without any sensor check.
        if (unlock && FingerprintUtils.checkSensorState(applicationContext) != FingerprintUtils.SensorState.READY) {
            if (isViewBinded())
                view().openSecuritySettings();
        } else {
            dataManager.setUnlockWithFingerprint(unlock);
            viewState.setFingerprintUnlock(unlock);
        }
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        user = dataManager.getMainUser();
        // The passcode toggle is enabled only when getNgo() and getEnablePasscode() both return 0;
        // for example, a getNgo() of 1 leaves it disabled.
        view().enablePasscodeLock(user.getNgo() == 0 && user.getEnablePasscode() == 0);
        view().setupForceTouchId(user.getEnablePasscodeFaceTouchId());
    }

    @Override
    protected SecuritySettingsState createViewState() {
        return new SecuritySettingsState();
    }

    @Override
    protected void updateView(SecuritySettingsState state) {
        super.updateView(state);
        refreshViewState();
        view().setPasscodeLock(state.isPasscodeEnabled());
        // The second argument is true only when getEnablePasscodeFaceTouchId() returns exactly 1.
        view().setUnlockWithFingerprint(state.isFingerprintUnlock(), user.getEnablePasscodeFaceTouchId() == 1);
        view().updateViewsVisibility(state.isPasscodeEnabled(), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ?
            FingerprintUtils.checkSensorState(applicationContext) : FingerprintUtils.SensorState.NOT_SUPPORTED);
    }
}
