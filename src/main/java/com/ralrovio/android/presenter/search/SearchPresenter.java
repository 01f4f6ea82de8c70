/*
 * Minimal search presenter: its view state is a new SearchState, updateView does nothing, and it
 * exposes the inherited dataManager to callers.
 */
package com.ralrovio.android.presenter.search;

import android.content.Context;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.search.ISearchFragment;

public class SearchPresenter extends BasePresenter<ISearchFragment,SearchState> {

    public static final String TAG = "SearchPresenter";

    public SearchPresenter(Context context) {
        super(context);
    }

    @Override
    protected SearchState createViewState() {
        return new SearchState();
    }

    /**
     * Left empty on purpose, so binding or updating the state starts no loading here.
     */
    @Override
    protected void updateView(SearchState state) {

    }

    public DataApi getDataManager() {
        return dataManager;
    }
}
