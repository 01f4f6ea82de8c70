/*
 * Turns the two choices into navigation: each method asks a bound view to open the promo pages
 * with the matching PromoType. While no view is bound, a call does nothing.
 */
package com.ralrovio.android.presenter.auth.solutions;

import android.content.Context;

import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.auth.promo.adapter.PromoType;
import com.ralrovio.android.view.auth.solutions.ISolutionsDescView;

/**
 * The account-type chooser: a professional or a demo account each go on to their promo pages.
 */
public class SolutionsDescPresenter extends BasePresenter<ISolutionsDescView, BaseState> {

    public SolutionsDescPresenter(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }

    public void createProfAccount() {
        if (isViewBinded()) {
            view().openPromoFragment(PromoType.PROFESSIONAL);
        }
    }

    public void createDemoAccount() {
        if (isViewBinded()) {
            view().openPromoFragment(PromoType.DEMO);
        }
    }
}
