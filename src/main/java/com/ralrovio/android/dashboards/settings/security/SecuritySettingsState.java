/*
 * Holds the two flags the security presenter draws: whether a pscd is set and whether fingerprint
 * unlock is on. Both start false until the presenter fills them from dataManager.
 */
package com.ralrovio.android.dashboards.settings.security;

import com.ralrovio.android.presenter.BaseState;

class SecuritySettingsState extends BaseState {

    private boolean passcodeEnabled;
    private boolean fingerprintUnlock;

    public boolean isPasscodeEnabled() {
        return passcodeEnabled;
    }

    public boolean isFingerprintUnlock() {
        return fingerprintUnlock;
    }

    public void setPasscodeEnabled(boolean passcodeEnabled) {
        this.passcodeEnabled = passcodeEnabled;
    }

    public void setFingerprintUnlock(boolean fingerprintUnlock) {
        this.fingerprintUnlock = fingerprintUnlock;
    }
}
