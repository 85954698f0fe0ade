/*
 * Fills in a call log row's name and number lines from the contacts lookup, using the adapter's
 * nameCache so each number is resolved once.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;

final class ItemNameTask implements Runnable {
    final String number;
    final CallLogViewHolder holder;
    final CallLogItemAdapter adapter;

    ItemNameTask(CallLogItemAdapter adapter, String number, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    public final void run() {
        String nameFromPhnbk;
        // containsKey tells a cached null, meaning no contact was found, apart from a number not
        // seen yet.
        if (!adapter.nameCache.containsKey(this.number)) {
            nameFromPhnbk = ContactUtils.getContactName(this.adapter.fragment.getActivity(), this.number);
            this.adapter.nameCache.put(this.number, nameFromPhnbk);
        } else {
            nameFromPhnbk = (String) this.adapter.nameCache.get(this.number);
        }
        // With no name found, the number goes on the name line and the second line shows the
        // unknown string.
        if (nameFromPhnbk == null || nameFromPhnbk.equals("")) {
            this.holder.nameText.setText(this.number);
            this.holder.numberText.setText(this.adapter.fragment.getString(R.string.unknown));
        } else {
            this.holder.nameText.setText(nameFromPhnbk);
            this.holder.numberText.setText(this.number);
        }
    }
}
