/*
 * Base screen that keeps one presenter alive across recreation. onCreate restores it from the
 * shared PresenterManager by the id in the saved state, or creates a new one. onStart binds it and
 * drops the stored copy, onStop unbinds it, and onSaveInstanceState hands it back to the manager,
 * so onDestroy only ends it when nothing saved it. setContentView wraps every layout with a top
 * bar for timed error and info messages, which local broadcasts can also trigger while the screen
 * is started. It also hosts progress and notification overlays, a rate-the-app dialog, a kiosk
 * logout on return from background, and number helpers.
 */
package com.ralrovio.android.view.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.R;
import com.ralrovio.android.notification.NotificationFragmentListener;
import com.ralrovio.android.notification.NotificationType;
import com.ralrovio.android.notification.UserNotificationFragment;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.PresenterManager;
import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.initial.InitialActivity;
import com.ralrovio.android.view.progress.BaseProgressFragment;
import com.ralrovio.android.view.widgets.ProgressFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Child fragments reach the bars and overlays through BaseFragmentListener, which this class
 * implements. P must match what createPresenter returns, because a restored presenter is cast to P
 * without a check.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity
        implements IView, BaseFragmentListener, ProgressFragment.ProgressFragmentListener, NotificationFragmentListener {
    /**
     * Bundle key for the presenter id; BaseFragment uses the same string in its own bundle.
     */
    public static final String PRESENTER_ID = "PRESENTER_ID";
    /**
     * Log tag for the kiosk-mode checks in onResume.
     */
    public static final String KIOSK_MODE_TAG = "KIOSK_MODE_TAG";
    /**
     * Optional string extra on a NETWORK_ERROR_OCCURRED broadcast that replaces the default
     * request error text.
     */
    public static final String ERROR_MESSAGE = "error_message";
    public static final String NETWORK_ERROR_OCCURRED = "network_error_occurred";
    /**
     * Registered in onStart and unregistered in onStop, so broadcasts reach it only while the
     * screen is started. Actions other than the two below are ignored.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.equals("action_show_rate_app", action)) {
                showRateAppDialog();
            } else if (TextUtils.equals(NETWORK_ERROR_OCCURRED, action)) {
                // Default text, used when the broadcast carries no ERROR_MESSAGE extra.
                String errorMessage = getString(R.string.request_error_text);

                if (intent.hasExtra(ERROR_MESSAGE)) {
                    errorMessage = intent.getStringExtra(ERROR_MESSAGE);
                }

                showErrorBar(errorMessage);
            }
        }
    };

    /**
     * Set in onCreate, either restored or newly created; the lifecycle methods below dereference
     * it without a null check.
     */
    protected P presenter;
    /**
     * Created only by setContentView(int); showBar dereferences it, so a subclass that builds its
     * UI another way must not show bars.
     */
    protected TextView errorBar;
    /**
     * Status bar color captured when the notification overlay appears, and restored when it is
     * hidden.
     */
    private int savedStatusBarColor;

    /**
     * Non-null exactly while the progress overlay is added; it also blocks back presses.
     */
    private BaseProgressFragment progressFragment;
    /**
     * Non-null exactly while the notification overlay is added; it makes repeat show calls no-ops.
     */
    private UserNotificationFragment notificationFragment;

    private PresenterManager presenterManager;
    private String presenterId;
    /**
     * Most recently built rate dialog; its button listeners dismiss through this field.
     */
    private AlertDialog rateAppDialog;
    /**
     * Status bar color captured just before a bar shows; the delayed hide in showBar restores it.
     */
    protected int statusBarColor;

    @Override
    public void showErrorBar(String message) {
        showBar(true, message);
    }

    @Override
    public void showInfoBar(String message) {
        showBar(false, message);
    }

    @Override
    public void showNotificationFragment(NotificationType notificationType) {
        // Only one notification overlay at a time. A call while one is shown is ignored, even with
        // a different type.
        if (notificationFragment == null) {
            notificationFragment = UserNotificationFragment.Companion.newInstance(notificationType);
            // commitNow runs the transaction at once, so the fragment is attached before this
            // method returns and a hide right after finds it in place.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, notificationFragment, "ProgressFragment")
                    .commitNow();


            // Status bar colors exist only from Lollipop. The translucent flag is cleared and
            // system bar drawing is enabled because setStatusBarColor has no visible effect
            // without them. The old color is read first so hideNotificationFragment can restore
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                savedStatusBarColor = window.getStatusBarColor();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.mainNewBackground));
            }

        }
    }

    @Override
    public void hideNotificationFragment() {
        // Removes the overlay at once and restores the captured color. Below Lollipop
        // savedStatusBarColor stays 0, but setStatusBarColor does nothing there.
        if (notificationFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(notificationFragment)
                    .commitNow();
            notificationFragment = null;

            setStatusBarColor(savedStatusBarColor);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);

        // The id is present only when the state was written by onSaveInstanceState before
        // recreation.
        if (savedInstance != null && savedInstance.containsKey(PRESENTER_ID)) {
            presenterId = savedInstance.getString(PRESENTER_ID);
        }

        // Phones are locked to portrait; tablets keep whatever orientation the system gives.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Each helper injects itself from the application component when constructed.
        presenterManager = new InjectorHelper().getPresenterManager();

        // If nothing is restored, presenter stays null and a new one is created below.
        if (!TextUtils.isEmpty(presenterId)) {
            presenter = (P) presenterManager.restorePresenter(presenterId);
        }

        if (presenter == null) {
            presenter = createPresenter();
            // The id is the view tag plus the presenter hash; for example, tag "Login" and hash
            // 12345 give "Login12345". Because the hash always adds digits, the id is never empty
            // after onCreate, so the save, remove and destroy checks all proceed.
            presenterId = getViewTag() + presenter.hashCode();
            Log.d(getViewTag(), "onCreate: new presenter created");
        }
    }

    private void showBar(final boolean isError, String message) {
        // A message that arrives while a bar is up is dropped, not queued. This also keeps
        // statusBarColor from being overwritten with the bar's own color, which the delayed hide
        // would otherwise restore.
        if (errorBar.getVisibility() == View.VISIBLE) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarColor = getWindow().getStatusBarColor();
        }

        errorBar.setText(message);
        errorBar.setVisibility(View.VISIBLE);
        errorBar.setBackgroundColor(ContextCompat.getColor(this, isError ? R.color.widgetRed : R.color.widgetDarkBlue));
        // Errors are red and info messages dark blue, on both the bar and the status bar.
        setStatusBarColor(ContextCompat.getColor(this, isError ? R.color.widgetRed : R.color.widgetDarkBlue));
        // Posted on the bar's view, this runs after 3500 ms, restores the captured color and hides
        // the bar, so a new message can show after that.
        errorBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStatusBarColor(statusBarColor);
                errorBar.setVisibility(View.GONE);
            }
        }, 3500);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The content and the error bar share a FrameLayout. The bar is added last, so it draws
        // over the top edge of the content instead of pushing it down.
        FrameLayout root = new FrameLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(params);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflating with a null parent drops the XML root's layout parameters, which is why both
        // views get explicit parameters below.
        errorBar = (TextView) layoutInflater.inflate(R.layout.layout_error_bar, null);
        FrameLayout.LayoutParams snackBarParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        errorBar.setLayoutParams(snackBarParams);
        View contentView = layoutInflater.inflate(layoutResID, null);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(contentParams);
        root.addView(contentView);
        root.addView(errorBar);
        super.setContentView(root);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Hands the live presenter to the manager so a recreated screen restores the same
        // instance. onDestroy then sees it as saved and does not end it.
        if (!TextUtils.isEmpty(presenterId)) {
            outState.putString(PRESENTER_ID, presenterId);
            presenterManager.savePresenter(presenter, presenterId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((RalrovioApplication) getApplication()).startActivityTransitionTimer();
    }

    @Override
    public void onBackPressed() {

        // Back is swallowed while the progress overlay is shown.
        if (progressFragment == null) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A failure to register is only logged; the screen then simply gets no broadcast-driven
        // bars or rate dialog.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(NETWORK_ERROR_OCCURRED);
            filter.addAction("action_show_rate_app");
            LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);
        } catch (Exception e) {
            Log.e(getViewTag(), "bindView: " + e.toString(), e);
        }

        Log.d(getViewTag(), "onStart: " + getViewTag());

        // Now that the presenter is live again, its stored copy is removed, so the manager no
        // longer reports it as saved until the next onSaveInstanceState.
        if (!TextUtils.isEmpty(presenterId)) {
            presenterManager.removePresenter(presenterId);
        }

        // Requires onCreate to have set presenter; binding after the receiver is registered lets
        // the presenter's broadcasts reach this screen.
        presenter.bindView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        RalrovioApplication app = (RalrovioApplication) getApplication();

        // This applies only after the application has flagged a return from background and the
        // hidden kiosk preference is on. The presenter logs out, InitialActivity is brought to the
        // top of the stack, and this screen finishes.
        if (app.wasInBackground) {
            Log.v(KIOSK_MODE_TAG, String.format(Locale.getDefault(), "App was in background = %s", app.wasInBackground));
            boolean isKioskModeEnabled = getSharedPreferences("hidden_settings_shared_preferences", MODE_PRIVATE).getBoolean("preferences_kiosk_mode", false);
            Log.v(KIOSK_MODE_TAG, String.format(Locale.getDefault(), "Kiosk mode is turned on = %s", isKioskModeEnabled));
            if (isKioskModeEnabled) {
                Log.v(KIOSK_MODE_TAG, "App resumed from background, try to logout");
                presenter.logout();
                Intent intent = new Intent(this, InitialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

        // Runs on every resume, including after the kiosk branch has called finish.
        app.stopActivityTransitionTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistration errors are only logged, mirroring onStart.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            Log.e(getViewTag(), "unbindView: " + e.toString(), e);
        }

        Log.d(getViewTag(), "onStart: " + getViewTag());
        presenter.unbindView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is ended only if it is not currently held by the manager. On a final
        // finish it is not saved and is destroyed. On rotation it was saved in onSaveInstanceState
        // and survives for the new instance.
        if (!TextUtils.isEmpty(presenterId) && !presenterManager.isPresenterSaved(presenterId)) {
            presenter.onDestroy();
        }
    }

    @Override
    public void showProgressFragment() {
        // This uses the framework fragment manager, not the support one used for notifications.
        // commit is asynchronous, so the field set just before is what stops a second call from
        // adding a duplicate.
        if (progressFragment == null) {
            progressFragment = createProgressFragment();
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content,
                            progressFragment,
                            "ProgressFragment"
                    ).commit();
        }
    }

    @Override
    public void hideProgressFragment() {
        if (progressFragment != null) {
            getFragmentManager().beginTransaction()
                    .remove(progressFragment)
                    .commit();
            // Clearing the field at once re-enables back presses and lets the next show add a
            // fresh overlay.
            progressFragment = null;
        }
    }

    @Override
    public void showSuccessProgressAnimation() {
        ((ProgressFragment) progressFragment).showSuccessAnimation();
    }

    /**
     * Called from onCreate only when no presenter was restored.
     */
    protected abstract P createPresenter();

    /**
     * Used as the log tag and as the prefix of the presenter id.
     */
    protected abstract String getViewTag();

    @Override
    public void logout(String errorMsg) {
        // Starts InitialActivity in a cleared task, so this and every other screen of the task are
        // gone. An empty or null message adds no extra.
        Intent intent = new Intent(this, InitialActivity.class);
        if (!TextUtils.isEmpty(errorMsg)) {
            intent.putExtra("extra_error_msg", errorMsg);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * No-op by default; subclasses override it to display errors.
     */
    @Override
    public void showError(String msg) {
    }

    @Override
    public Activity getViewContext() {
        return this;
    }

    @Override
    public void successAnimationFinished() {
    }

    @Override
    public void onNotificationOkClick(@Nullable NotificationType type) {
        // Both buttons simply close the overlay; the type is not used here.
        hideNotificationFragment();
    }

    @Override
    public void onNotificationCancelClick(@Nullable NotificationType type) {
        hideNotificationFragment();
    }

    /**
     * Builds a new dialog on each rate broadcast and replaces rateAppDialog. Cancel records the
     * prompt date and closes. The submit button appears only once the rating changes.
     */
    private void showRateAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View rateDialog = layoutInflater.inflate(R.layout.dialog_rate_app, null);
        RatingBar ratingBar = rateDialog.findViewById(R.id.rating_bar);
        builder.setView(rateDialog);
        rateAppDialog = builder.create();
        rateAppDialog.show();

        rateDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateLastRatePromptDate();
                rateAppDialog.dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The submit listener is set again on every rating change, replacing the previous
                // one. The rating value itself is never read.
                if (rateAppDialog != null) {
                    Button submit = rateAppDialog.findViewById(R.id.submit_btn);
                    submit.setVisibility(View.VISIBLE);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.updateLastRatePromptDate();
                            final String appPackageName = getPackageName();
                            // The market scheme targets an installed store app by this app's
                            // package name.
                            Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            try {
                                startActivity(newIntent);
                            } catch (ActivityNotFoundException ex) {
                                // no store app installed, open the store page in a browser instead
                                Log.e("BaseActivity", "rateDialog: " + ex.toString(), ex);
                                // Fallback web page for the same package.
                                newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                startActivity(newIntent);
                            }
                            rateAppDialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    /**
     * Parses without grouping separators.
     */
    protected double parseFormattedNumber(String number, int digits) {
        return parseFormattedNumber(number, digits, false);
    }

    /**
     * Parses using the default locale's symbols. For example, "2.5" in an English locale gives
     * 2.5, and "2,5" does the same in a locale that uses a decimal comma. On a ParseException the
     * error is logged and 0 is returned, so callers cannot tell a failure from a real zero.
     */
    protected double parseFormattedNumber(String number, int digits, boolean grouping) {
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setMaximumFractionDigits(digits);
        decimalFormat.setMinimumFractionDigits(digits);
        decimalFormat.setGroupingUsed(grouping);
        double result = 0;
        try {
            result = decimalFormat.parse(number).doubleValue();
        } catch (ParseException e) {
            Log.e(getViewTag(), "parseFormattedNumber: ", e);
        }

        return result;
    }

    /**
     * Override point for a subclass that needs a different progress overlay.
     */
    protected BaseProgressFragment createProgressFragment() {
        return ProgressFragment.newInstance();
    }

    protected String getFormattedNumber(double number, int digits) {
        return getFormattedNumber(number, digits, false);
    }

    /**
     * Always shows exactly the given number of fraction digits, using DecimalFormat's default
     * half-even rounding. With digits 2 in an English locale, 2.5 gives "2.50", and 0.125 gives
     * "0.12". With grouping on, 1234.5 gives "1,234.50".
     */
    protected String getFormattedNumber(double number, int digits, boolean grouping) {
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setMaximumFractionDigits(digits);
        decimalFormat.setMinimumFractionDigits(digits);
        decimalFormat.setGroupingUsed(grouping);

        return decimalFormat.format(number);
    }

    protected Drawable getTintedDrawable(@DrawableRes int drawableId, @ColorRes int tintColorId) {
        // mutate gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(this, drawableId).mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, tintColorId));

        return drawable;
    }

    /**
     * Below Lollipop this does nothing; from Lollipop it sets the same window flags as
     * showNotificationFragment before applying the color.
     */
    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    protected boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * If nothing has focus, a new unattached View supplies a window token, so the call never
     * dereferences null.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        IBinder binder = view.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(binder, 0);
    }

    /**
     * Static, so BaseFragment can also create it without an activity. Each instance is filled by
     * the application component, and BaseActivity_InjectorHelper_MembersInjector sets the field.
     */
    public static class InjectorHelper {
        @Inject
        PresenterManager presenterManager;

        InjectorHelper() {
            // Injection completes inside the constructor, so getPresenterManager is usable as soon
            // as new returns.
            RalrovioApplication.getAppComponent().inject(InjectorHelper.this);
        }

        PresenterManager getPresenterManager() {
            return presenterManager;
        }
    }
}
