package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.ArrayList;

/**
 * The numbers of the contact on the details screen. Picking one makes it the number the call, SMS
 * and chat buttons use, and shows those buttons. While the dialer is registered each number shows
 * the free-call mark.
 */
final class PhoneListAdapter extends BaseAdapter
{

    PhoneListAdapter(ShowDetailsFragment showdetailsfragment, Context context1, ArrayList arraylist)
    {
        super();
        fragment = showdetailsfragment;
        context = context1;
        numbers = arraylist;
    }

    @Override
    public final int getCount()
    {
        return numbers.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return numbers.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.phonebook_phone_row, viewgroup, false);
        String number = (String)numbers.get(i);
        ((TextView)view.findViewById(R.id.number)).setText(number);
        ((ImageView)view.findViewById(R.id.callfree)).setImageResource(SIPProvider.registered ?
                R.drawable.ic_phonebook_inaani : R.drawable.ic_phonebook_transparent);
        view.setOnClickListener(new PhoneRowClickListener(this, number));
        return view;
    }

    final ShowDetailsFragment fragment;
    private final Context context;
    private final ArrayList numbers;
}
