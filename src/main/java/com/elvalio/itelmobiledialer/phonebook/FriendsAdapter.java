package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.HashMap;

/**
 * Binds the friend rows: name (the contact's, else the number), status note, presence icon and
 * photo. A click opens the chat with that friend.
 */
final class FriendsAdapter extends android.support.v4.widget.CursorAdapter
{

    FriendsAdapter(FriendsFragment friendsfragment)
    {
        super(friendsfragment.getActivity(), null, false);
        fragment = friendsfragment;
        photoCache = new HashMap();
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.ims_friends_row, null);
        FriendViewHolder holder = new FriendViewHolder();
        holder.nameView = (TextView)view.findViewById(R.id.tvName);
        holder.statusView = (TextView)view.findViewById(R.id.status);
        holder.stateIcon = (ImageView)view.findViewById(R.id.state);
        holder.contactImage = (ImageView)view.findViewById(R.id.contact_image);
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        FriendViewHolder holder = (FriendViewHolder)view.getTag();
        String number = cursor.getString(cursor.getColumnIndex("number"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        if (name == null || name.length() == 0)
            name = ContactUtils.getContactName(context, number);
        holder.nameView.setText(name == null || name.length() == 0 ? number : name);
        String note = cursor.getString(cursor.getColumnIndex("presencenote"));
        holder.statusView.setText(note == null ? "" : note);
        holder.stateIcon.setImageResource(ContactsAdapter.presenceIcon(cursor.getInt(cursor.getColumnIndex("presencestate"))));

        Bitmap bitmap = null;
        if (fragment.scrollListener.getScrollState() != AdapterScrollListener.SCROLL_STATE_FLING)
        {
            // A missing photo is cached too, so each number is queried once.
            if (!photoCache.containsKey(number))
                photoCache.put(number, ContactUtils.getContactPhoto(context, number));
            bitmap = (Bitmap)photoCache.get(number);
        }
        if (bitmap != null)
            holder.contactImage.setImageBitmap(bitmap);
        else
            holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);

        view.setOnClickListener(new FriendRowClickListener(this, number));
    }

    final FriendsFragment fragment;
    private HashMap photoCache;
}
