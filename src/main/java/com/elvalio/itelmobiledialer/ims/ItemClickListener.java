/*
 * Builds the same chat-opening intent as HistoryClickListener, launched from the adapter's
 * fragment.
 */
package com.elvalio.itelmobiledialer.ims;

/** As HistoryClickListener, for the rows of ImsHistoryAdapter. */
final class ItemClickListener extends HistoryClickListener {

    ItemClickListener(ImsHistoryAdapter adapter, long id, String groupId, String number) {
        super(adapter.fragment, groupId, number);
    }
}
