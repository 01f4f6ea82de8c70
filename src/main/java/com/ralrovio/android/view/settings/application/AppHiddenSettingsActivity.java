/*
 * Server picker screen. On create it checks the radio button that matches the stored server value.
 * Save writes the value for the checked button back through the presenter and closes the screen.
 */
package com.ralrovio.android.view.settings.application;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.ralrovio.android.R;
import com.ralrovio.android.view.base.BaseActivity;

/**
 * Hidden screen (five quick taps on the sign-in screen or on the settings) that picks the server:
 * the default host, the test or dev API, or a URL typed in.
 */
public class AppHiddenSettingsActivity extends BaseActivity<AppHiddenSettingsPresenter> {

    public static final String TAG = "AppHiddenSettingsActivity";

    private RadioGroup serverGroup;
    private EditText serverUrlEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_hidden_settings);

        serverGroup = findViewById(R.id.server_rg);
        serverUrlEt = findViewById(R.id.server_url_et);

        // The two fixed names are tested first, so any other non-empty value is taken as a typed
        // URL and copied into the field. Empty selects the default.
        String serverType = presenter.getServerType();
        if (TextUtils.equals(serverType, "apiTest")) {
            serverGroup.check(R.id.server_test_rb);
        } else if (TextUtils.equals(serverType, "apiDev")) {
            serverGroup.check(R.id.server_dev_rb);
        } else if (!TextUtils.isEmpty(serverType)) {
            serverGroup.check(R.id.server_url_rb);
            serverUrlEt.setText(serverType);
        } else {
            serverGroup.check(R.id.server_default_rb);
        }

        // Nothing is stored until Save is tapped; leaving any other way keeps the old value.
        findViewById(R.id.save_btn).setOnClickListener(v -> {
            int checked = serverGroup.getCheckedRadioButtonId();
            if (checked == R.id.server_test_rb) {
                presenter.saveServerType("apiTest");
            } else if (checked == R.id.server_dev_rb) {
                presenter.saveServerType("apiDev");
            } else if (checked == R.id.server_url_rb) {
                // The URL is only trimmed. An empty field stores an empty string, which the next
                // start of this screen reads as the default.
                presenter.saveServerType(serverUrlEt.getText().toString().trim());
            } else {
                // No button or the default button both store the empty string.
                presenter.saveServerType("");
            }
            finish();
        });
    }

    @Override
    protected AppHiddenSettingsPresenter createPresenter() {
        return new AppHiddenSettingsPresenter(getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }
}
