/*
 * Binds rows of a contacts cursor (display_name, _id and photo_id columns) into invite rows with a
 * name, a checkbox and a photo, and keeps the ticked contact ids in checkedIds, which callers read
 * through getCheckedIds. newView inflates a row and caches its child views in a ContactViewHolder
 * tag; bindView then fills that holder for each cursor position. A row is flagged to show a header
 * when its name starts with a different letter from the previous row's. Photos are not decoded
 * while the shared scroll listener reports state 2.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

final class ContactsInviteAdapter extends android.support.v4.widget.CursorAdapter
{

    public ContactsInviteAdapter(InviteFriendsActivity invitefriendsactivity)
    {
        // Starts with no cursor; the loader supplies one later through swapCursor. The false
        // argument turns off auto-requery.
        super(invitefriendsactivity, null, false);
        checkedIds = null;
        activity = invitefriendsactivity;
        // The list holds boxed Long contact ids; bindView tests membership with Long.valueOf, so
        // entries must be Long values or they will never match.
        checkedIds = new ArrayList();
    }

    /**
     * Returns the field itself rather than a copy, so the caller sees later check changes as well.
     */
    public final ArrayList getCheckedIds()
    {
        return checkedIds;
    }

    /**
     * Decides whether the cursor's current row opens a new alphabetical section by comparing the
     * upper-cased first letter of its name with that of the previous row. Example: previous 'anna'
     * and current 'Ben' give A against B, a new section; previous 'Alan' and current 'anna' give A
     * against A, no header.
     */
    private static boolean isNewSection(Cursor cursor)
    {
        int position = cursor.getPosition();
        String name = cursor.getString(cursor.getColumnIndex("display_name"));
        String previousName = "";
        boolean newSection = false;
        // At position 0 moveToPosition(-1) returns false, so previousName stays empty and the
        // first row always opens a section.
        if (cursor.moveToPosition(position - 1))
        {
            int nameColumn = cursor.getColumnIndex("display_name");
            previousName = cursor.getString(nameColumn);
        }
        // The cursor is moved back to where it was, because bindView reads further columns from
        // the same cursor after this call.
        cursor.moveToPosition(position);
        if (previousName.equalsIgnoreCase(""))
        {
            newSection = true;
        } else
        {
            // Only the first character is compared; the loader's selection in
            // InviteFriendsFragment leaves out null and empty names, so there is a character to
            // take.
            String initial = name.toUpperCase(Locale.ENGLISH).substring(0, 1);
            String previousInitial = previousName.toUpperCase().substring(0, 1);
            if (!initial.equalsIgnoreCase(previousInitial))
            {
                newSection = true;
            }
        }
        return newSection;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        // A null cursor leaves the row exactly as it was.
        if (cursor != null)
        {
            boolean newSection = isNewSection(cursor);
            // The holder comes from the tag set in newView, so every view passed here must have
            // been made by this adapter.
            ContactViewHolder contactviewholder = (ContactViewHolder)view.getTag();
            contactviewholder.showHeader = newSection;
            String name = cursor.getString(cursor.getColumnIndex("display_name"));
            long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
            String photoId = cursor.getString(cursor.getColumnIndex("photo_id"));
            contactviewholder.contactId = contactId;
            contactviewholder.nameText.setText(name);
            // The checkbox state is rebuilt from checkedIds on each bind because row views are
            // recycled and would otherwise keep the state of the contact they showed last.
            if (checkedIds.contains(Long.valueOf(contactId)))
                contactviewholder.checkBox.setChecked(true);
            else
                contactviewholder.checkBox.setChecked(false);
            // The listener is attached after the stored state has been restored above.
            contactviewholder.checkBox.setOnCheckedChangeListener(new ContactCheckedListener(this));

            // The listener is the static one InviteFriendsFragment installs on the list before any
            // cursor arrives; any state other than 2 lets photos load.
            int scrollState = InviteFriendsActivity.scrollListener.getState();
            boolean flinging = false;
            switch (scrollState)
            {
            case 2: // fling: skip loading photos
            	flinging = true;
                break;
            }
            if (!flinging)
            {
                // A contact with a photo_id has its photo read through the contacts provider and
                // decoded on this thread; a contact without one gets the placeholder.
                if (photoId != null)
                {
                    ContentResolver contentresolver = InviteFriendsActivity.appContext.getContentResolver();
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    InputStream inputstream = ContactsContract.Contacts.openContactPhotoInputStream(contentresolver, uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
                    contactviewholder.photoView.setImageBitmap(bitmap);
                } else
                {
                    contactviewholder.photoView.setImageResource(R.drawable.pic_phonebook_no_image);
                }
            } else
            {
                // While flinging, the placeholder replaces whatever photo the recycled row showed
                // last, so no stale picture stays visible.
                contactviewholder.photoView.setImageResource(R.drawable.pic_phonebook_no_image);
            }
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        // Inflated with a null parent, so the inflater applies no layout params from a parent.
        View view = activity.getLayoutInflater().inflate(R.layout.invite_friends_row, null);
        ContactViewHolder contactviewholder = new ContactViewHolder();
        contactviewholder.nameText = (TextView)view.findViewById(R.id.tvName);
        contactviewholder.checkBox = (CheckBox)view.findViewById(R.id.invite);
        contactviewholder.photoView = (ImageView)view.findViewById(R.id.contact_image);
        contactviewholder.rowView = view;
        // bindView sets this flag again on every bind, so this value holds only until the first
        // bind.
        contactviewholder.showHeader = isNewSection(cursor);
        view.setTag(contactviewholder);
        return view;
    }

    @Override
    public final boolean areAllItemsEnabled()
    {
        return false;
    }

    final InviteFriendsActivity activity;
    ArrayList checkedIds;
}
