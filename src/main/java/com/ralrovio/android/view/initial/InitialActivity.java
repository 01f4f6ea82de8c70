/*
 * Entry screen that shows the logo and an animated progress spinner while InitialPresenter, built
 * from the application context and the launching intent, decides what follows. The presenter
 * drives this view through IInitialView: it can show a dialog about an unconfigured passcode,
 * start the dashboard, or close the activity.
 */
package com.ralrovio.android.view.initial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.Initial.InitialPresenter;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.widgets.AnimatedProgressView;

public class InitialActivity extends BaseActivity<InitialPresenter> implements IInitialView {

	public static final String TAG = "InitialActivity";

	private AnimatedProgressView progressView;

	@Override
	public void finishActivity() {
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the launcher starts this activity on top of a task that is already running, the new
		// instance closes at once and the user returns to the task's existing screens instead of
		// restarting the flow.
		if (!isTaskRoot()
				&& getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
				&& getIntent().getAction() != null
				&& getIntent().getAction().equals(Intent.ACTION_MAIN)) {
			finish();
			return;
		}

		setContentView(R.layout.activity_initial);

		ImageView logoIv = findViewById(R.id.logo_iv);
		if (TextUtils.equals("com.ralrovio.nem.android", "com.ralrovio.consolidated.android")) {
			logoIv.setImageResource(R.drawable.ic_ralrovio_primary_logo);
		} else {
			logoIv.setImageResource(R.drawable.ic_logo_progress);
		}

		progressView = findViewById(R.id.spinner);
		progressView.setZOrderOnTop(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The spinner animation is paused and resumed with the activity, so it stops while the
		// screen is not in the foreground.
		progressView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressView.resume();
	}

	@Override
	public void showPasscodeNotConfiguredDialog() {
		new AlertDialog.Builder(InitialActivity.this)
				.setMessage(R.string.fingerprint_not_configured)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	@Override
	public void startDashboard(Intent intent) {
		startActivity(intent);
		// Finished after launching the dashboard so that Back does not return to this screen.
		finish();
	}

	@Override
	protected InitialPresenter createPresenter() {
		return new InitialPresenter(getApplicationContext(), getIntent());
	}

	@Override
	protected String getViewTag() {
		return TAG;
	}
}
