package com.ralrovio.android.view.auth.promo;

import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.auth.promo.adapter.PromoType;

/**
 * The promo pager in front of a sign-up form.
 */
public interface IPromoView extends IView {

    void openCreateDemoFragment();

    void openCreateProfFragment();

    void prepareRecycler(PromoType promoType, int freeTransactionCount);

    void scrollToPosition(int position);
}
