/*
 * Hosts the sign-in flow in a single fragment container. On first creation it picks the NGO
 * sign-up screen or the sign-in screen from intent extras, and it shows any error message passed
 * in the intent. As the presenter's view it hands the free transaction count to a promo fragment
 * if one is showing. As the create-account listener it clears the back stack, reopens sign-in with
 * the new user and confirms by dialog. Back stack changes hide the keyboard, and each touch-down
 * removes a sign-in tooltip before normal dispatch.
 */
package com.ralrovio.android.view.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrovio.android.R;
import com.ralrovio.android.auth.ngo.SignUpForNgoFragment;
import com.ralrovio.android.model.network.responses.data.auth.NewUser;
import com.ralrovio.android.presenter.auth.SignInActPresenter;
import com.ralrovio.android.presenter.auth.demo.DemoSolution;
import com.ralrovio.android.view.auth.promo.PromoFragment;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.progress.BaseProgressFragment;
import com.ralrovio.android.view.widgets.AnimatedProgressFragment;

import java.util.List;

public class SignInActivity extends BaseActivity<SignInActPresenter> implements ISignInActView, CreateAccountListener {

    /**
     * Simple class name, returned by getViewTag to identify this view.
     */
    private static final String tag = SignInActivity.class.getSimpleName();

    @Override
    protected SignInActPresenter createPresenter() {
        return new SignInActPresenter(getApplicationContext());
    }

    @Override
    protected BaseProgressFragment createProgressFragment() {
        return AnimatedProgressFragment.newInstance();
    }

    @Override
    protected String getViewTag() {
        return tag;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // show error message passed with the intent
        String msg = getIntent().getStringExtra("extra_error_msg");
        // isEmpty is true for both a missing extra (null) and an empty string, so no bar appears
        // in either case.
        if (!TextUtils.isEmpty(msg)) {
            showErrorBar(msg);
        }

        // hide keyboard if was visible prior to a fragment slide
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                hideKeyboard();
            }
        });

        // The ngoUser extra opens NGO sign-up with companyid and homeems; otherwise sign-in opens.
        // This runs only on first creation; on recreation the fragment manager restores the
        // previous fragment.
        if (savedInstanceState != null) {
            // restored fragment is kept
        } else if (getIntent().getBooleanExtra("ngoUser", false)) {
            // Either extra may be absent, and then null is passed on to newInstance.
            String companyid = getIntent().getStringExtra("companyid");
            String homeems = getIntent().getStringExtra("homeems");
            SignUpForNgoFragment frag = SignUpForNgoFragment.Companion.newInstance(companyid, homeems);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, frag, "SignUpForNgoFragment")
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, SignInFragment.newInstance(), "SignInFragment")
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Adds nothing beyond the base class behavior.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Adds nothing beyond the base class behavior; the new intent is not read here.
        super.onNewIntent(intent);
    }

    @Override
    public void onSolutionsLoaded(List<DemoSolution> demoSolutions, int freeTrans) {
        // Only the fragment now in the container is checked; if another screen is showing, the
        // count is not delivered.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof PromoFragment) {
            PromoFragment frag = (PromoFragment) fragment;
            frag.setFreeTransCount(freeTrans);
        }
    }

    @Override
    public void signUpComplete(NewUser user) {
        // return to SignInFragment
        FragmentManager mgr = getSupportFragmentManager();
        // The count is read once because popBackStack only queues a pop. Two entries, for example,
        // give two queued pops that empty the stack.
        int size = mgr.getBackStackEntryCount();
        for (int i = 0; i < size; i++) {
            mgr.popBackStack();
        }

        // This commit runs after the queued pops, so sign-in sits on an empty stack, and since it
        // is not added to the back stack, Back leaves the activity.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, SignInFragment.newInstance(user), "SignInFragment")
                .commit();

        // Shown on top of the restored sign-in screen; the OK button only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.email_has_been_sent)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touch-down is checked, so one gesture removes the tooltip once rather than on every
        // move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null && fragment instanceof SignInFragment) {
                SignInFragment signInfrag = (SignInFragment) fragment;
                signInfrag.removeTooltip();
            }
        }

        // The event always continues to normal dispatch, so the tap still reaches the view it was
        // aimed at.
        return super.dispatchTouchEvent(event);
    }

}
