package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * A number on the details screen was picked: it becomes the number the option buttons use, and
 * the call, SMS and chat buttons show.
 */
final class PhoneRowClickListener
    implements View.OnClickListener
{

    PhoneRowClickListener(PhoneListAdapter phonelistadapter, String s)
    {
        super();
        adapter = phonelistadapter;
        number = s;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.fragment.phoneNumber = number;
        View root = adapter.fragment.getView();
        if (root != null)
            root.findViewById(R.id.show_options_layout).setVisibility(View.VISIBLE);
    }

    final PhoneListAdapter adapter;
    final String number;
}
