/*
 * Asks a subclass for more rows as the list scrolls down: near the end of the loaded items, and
 * unless isLoading or isLastPage is set, it calls loadPage.
 */
package com.ralrovio.android.dashboards.time.widgets

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationScrollListener(private val layoutManager: LinearLayoutManager)
    : RecyclerView.OnScrollListener() {

    companion object{
        const val PAGE_SIZE = 10
        const val VISIBLE_THRESHOLD = 3
    }

    var isLoading: Boolean = false
    var isLastPage: Boolean = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            val childCount = layoutManager.itemCount
            val firstVisibleItemPosition =
                    layoutManager.findLastVisibleItemPosition()

            if (!isLoading && !isLastPage) {
                // For example, with 20 items and last visible position 17, 17 + 3 = 20 triggers a
                // load.
                if (firstVisibleItemPosition + VISIBLE_THRESHOLD >= childCount) {
                    // Set before loadPage so later scroll events skip it; it stays set until
                    // cleared or reset runs.
                    isLoading = true
                    loadPage(PAGE_SIZE)
                }
            }
        }
    }

    fun reset() {
        isLoading = false
        isLastPage = false
    }

    abstract fun loadPage(pageSize: Int)

}
