/*
 * Watches the chat list's scrolling. The scroll state is kept so onScroll can tell a user scroll
 * or fling from the list's own layout passes, and flinging pauses the activity's thumbnail loader.
 * Reaching row 0 restarts loader 0 for the next page.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

/**
 * Loads the next older page when the user scrolls to the top of the chat, and holds thumbnail
 * loading back while the list flings.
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
        // onLoadFinished sets hasMore once no older rows are left
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem == 0 && !activity.hasMore && totalItemCount >= activity.pageIndex * 50) {
            activity.pageIndex++;
            activity.loadRequested = true;
            activity.getSupportLoaderManager().restartLoader(0, null, activity);
        }
    }
}
