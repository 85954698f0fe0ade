package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * Opens the chat with the clicked friend: asks the service with "startims".
 */
final class FriendRowClickListener
    implements View.OnClickListener
{

    FriendRowClickListener(FriendsAdapter friendsadapter, String s)
    {
        super();
        adapter = friendsadapter;
        number = s;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("startims", number);
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
    }

    final FriendsAdapter adapter;
    final String number;
}
