package com.ralrovio.android.view.dashboard.history;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end. One request at a time: loading
 * stays set until setLoaded(); after lastPageLoaded() nothing more is asked until resetState().
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows before the end the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private boolean loading = true;
    private boolean lastPage = false;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        if (loading || lastPage) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public void setLoaded() {
        loading = false;
    }

    public void lastPageLoaded() {
        lastPage = true;
    }

    public void resetState() {
        currentPage = 0;
        loading = true;
        lastPage = false;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
