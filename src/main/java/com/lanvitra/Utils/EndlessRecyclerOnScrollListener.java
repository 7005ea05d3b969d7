/*
 * Pages a RecyclerView backed by a LinearLayoutManager: each scroll compares the scroll position
 * with the item count and, near the end, calls the subclass's onLoadMore with the next page
 * number. A loading flag blocks further calls until the item count grows.
 */
package com.lanvitra.Utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

abstract public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private int previousTotal = 0;
    private boolean loading = true;
    protected int visibleThreshold = 10;

    private int current_page = 0;
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int visibleThreshold) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this(linearLayoutManager, 10);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // A pending request counts as finished only once the item count exceeds the last recorded
        // total; until then loading stays true.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example with visibleThreshold 10: 50 items, 8 on screen and first visible 32 give 42 <=
        // 42, so page 1 is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            current_page++;

            onLoadMore(current_page);

            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);

    /**
     * Sets loading to false, so the next scroll can request page 1 without waiting for the count
     * to grow.
     */
    public void reset() {
        previousTotal = 0;
        loading = false;
        current_page = 0;
    }

    /**
     * Steps the page back so the next onLoadMore passes the same number again.
     */
    public void decreasePagingCount() {
        current_page--;
    }
}
