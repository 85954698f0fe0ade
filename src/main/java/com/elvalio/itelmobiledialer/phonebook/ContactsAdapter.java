/*
 * Binds contact cursor rows for ContactsFragment. newView inflates a row and caches its views in a
 * ContactViewHolder tag, and bindView fills them from the cursor's current row. To decide on the
 * section header, bindView peeks at the previous row. Presence comes from the fragment's shared
 * presenceMap under its lock. Photos go into a per-adapter cache and are skipped while the list
 * flings.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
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
 * The contact rows: a letter header on each section's first row, the name, the free-call mark of
 * app users, the presence from the fragment's presence map and the photo.
 */
final class ContactsAdapter extends CursorAdapter {
    final ContactsFragment fragment;
    private final HashMap<Long, Bitmap> photos = new HashMap<Long, Bitmap>();

    ContactsAdapter(ContactsFragment fragment) {
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }

    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.phonebook_contact_row, null);
        ContactViewHolder holder = new ContactViewHolder();
        holder.headerView = (TextView) view.findViewById(R.id.header);
        holder.nameView = (TextView) view.findViewById(R.id.tvName);
        holder.callFreeIcon = (ImageView) view.findViewById(R.id.callfree);
        holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
        holder.presenceIcon = (ImageView) view.findViewById(R.id.presence);
        view.setTag(holder);
        return view;
    }

    public final void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        String name = cursor.getString(cursor.getColumnIndex("display_name"));
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        boolean hasPhoto = cursor.getString(cursor.getColumnIndex("photo_id")) != null;
        String title = CustomLinearLayout.sectionTitle(name);
        // The header shows on row 0 or when the previous row's title differs. At row 0
        // moveToPrevious fails and leaves the cursor before the first row, so the moveToNext below
        // returns to this row either way.
        boolean first = !cursor.moveToPrevious()
                || !title.equals(CustomLinearLayout.sectionTitle(cursor.getString(cursor.getColumnIndex("display_name"))));
        // The restore matters because the lookup column read for appUser below must come from this
        // row.
        cursor.moveToNext();
        holder.headerView.setText(title);
        holder.headerView.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.nameView.setText(name);
        // When SIPProvider.registered is false, no database lookup happens and every row gets the
        // transparent icon.
        boolean appUser = SIPProvider.registered && ChatDatabase.getInstance(context).isAppUser(
                cursor.getString(cursor.getColumnIndex("lookup")));
        holder.callFreeIcon.setImageResource(appUser ? R.drawable.ic_phonebook_inaani : R.drawable.ic_phonebook_transparent);
        PresenceInfo presence;
        // Read while holding the map's own lock; no entry for this id hides the presence icon.
        synchronized (fragment.presenceMap) {
            presence = (PresenceInfo) fragment.presenceMap.get(id);
        }
        holder.presenceIcon.setVisibility(presence == null ? View.GONE : View.VISIBLE);
        if (presence != null) {
            holder.presenceIcon.setImageResource(presenceIcon(presence.presenceState));
        }
        // A photo is loaded at most once per id and never during a fling, so a row bound mid-fling
        // shows the placeholder until it is bound again. A null load result is cached too, so that
        // contact keeps the placeholder without reloading.
        if (hasPhoto && !photos.containsKey(id) && fragment.scrollListener.getScrollState() != AdapterScrollListener.SCROLL_STATE_FLING) {
            photos.put(id, ContactUtils.loadContactPhotoLegacy(context, id));
        }
        Bitmap photo = photos.get(id);
        if (photo != null) {
            holder.contactImage.setImageBitmap(photo);
        } else {
            holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
        }
        // A fresh listener is set on each bind because recycled views move between contacts; it
        // passes this row's name and id to fragment.contactSelectedListener.
        view.setOnClickListener(new FavoriteRowClickListener(fragment.contactSelectedListener, name, id));
    }

    /** 1 online, 2 busy, 3 away; anything else offline. */
    static int presenceIcon(int state) {
        return state == 1 ? android.R.drawable.presence_online : state == 2 ? android.R.drawable.presence_busy
                : state == 3 ? android.R.drawable.presence_away : android.R.drawable.presence_offline;
    }
}
