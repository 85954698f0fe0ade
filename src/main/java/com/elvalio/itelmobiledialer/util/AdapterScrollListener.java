/*
 * Tracks a list's scroll state so its adapter can skip work during a fling.
 */
package com.elvalio.itelmobiledialer.util;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/** A list's scroll state for its adapter, which skips pictures while it flings; after a fling the rows bind again. */
public final class AdapterScrollListener implements AbsListView.OnScrollListener {
    final BaseAdapter adapter;
    private int state;

    public AdapterScrollListener(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public final int getScrollState() {
        return state;
    }

    public final int getState() {
        return state;
    }

    public final void onScrollStateChanged(AbsListView view, int newState) {
        // Once a fling stops, the adapter is notified, so rows bound without pictures during it
        // bind again with them; other state changes leave the rows as they are.
        if (state == SCROLL_STATE_FLING && newState != SCROLL_STATE_FLING) {
            adapter.notifyDataSetChanged();
        }
        state = newState;
    }

    public final void onScroll(AbsListView view, int first, int visible, int total) {
    }
}
