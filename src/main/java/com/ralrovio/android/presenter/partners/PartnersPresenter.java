/*
 * Feeds the partners screen a fixed list of partner cards: nothing is loaded, the list is rebuilt
 * from resources on each view update, and the view state carries nothing beyond the base class.
 */
package com.ralrovio.android.presenter.partners;

import android.content.Context;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.partners.Partner;
import com.ralrovio.android.model.objects.partners.PartnerType;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.partners.IPartnersView;

import java.util.ArrayList;

/**
 * Presentation layer for the partners list: hands the bound view the partner cards.
 */
public class PartnersPresenter extends BasePresenter<IPartnersView, BaseState> {

    public PartnersPresenter(Context context) {
        super(context);
    }

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }

    @Override
    protected void updateView(BaseState viewState) {
        super.updateView(viewState);
        final ArrayList<Partner> partners = new ArrayList<>();
        // Only one card exists, made of its partner type plus icon, title, description and
        // background resource ids.
        partners.add(new Partner(PartnerType.MenuPay, R.drawable.ic_menupay, R.string.menupay,
              R.string.menupay_desc, R.drawable.menupay_background));
        view().setPartners(partners);
    }
}
