/*
 * Fills in a caller row's name and number lines from a contacts lookup, using the adapter's
 * nameCache so each number is looked up once.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;

final class CallerNameTask implements Runnable {
    final String number;
    final CallerViewHolder holder;
    final CallLogAdapter adapter;

    CallerNameTask(CallLogAdapter adapter, String number, CallerViewHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    public final void run() {
        String nameFromPhnbk;
        // containsKey is used so that a cached null, meaning no contact, is not looked up again.
        if (!adapter.nameCache.containsKey(this.number)) {
            nameFromPhnbk = ContactUtils.getContactName(this.adapter.fragment.getActivity(), this.number);
            this.adapter.nameCache.put(this.number, nameFromPhnbk);
        } else {
            nameFromPhnbk = (String) this.adapter.nameCache.get(this.number);
        }
        // When there is no contact name, the number moves to the name line and the second line
        // shows the unknown string.
        if (nameFromPhnbk == null || nameFromPhnbk.equals("")) {
            this.holder.nameText.setText(this.number);
            this.holder.numberText.setText(this.adapter.fragment.getString(R.string.unknown));
        } else {
            this.holder.nameText.setText(nameFromPhnbk);
            this.holder.numberText.setText(this.number);
        }
    }
}
