/*
 * View state for the enclosure list screen, keeping nothing beyond the base state.
 */
package com.ralrovio.android.presenter.expensereport.enclosurelist;

import com.ralrovio.android.presenter.BaseState;

import java.util.ArrayList;

class EnclosureListState extends BaseState {
    EnclosureListState() {
        new ArrayList<>();
    }
}
