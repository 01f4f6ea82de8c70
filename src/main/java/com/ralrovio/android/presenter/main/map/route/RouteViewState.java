/*
 * Keeps the address suggestion list for RoutePresenter so updateView can show it again; the from
 * and to addresses passed to the setters are not stored.
 */
package com.ralrovio.android.presenter.main.map.route;

import com.ralrovio.android.model.objects.mileage.RecentPlace;
import com.ralrovio.android.presenter.BaseState;

import java.util.ArrayList;

class RouteViewState extends BaseState {

    private ArrayList<RecentPlace> addresses;

    ArrayList<RecentPlace> getAddresses() {
        return addresses;
    }

    void setAddresses(ArrayList<RecentPlace> addresses) {
        this.addresses = addresses;
    }

    void setFromAddress(String fromAddress) {

    }

    void setToAddress(String toAddress) {

    }
}
