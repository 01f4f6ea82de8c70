package com.ralrovio.android.view.auth.solutions;

import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.auth.promo.adapter.PromoType;

/**
 * The account-type chooser.
 */
public interface ISolutionsDescView extends IView {

    void openPromoFragment(PromoType promoType);
}
