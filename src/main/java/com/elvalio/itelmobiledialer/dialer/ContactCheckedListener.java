package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;

/**
 * A row's check box changed: adds the row's contact id to the adapter's checked ids, or removes
 * it. The id is the one in the holder of the row the box sits in.
 */
final class ContactCheckedListener
    implements CompoundButton.OnCheckedChangeListener
{

    ContactCheckedListener(ContactsInviteAdapter contactsinviteadapter)
    {
        super();
        adapter = contactsinviteadapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        ContactViewHolder holder = null;
        Object view = compoundbutton;
        while (holder == null && view instanceof View)
        {
            if (((View)view).getTag() instanceof ContactViewHolder)
                holder = (ContactViewHolder)((View)view).getTag();
            else
                view = ((View)view).getParent();
        }
        if (holder == null)
            return;
        Long id = Long.valueOf(holder.contactId);
        if (flag)
        {
            if (!adapter.getCheckedIds().contains(id))
                adapter.getCheckedIds().add(id);
        } else
        {
            adapter.getCheckedIds().remove(id);
        }
    }

    final ContactsInviteAdapter adapter;
}
