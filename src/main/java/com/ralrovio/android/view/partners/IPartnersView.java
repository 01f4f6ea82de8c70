package com.ralrovio.android.view.partners;

import com.ralrovio.android.model.objects.partners.Partner;
import com.ralrovio.android.view.IView;

import java.util.ArrayList;

/**
 * Calls the presenter makes into the partners list screen.
 */
public interface IPartnersView extends IView {
    void setPartners(ArrayList<Partner> partners);
}
