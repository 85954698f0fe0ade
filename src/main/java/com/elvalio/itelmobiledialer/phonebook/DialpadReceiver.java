package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Listens on the dialpad broadcast: when the registration changes, the details screen redraws its
 * numbers, whose free-call marks follow the registration.
 */
final class DialpadReceiver extends BroadcastReceiver
{

    DialpadReceiver(ShowDetailsFragment showdetailsfragment)
    {
        super();
        fragment = showdetailsfragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (!intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image"))
            return;
        View root = fragment.getView();
        if (root == null)
            return;
        ListView phoneList = (ListView)root.findViewById(R.id.phoneno);
        if (phoneList.getAdapter() instanceof PhoneListAdapter)
            ((PhoneListAdapter)phoneList.getAdapter()).notifyDataSetChanged();
    }

    final ShowDetailsFragment fragment;
}
