package com.elvalio.itelmobiledialer.util;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Keeps a list's scroll state for its adapter, which skips loading pictures while the list flings
 * (SCROLL_STATE_FLING). When a fling ends, the rows are bound again so they get their pictures.
 */
public final class AdapterScrollListener implements AbsListView.OnScrollListener {
    final BaseAdapter adapter;
    private int scrollState = SCROLL_STATE_IDLE;

    public AdapterScrollListener(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public final int getScrollState() {
        return scrollState;
    }

    public final int getState() {
        return scrollState;
    }

    public final void onScrollStateChanged(AbsListView view, int state) {
        boolean flingEnded = scrollState == SCROLL_STATE_FLING && state != SCROLL_STATE_FLING;
        scrollState = state;
        if (flingEnded) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
