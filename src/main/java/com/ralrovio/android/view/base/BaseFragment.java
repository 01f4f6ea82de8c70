/*
 * Fragments here hold a presenter with the same survive-recreation cycle as BaseActivity. onCreate
 * restores it by the saved id or creates one, onStart binds it and removes the stored copy, onStop
 * unbinds it, onSaveInstanceState hands it to the PresenterManager, and onDestroy ends it only if
 * it is unsaved. Progress, bar, notification and logout requests all go to the host activity,
 * which onAttach captures as a BaseFragmentListener, so the host must implement that interface.
 */
package com.ralrovio.android.view.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.ralrovio.android.R;
import com.ralrovio.android.notification.NotificationType;
import com.ralrovio.android.presenter.IPresenter;
import com.ralrovio.android.presenter.PresenterManager;
import com.ralrovio.android.view.IView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class BaseFragment<T extends IPresenter> extends Fragment implements IView {
    public static final String TAG = "BaseFragment";
    public static final String PRESENTER_ID = "PRESENTER_ID";
    /**
     * Set in onCreate; onStart, onStop and onDestroy dereference it.
     */
    protected T presenter;
    private PresenterManager presenterManager;
    /**
     * Null until onAttach; every forwarding method below needs the fragment attached first.
     */
    private BaseFragmentListener listener;
    private String presenterId;

    /**
     * Formats without grouping separators.
     */
    protected String getFormattedNumber(double number, int digits) {
        return getFormattedNumber(number, digits, false);
    }

    @Override
    public Activity getViewContext() {
        // Null while the fragment is detached.
        return getActivity();
    }

    protected void hideKeyboard() {
        // Same as BaseActivity.hideKeyboard, but through the host activity, which must be
        // attached.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        IBinder binder = view.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(binder, 0);
    }

    @Override
    public void hideNotificationFragment() {
        listener.hideNotificationFragment();
    }

    @Override
    public void hideProgressFragment() {
        listener.hideProgressFragment();
    }

    protected boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void logout(String errorMsg) {
        listener.logout(errorMsg);
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void onAttach(Activity activity) {
        // Older overload. Both onAttach overloads set the listener, and a host without the
        // interface raises ClassCastException with a message naming the host.
        super.onAttach(activity);
        try {
            listener = (BaseFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BaseFragmentListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id exists only when this fragment's own state was saved before recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(PRESENTER_ID)) {
            presenterId = savedInstanceState.getString(PRESENTER_ID);
        }

        // Uses the activity's helper to obtain the PresenterManager.
        presenterManager = new BaseActivity.InjectorHelper().getPresenterManager();

        if (!TextUtils.isEmpty(presenterId)) {
            presenter = presenterManager.restorePresenter(presenterId);
        }


        if (presenter == null) {
            presenter = createPresenter();
            // For example, tag "List" and hash 42 give "List42", which is never empty, so later
            // guards always pass.
            presenterId = getViewTag() + presenter.hashCode();
            Log.d(getViewTag(), "onCreate: new presenter created");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skips ending a presenter that onSaveInstanceState handed to the manager and that no
        // onStart has taken back since.
        if (!TextUtils.isEmpty(presenterId) && !presenterManager.isPresenterSaved(presenterId)) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!TextUtils.isEmpty(presenterId)) {
            outState.putString(PRESENTER_ID, presenterId);
            // The manager keeps this instance so a recreated fragment restores it by the id
            // written above.
            presenterManager.savePresenter(presenter, presenterId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(getViewTag(), "onStart: " + getViewTag());
        if (!TextUtils.isEmpty(presenterId)) {
            // The restored presenter is live again, so its stored copy is dropped before binding.
            presenterManager.removePresenter(presenterId);
        }

        presenter.bindView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(getViewTag(), "onStop: " + getViewTag());
        // Leaves the presenter without a view until the next onStart.
        presenter.unbindView();
    }

    @Override
    public void showProgressFragment() {
        // The host owns the overlay, so repeat calls are ignored there.
        listener.showProgressFragment();
    }

    @Override
    public void showSuccessProgressAnimation() {
        listener.showSuccessProgressAnimation();
    }

    @Override
    public void showErrorBar(String msg) {
        listener.showErrorBar(msg);
    }

    @Override
    public void showInfoBar(String msg) {
        listener.showInfoBar(msg);
    }

    @Override
    public void showNotificationFragment(NotificationType type) {
        listener.showNotificationFragment(type);
    }

    /**
     * Same formatting as BaseActivity.getFormattedNumber; for example, 3.14159 with digits 2 gives
     * "3.14" in an English locale.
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

    /**
     * Called from onCreate only when no presenter was restored.
     */
    protected abstract T createPresenter();

    protected abstract String getViewTag();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only activity contexts are cast; any other context leaves the listener unchanged.
        if (context instanceof Activity) {
            try {
                listener = (BaseFragmentListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement BaseFragmentListener");
            }
        }
    }

}
