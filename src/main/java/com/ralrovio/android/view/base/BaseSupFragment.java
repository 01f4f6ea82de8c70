/*
 * Keeps a presenter alive across fragment recreation and forwards UI requests to the host
 * activity. onCreate either restores a presenter from PresenterManager by an id kept in the saved
 * state or builds a new one; onSaveInstanceState parks it in the manager, onStart takes it back
 * out and binds the view, onStop unbinds it, and onDestroy ends it only when it is not parked. The
 * bar, progress, notification and logout methods all delegate to the listener captured in
 * onAttach, so they need the host to implement BaseFragmentListener and must run only after
 * attach.
 */
package com.ralrovio.android.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrovio.android.R;
import com.ralrovio.android.notification.NotificationType;
import com.ralrovio.android.presenter.IPresenter;
import com.ralrovio.android.presenter.PresenterManager;
import com.ralrovio.android.view.IView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class BaseSupFragment<T extends IPresenter> extends Fragment implements IView {

    public static final String PRESENTER_ID = "PRESENTER_ID";
    public static final String TAG = "BaseFragment";

    private PresenterManager presenterManager;
    protected T presenter;
    private String presenterId;
    private BaseFragmentListener fragmentListener;

    /**
     * Shorthand for the three-argument form with grouping off, e.g. 1234.5 with precision 2 gives
     * "1234.50" where the locale uses a dot as decimal separator.
     */
    protected String getFormattedNumber(double number, int precision){
        return getFormattedNumber(number, precision, false);
    }

    protected abstract T createPresenter();

    protected abstract String getViewTag();

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public Activity getViewContext() {
        return getActivity();
    }

    protected void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        // When nothing has focus, a throwaway view is made so the call still has a view to take a
        // window token from.
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void hideNotificationFragment() {
        fragmentListener.hideNotificationFragment();
    }

    @Override
    public void hideProgressFragment() {
        fragmentListener.hideProgressFragment();
    }

    protected boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void logout(String message) {
        fragmentListener.logout(message);
    }

    /**
     * Older attach callback; with the Context overload below it sets fragmentListener, and a host
     * that is not a BaseFragmentListener fails here with a message naming it, not later inside a
     * delegate.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentListener = (BaseFragmentListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement BaseFragmentListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey(PRESENTER_ID)) {
            presenterId = savedInstanceState.getString(PRESENTER_ID);
        }
        BaseActivity.InjectorHelper helper = new BaseActivity.InjectorHelper();
        presenterManager = helper.getPresenterManager();
        // On a fresh start presenterId is still null and the manager is skipped; a restore that
        // yields null also falls through to creating a new presenter.
        if (!TextUtils.isEmpty(presenterId)) {
            presenter = presenterManager.restorePresenter(presenterId);
        }
        if (presenter == null) {
            presenter = createPresenter();
            // The id joins view tag and hash code, e.g. tag "CameraFragment" and hash 12345 give
            // "CameraFragment12345"; the hash digits are never empty, so presenterId is non-empty
            // after onCreate.
            presenterId = getViewTag() +  presenter.hashCode();
            Log.d(getViewTag(), "onCreate: new presenter created");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A presenter still in the manager was parked by onSaveInstanceState and not reclaimed by
        // onStart, so it is left alive for the next instance; otherwise this fragment owns it and
        // ends it.
        if (!TextUtils.isEmpty(presenterId) && !presenterManager.isPresenterSaved(presenterId)) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(presenterId)) {
            outState.putString(PRESENTER_ID, presenterId);
            presenterManager.savePresenter(presenter, presenterId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(getViewTag(), "onStart: " + getViewTag());
        if (!TextUtils.isEmpty(presenterId)) {
            // Taking the presenter out of the manager means a later onDestroy without a new save
            // will destroy it; it then treats this fragment as its view until onStop.
            presenterManager.removePresenter(presenterId);
        }
        presenter.bindView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(getViewTag(), "onStop: " + getViewTag() );
        presenter.unbindView();
    }

    @Override
    public void showErrorBar(String message) {
        fragmentListener.showErrorBar(message);
    }

    @Override
    public void showInfoBar(String message) {
        fragmentListener.showInfoBar(message);
    }

    @Override
    public void showNotificationFragment(NotificationType type) {
        fragmentListener.showNotificationFragment(type);
    }

    @Override
    public void showProgressFragment() {
        fragmentListener.showProgressFragment();
    }

    @Override
    public void showSuccessProgressAnimation() {
        fragmentListener.showSuccessProgressAnimation();
    }

    /**
     * Equal minimum and maximum fraction digits give exactly precision decimals, padded or
     * rounded; with sep true, 1234.5 at precision 2 becomes "1,234.50" in a comma-grouping,
     * dot-decimal locale, and precision 0 drops the fraction.
     */
    protected String getFormattedNumber(double number, int precision, boolean sep){
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setMaximumFractionDigits(precision);
        decimalFormat.setMinimumFractionDigits(precision);
        decimalFormat.setGroupingUsed(sep);
        return decimalFormat.format(number);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is cast; for any other context fragmentListener keeps whatever
        // the Activity overload set.
        if (context instanceof Activity){
            try {
                fragmentListener = (BaseFragmentListener) context;
            } catch (ClassCastException ex) {
                throw new ClassCastException(context.toString() + " must implement BaseFragmentListener");
            }
        }
    }
}
