/*
 * Drives the promo pager through one Handler, one Runnable and the position field that startTimer,
 * cancelTimer and the runnable all share. When a view binds, viewChanged resets to the first page
 * and fills the pager. updateView then starts the timer, which advances one page every PAGE_DELAY
 * milliseconds and wraps at the page count. The runnable posts itself again only while a view is
 * bound, and unbindView cancels it.
 */
package com.ralrovio.android.presenter.auth.promo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.auth.promo.IPromoView;
import com.ralrovio.android.view.auth.promo.adapter.PromoType;

/**
 * The promo pages of the chosen account type: fills the pager with the free transaction count
 * stored by SignInActPresenter, turns the page every few seconds while not touched, and opens the
 * sign-up form of the type.
 */
public class PromoPresenter extends BasePresenter<IPromoView, BaseState> {

    private static final long PAGE_DELAY = 4000L;

    private final PromoType promoType;
    private final SharedPreferences preferences;
    private final Handler handler = new Handler();
    private int position;

    /**
     * Wrap example: a professional pager at position 4 gives (4 + 1) % 5 = 0, back to the first
     * page; a demo pager at 1 gives (1 + 1) % 2 = 0.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // five professional pages, two for the demo (as PromoAdapter builds them)
            int count = promoType == PromoType.PROFESSIONAL ? 5 : 2;
            position = (position + 1) % count;
            if (isViewBinded()) {
                view().scrollToPosition(position);
                // Posting again only while bound lets the loop end by itself once the view is
                // gone.
                handler.postDelayed(this, PAGE_DELAY);
            }
        }
    };

    public PromoPresenter(Context applicationContext, Bundle args) {
        super(applicationContext);
        promoType = PromoType.valueOf(args.getString("promo_type"));
        // The preference file name is the package name plus a fixed suffix; the free transaction
        // count read in viewChanged defaults to 0 when nothing is stored.
        preferences = applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_sign_in_preferences", Context.MODE_PRIVATE);
    }

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        position = 0;
        view().prepareRecycler(promoType, preferences.getInt("pref_free_trans_count", 0));
    }

    @Override
    protected void updateView(BaseState state) {
        super.updateView(state);
        startTimer();
    }

    @Override
    public void unbindView() {
        cancelTimer();
        super.unbindView();
    }

    public void startTimer() {
        // Removing before posting keeps at most one pending post, so repeated binds or calls never
        // stack several timers.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, PAGE_DELAY);
    }

    public void cancelTimer() {
        handler.removeCallbacks(nextPage);
    }

    public void createAccount() {
        if (!isViewBinded()) {
            return;
        }
        if (promoType == PromoType.PROFESSIONAL) {
            view().openCreateProfFragment();
        } else {
            view().openCreateDemoFragment();
        }
    }
}
