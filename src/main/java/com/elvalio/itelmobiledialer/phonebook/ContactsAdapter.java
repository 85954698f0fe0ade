package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.PresenceInfo;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.HashMap;

/**
 * Binds the contact rows: a letter header on the first row of each section, the name, the
 * free-call mark for app users, the presence from the fragment's presence map, and the photo.
 */
final class ContactsAdapter extends android.support.v4.widget.CursorAdapter
{

    ContactsAdapter(ContactsFragment contactsfragment)
    {
        super(contactsfragment.getActivity(), null, false);
        fragment = contactsfragment;
        bitmapCache = new HashMap();
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.phonebook_contact_row, null);
        view.setBackgroundResource(Build.VERSION.SDK_INT >= 11 ?
                R.drawable.phonebook_list_background_activated :
                R.drawable.phonebook_list_background);
        ContactViewHolder holder = new ContactViewHolder();
        holder.headerView = (TextView)view.findViewById(R.id.header);
        holder.nameView = (TextView)view.findViewById(R.id.tvName);
        holder.callFreeIcon = (ImageView)view.findViewById(R.id.callfree);
        holder.contactImage = (ImageView)view.findViewById(R.id.contact_image);
        holder.presenceIcon = (ImageView)view.findViewById(R.id.presence);
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        ContactViewHolder holder = (ContactViewHolder)view.getTag();
        String name = cursor.getString(cursor.getColumnIndex("display_name"));
        String lookup = cursor.getString(cursor.getColumnIndex("lookup"));
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        boolean hasPhoto = cursor.getString(cursor.getColumnIndex("photo_id")) != null;
        int position = cursor.getPosition();

        String title = CustomLinearLayout.sectionTitle(name);
        String previous = null;
        if (cursor.moveToPrevious())
            previous = CustomLinearLayout.sectionTitle(cursor.getString(cursor.getColumnIndex("display_name")));
        cursor.moveToPosition(position);
        if (title.equals(previous))
        {
            holder.headerView.setVisibility(View.GONE);
        } else
        {
            holder.headerView.setText(title);
            holder.headerView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(name);

        if (SIPProvider.registered && ChatDatabase.getInstance(ContactsFragment.appContext).isAppUser(lookup))
            holder.callFreeIcon.setImageResource(R.drawable.ic_phonebook_inaani);
        else
            holder.callFreeIcon.setImageResource(R.drawable.ic_phonebook_transparent);

        PresenceInfo presence;
        synchronized (fragment.presenceMap)
        {
            presence = (PresenceInfo)fragment.presenceMap.get(Long.valueOf(id));
        }
        if (presence == null)
        {
            holder.presenceIcon.setVisibility(View.GONE);
        } else
        {
            holder.presenceIcon.setImageResource(presenceIcon(presence.presenceState));
            holder.presenceIcon.setVisibility(View.VISIBLE);
        }

        Bitmap bitmap = null;
        if (hasPhoto && fragment.scrollListener.getScrollState() != AdapterScrollListener.SCROLL_STATE_FLING)
        {
            // A missing photo is cached too, so each contact is queried once.
            Long key = Long.valueOf(id);
            if (!bitmapCache.containsKey(key))
                bitmapCache.put(key, ContactUtils.loadContactPhotoLegacy(context, key));
            bitmap = (Bitmap)bitmapCache.get(key);
        }
        if (bitmap != null)
            holder.contactImage.setImageBitmap(bitmap);
        else
            holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);

        view.setOnClickListener(new ContactRowClickListener(this, name, id, position));
    }

    /** Presence codes: 1 online, 2 busy, 3 away; anything else is offline. */
    static int presenceIcon(int state)
    {
        switch (state)
        {
        case 1:
            return android.R.drawable.presence_online;
        case 2:
            return android.R.drawable.presence_busy;
        case 3:
            return android.R.drawable.presence_away;
        default:
            return android.R.drawable.presence_offline;
        }
    }

    final ContactsFragment fragment;
    private HashMap bitmapCache;
}
