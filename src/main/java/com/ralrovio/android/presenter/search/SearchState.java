package com.ralrovio.android.presenter.search;

import com.ralrovio.android.presenter.BaseState;

/**
 * State of the option list screens. Adds no fields; all of its state comes from BaseState.
 */
public class SearchState extends BaseState {
}
