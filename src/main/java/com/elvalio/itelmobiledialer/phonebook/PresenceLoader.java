package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * Loads the presence of the phone's contacts: one row per friend in ChatDatabase whose number
 * belongs to a contact, with the columns _id (the contact's id), number, presencestate and
 * presencenote. Reloads when the presence data or the contacts change, and redraws the contact
 * rows.
 */
final class PresenceLoader extends AsyncTaskLoader<Cursor>
{

    PresenceLoader(ContactsFragment contactsfragment, Context context)
    {
        super(context);
        fragment = contactsfragment;
        observer = new ForceLoadContentObserver();
    }

    @Override
    public final Cursor loadInBackground()
    {
        MatrixCursor presence = new MatrixCursor(new String[] {
            "_id", "number", "presencestate", "presencenote"
        });
        Cursor friends = ChatDatabase.getInstance(getContext()).getFriends();
        if (friends == null)
            return presence;
        try
        {
            while (friends.moveToNext())
            {
                String number = friends.getString(friends.getColumnIndex("number"));
                long contactId = ContactUtils.getContactId(getContext(), number);
                if (contactId >= 0)
                    presence.addRow(new Object[] {
                        Long.valueOf(contactId), number,
                        Integer.valueOf(friends.getInt(friends.getColumnIndex("presencestate"))),
                        friends.getString(friends.getColumnIndex("presencenote"))
                    });
            }
        }
        finally
        {
            friends.close();
        }
        return presence;
    }

    @Override
    public final void deliverResult(Cursor data)
    {
        if (isReset())
        {
            if (data != null)
                data.close();
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted())
        {
            super.deliverResult(data);
            if (fragment.contactAdapter != null)
                fragment.contactAdapter.notifyDataSetChanged();
        }
        if (old != null && old != data && !old.isClosed())
            old.close();
    }

    @Override
    protected final void onStartLoading()
    {
        if (!registered)
        {
            getContext().getContentResolver().registerContentObserver(ChatDatabase.PRESENCE_URI, true, observer);
            getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
            registered = true;
        }
        if (cursor != null)
            deliverResult(cursor);
        if (takeContentChanged() || cursor == null)
            forceLoad();
    }

    @Override
    public final void onCanceled(Cursor data)
    {
        if (data != null && !data.isClosed())
            data.close();
    }

    @Override
    protected final void onStopLoading()
    {
        cancelLoad();
    }

    @Override
    protected final void onReset()
    {
        onStopLoading();
        if (registered)
        {
            getContext().getContentResolver().unregisterContentObserver(observer);
            registered = false;
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        cursor = null;
    }

    final ContactsFragment fragment;
    private final ForceLoadContentObserver observer;
    private boolean registered;
    private Cursor cursor;
}
