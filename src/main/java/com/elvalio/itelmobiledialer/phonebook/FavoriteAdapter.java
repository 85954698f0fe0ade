/*
 * Shows the contacts that FavoriteFragment's loader returns as list rows. newView builds each row
 * once and stores its child views in a ContactViewHolder tag. bindView fills a row for the
 * cursor's current position: the name, a free-call icon and a cached photo, plus a click listener
 * that carries the row's name, id and position. Photos are cached by lookup key. They are shown as
 * a placeholder while the list is flinging.
 */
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

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.HashMap;

final class FavoriteAdapter extends android.support.v4.widget.CursorAdapter {

    /**
     * Maps a lookup key to its photo. A null photo is stored too, so a contact without a picture
     * is looked up only once.
     */
    private HashMap bitmapCache = null;

    final FavoriteFragment fragment;

    public FavoriteAdapter(FavoriteFragment fragment) {
	// The cursor starts as null, so the list is empty until the fragment calls swapCursor with
	// loaded data.
	super(fragment.getActivity(), null, true);

	this.fragment = fragment;
	bitmapCache = new HashMap();
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup vg) {
	LayoutInflater inflater = fragment.getLayoutInflater(fragment.savedState);
	View view = inflater.inflate(R.layout.phonebook_contact_row, null);
	
	// The row layout's header view is hidden, so favorite rows show no section header.
	View listRowView = view.findViewById(R.id.header);
	listRowView.setVisibility(View.GONE);

	listRowView = view;
	// The activated background is used on API 11 and later, where views have an activated state
	// that can mark the checked row.
	listRowView.setBackgroundResource(Build.VERSION.SDK_INT >= 11 ?
		R.drawable.phonebook_list_background_activated :
		R.drawable.phonebook_list_background);

	// Caches the child views so bindView reads them from the tag instead of searching the row
	// again.
	ContactViewHolder holder = new ContactViewHolder();
	holder.nameView = (TextView) listRowView.findViewById(R.id.tvName);
	holder.callFreeIcon = (ImageView)listRowView.findViewById(R.id.callfree);
	holder.contactImage = (ImageView) listRowView.findViewById(R.id.contact_image);

	listRowView.setTag(holder);
	return listRowView;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
	ContactViewHolder holder = (ContactViewHolder)view.getTag();
	String name = cursor.getString(cursor.getColumnIndex
		("display_name"));
	String lookup_id = cursor.getString(cursor.getColumnIndex
		("lookup"));

	long _id = cursor.getLong(cursor.getColumnIndex("_id"));
	holder.nameView.setText(name);
	// A reused row may hold another contact's icon, so each branch sets the icon. The transparent
	// drawable is used when SIP is not registered or the lookup key is not an app user.
	if(SIPProvider.registered && ChatDatabase.getInstance(FavoriteFragment.appContext)
		.isAppUser(lookup_id))
	    holder.callFreeIcon.setImageResource(R.drawable.ic_phonebook_inaani);
	else
	    holder.callFreeIcon.setImageResource(R.drawable.ic_phonebook_transparent);

	Bitmap bitmap = null;
	if(!bitmapCache.containsKey(lookup_id)) {
	    bitmap = ContactUtils.loadPhotoByLookupKey(fragment
		    .getActivity(), lookup_id);
	    bitmapCache.put(lookup_id, bitmap);
	} else {
	    bitmap = (Bitmap)bitmapCache.get(lookup_id);
	}
	
	// The placeholder is shown while flinging or when the contact has no photo.
	if(fragment.scrollListener.getScrollState() != AdapterScrollListener.SCROLL_STATE_FLING && bitmap != null) {
	    holder.contactImage.setImageBitmap(bitmap);
	} else { // While list is fling
	    holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
	}

	// The position is read at bind time because the cursor moves for every row it binds.
	int itemPosition = cursor.getPosition();

	view.setOnClickListener(new FavoriteRowClickListener(this, name, _id, itemPosition));
    }
}
