/*
 * Empty view-state type that InsertEnclosurePresenter creates for its base presenter.
 */
package com.ralrovio.android.presenter.expensereport.addenclosure;

import com.ralrovio.android.presenter.BaseState;

import java.util.ArrayList;

class InsertEnclosureState extends BaseState {

    InsertEnclosureState() {
        new ArrayList<>();
    }
}
