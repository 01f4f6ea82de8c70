package com.ralrovio.android.view.security;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.security.SecurityPresenter;
import com.ralrovio.android.view.base.BaseActivity;

/**
 * The passcode lock put in front when the app comes back from the background with the lock
 * setting on (and opened by the account settings to confirm the user). The right passcode closes
 * it with RESULT_OK; Back leaves the app instead of passing the lock. With fingerprint unlock on
 * and the sensor ready, a recognised finger closes it too while the screen is shown.
 */
@SuppressWarnings("deprecation")
public class SecurityActivity extends BaseActivity<SecurityPresenter> implements ISecurityView {

    public static final String TAG = "SecurityActivity";

    private EditText passcodeEt;
    private CancellationSignal fingerprintSignal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        passcodeEt = findViewById(R.id.passcode_et);
        findViewById(R.id.unlock_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkPasscode(passcodeEt.getText().toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter.isFingerprintUnlock()) {
            fingerprintSignal = new CancellationSignal();
            FingerprintManagerCompat.from(this).authenticate(null, 0, fingerprintSignal,
                    new FingerprintManagerCompat.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                            unlock();
                        }
                    }, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }
    }

    @Override
    public void unlock() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showWrongPasscode() {
        passcodeEt.setText("");
        showErrorBar(getString(R.string.wrong_passcode));
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected SecurityPresenter createPresenter() {
        return new SecurityPresenter(getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }
}
