/*
 * Scroll listener that calls onLoadMore with the current item count when the list nears its end,
 * then waits until the count grows before it can fire again.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private int visibleThreshold = 5;
	private int pageCount = 0;
	private int previousTotalItemCount = 0;
	private boolean loading = true;
	private int startPage = 0;

	public abstract void onLoadMore(int count);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A smaller count means the list was reset, so paging restarts; an empty list also re-arms
		// the wait for items.
		if (totalItemCount < previousTotalItemCount) {
			this.pageCount = startPage;
			this.previousTotalItemCount = totalItemCount;
			if (totalItemCount == 0) {
                this.loading = true;
            }
		}

		if (loading) {
			if (totalItemCount > previousTotalItemCount) {
				loading = false;
				previousTotalItemCount = totalItemCount;
				pageCount++;
			}
		}

		// Example: 20 items, 10 visible, first visible 5 gives 10 <= 5 + 5, so it fires.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			onLoadMore(totalItemCount);
			loading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // noop
	}
}
