package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

/**
 * Loads the friends (the app's users) with their presence from ChatDatabase, and again whenever
 * the presence data changes (ChatDatabase.PRESENCE_URI).
 */
final class FriendsLoader extends AsyncTaskLoader<Cursor>
{

    FriendsLoader(FriendsFragment friendsfragment, Context context)
    {
        super(context);
        fragment = friendsfragment;
        observer = new ForceLoadContentObserver();
    }

    @Override
    public final Cursor loadInBackground()
    {
        Cursor friends = ChatDatabase.getInstance(getContext()).getFriends();
        if (friends != null)
            friends.getCount();
        return friends;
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
            super.deliverResult(data);
        if (old != null && old != data && !old.isClosed())
            old.close();
    }

    @Override
    protected final void onStartLoading()
    {
        if (!registered)
        {
            getContext().getContentResolver().registerContentObserver(ChatDatabase.PRESENCE_URI, true, observer);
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

    final FriendsFragment fragment;
    private final ForceLoadContentObserver observer;
    private boolean registered;
    private Cursor cursor;
}
