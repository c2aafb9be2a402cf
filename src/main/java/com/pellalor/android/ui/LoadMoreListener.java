/*
 * Turns a list's scroll callbacks into page requests: onScroll reads the row count and visible
 * range on each call, keeps the page counter, the count at the last arrival and a waiting flag,
 * and calls onLoadMore when the visible rows come near the end. The subclass fetches and appends
 * rows, and the next onScroll that sees a larger count ends the wait.
 */
package com.pellalor.android.ui;

import android.widget.AbsListView;

/**
 * Scroll listener that asks for the next page when the list is scrolled to within
 * {@code threshold} rows of its end. It asks once per page: after a call it waits until the
 * list has grown before it can ask again, so a last page that adds nothing ends the calls.
 */
public abstract class LoadMoreListener implements AbsListView.OnScrollListener {

    private static final int DEFAULT_THRESHOLD = 5;

    private final int threshold;

    /**
     * Pages loaded so far; the next call asks for page + 1.
     */
    private int page = 0;

    /**
     * Row count seen when the last page arrived.
     */
    private int previousTotal = 0;

    /**
     * True from a call until the list has grown.
     */
    private boolean loading = true;

    public LoadMoreListener() {
        this(DEFAULT_THRESHOLD);
    }

    public LoadMoreListener(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Called when more rows are wanted.
     *
     * @param page the page to load, 2 for the first call after the first page
     * @param totalItemsCount rows in the list now
     */
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The list shrank (it was refreshed or cleared): start again from the first page.
        if (totalItemCount < previousTotal) {
            page = 0;
            previousTotal = totalItemCount;
            loading = true;
        }

        // Because loading starts true, the first non-empty count is taken as page 1 without a
        // call.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
            page++;
        }

        // With threshold 5 and 20 rows, first visible 8 and 7 visible give 8 + 7 + 5 = 20 >= 20,
        // so page 2 is asked for with 20 as the count.
        if (!loading && firstVisibleItem + visibleItemCount + threshold >= totalItemCount) {
            loading = true;
            onLoadMore(page + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
