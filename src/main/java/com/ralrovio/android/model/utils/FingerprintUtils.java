/*
 * Reports in one value whether fingerprint unlock can be used. It checks the hardware, then a
 * secure lock screen, then enrolled fingerprints, and the first failed check decides the state.
 */
package com.ralrovio.android.model.utils;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Whether fingerprint unlock can be offered on this device.
 */
@SuppressWarnings("deprecation")
public class FingerprintUtils
{
    public enum SensorState
    {
        NOT_SUPPORTED,
        /**
         * Returned when the hardware exists but the lock screen is not secure or no keyguard
         * service is available.
         */
        NOT_BLOCKED,
        NO_FINGERPRINTS,
        READY
    }

    public static SensorState checkSensorState(Context context)
    {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        if (!fingerprintManager.isHardwareDetected()) {
            return SensorState.NOT_SUPPORTED;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not secure, so hardware alone never gives READY.
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            return SensorState.NOT_BLOCKED;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return SensorState.NO_FINGERPRINTS;
        }
        return SensorState.READY;
    }
}
