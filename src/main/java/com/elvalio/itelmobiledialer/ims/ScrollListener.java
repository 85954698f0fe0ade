package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

/**
 * Loads the next older page when the user reaches the top of the chat, and holds thumbnail loading
 * back while the list flings.
 */
final class ScrollListener implements AbsListView.OnScrollListener {
    final SendMessageActivity activity;
    private int scrollState = SCROLL_STATE_IDLE;

    ScrollListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        activity.thumbLoader.setScrolling(scrollState == SCROLL_STATE_FLING);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a user's scroll asks for a page. hasMore is set by onLoadFinished once no older rows
        // are left; a list shorter than the pages asked for is still loading or complete.
        if (scrollState == SCROLL_STATE_IDLE || firstVisibleItem != 0 || totalItemCount == 0) {
            return;
        }
        if (!activity.hasMore && totalItemCount >= activity.pageIndex * 50) {
            activity.pageIndex++;
            activity.loadRequested = true;
            activity.getSupportLoaderManager().restartLoader(0, null, activity);
        }
    }
}
