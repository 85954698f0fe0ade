/*
 * Renders rows of chat history from a cursor: one conversation per row, either a single number or
 * a group. Each row gets a date header, a contact name and photo, a message preview and an unread
 * badge. The adapter reads and writes fields of ImsHistoryFragment directly, including
 * selectionMode, selectedNumbers, itemCount, endReached and the saved scroll position. It also
 * triggers the next page load when the last loaded row is bound. Name and photo lookups are cached
 * by number for the life of the adapter.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.MessageFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class ImsHistoryAdapter extends CursorAdapter {

    final ImsHistoryFragment fragment;
    /**
     * Null results are cached as well, so a number with no contact is looked up once. Entries are
     * only added and never removed.
     */
    private HashMap nameCache = new HashMap();
    private HashMap photoCache = new HashMap();



    public ImsHistoryAdapter(ImsHistoryFragment fragment) {
        // The adapter starts with no cursor and with auto-requery off, so rows appear only after a
        // cursor is swapped in.
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }

    @Override
    public final void bindView(View convertView, Context context,
                               Cursor cursor) {
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // The scroll position is saved on every bind so that onLoadFinished can restore it with
        // setSelectionFromTop after a larger page replaces the cursor.
        fragment.firstVisiblePosition = fragment.historyList.getFirstVisiblePosition();
        View firstChild = fragment.historyList.getChildAt(0);
        fragment.scrollOffset = (firstChild == null) ? 0 : firstChild.getTop();

        if (fragment.selectionMode) {
            holder.selectBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectBox.setVisibility(View.GONE);
            holder.selectBox.setChecked(false);
        }

        // last loaded item reached: load the next page
        if (cursor.getPosition() == fragment.itemCount - 1 && !fragment.endReached) {
            // This reruns the fragment's loader 0. endReached, which onLoadFinished sets when a
            // load leaves the count unchanged, stops this from repeating once all rows are loaded.
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }

        String number = cursor.getString(cursor
                .getColumnIndex("number"));

        String content = cursor.getString(cursor.getColumnIndex("messagecontent"));
        int msgType = cursor.getInt(cursor.getColumnIndex("messagetype"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("date"));
        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        String groupChatId = cursor.getString(cursor.getColumnIndex("groupid"));

        // date header, shown when the day differs from the previous item
        int currentPosition = cursor.getPosition();
        // Dates are compared as formatted day strings, so any two times on the same calendar day
        // match.
        DateFormat dfDate = new SimpleDateFormat("dd, MMM yyyy");
        String dateShown = dfDate.format(cursor.getLong(cursor
                .getColumnIndex("date")));
        String previousDate = "";
        // Reads the previous row's date and then moves the cursor back, because the cursor is
        // shared with the caller. At position 0 the move fails and previousDate stays empty, so the
        // first row always gets a header.
        if (cursor.moveToPosition(currentPosition - 1)) {
            previousDate = dfDate.format(cursor.getLong(cursor
                    .getColumnIndex("date")));
        }
        cursor.moveToPosition(currentPosition);
        // A header shows when there is no previous date (the first row) or when the previous row
        // falls on another day. A run of rows on one day therefore shows the header only once,
        // above the first of them.
        boolean shouldShowHeader = (!previousDate.equalsIgnoreCase(""))
                && (dateShown.equalsIgnoreCase(previousDate)) ? false : true;
        if (shouldShowHeader) {
            holder.headerLayout.setVisibility(View.VISIBLE);

            DateFormat dfDate2 = new SimpleDateFormat("dd, MMM yyyy");
            dateShown = dfDate2.format(new Date(timeStamp));

            // The header says Today when the row's day matches the current day, and Yesterday when
            // it matches the day 86400000 ms (24 hours) earlier. Any other day shows the formatted
            // date.
            if (dateShown.equals(dfDate2.format(new Date()))) {
                dateShown = fragment.getString(R.string.today);
            } else if (dateShown.equals(dfDate2.format(new Date(
                    System.currentTimeMillis() - 86400000)))) {
                dateShown = fragment.getString(R.string.yesterday);
            }

            holder.headerText.setText(dateShown);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }

        holder.groupId = groupChatId;

        // The checkbox state follows whether this row's group id is in the fragment's
        // selectedNumbers list.
        if (fragment.selectedNumbers.contains(groupChatId)) {
            holder.selectBox.setChecked(true);
        }else {
            holder.selectBox.setChecked(false);
        }

        holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timeStamp)));


        // Types 1 and 2 both use the incoming icon and 0 uses the outgoing one. Any other value
        // leaves the background the recycled view already had.
        if (msgType==1) {
            holder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);
        } else if (msgType==0) {
            holder.typeIcon.setBackgroundResource(R.drawable.ims_outgoing);
        } else if (msgType==2) {
            holder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);
        }

        String name = null;

        // containsKey is checked rather than the value, so a cached null counts as a hit.
        if (!nameCache.containsKey(number)) {
            name = ContactUtils.getContactName(fragment.getActivity(), number);
            nameCache.put(number, name);
        } else {
            name = (String) nameCache.get(number);
        }

        // Group rows take their name and participant count from ChatDatabase. Single rows show the
        // contact name above the number, or the number above "unknown" when the name is null or
        // empty.
        if (groupChatId != null) {

            holder.nameText.setText(ChatDatabase.getInstance(fragment.getActivity()).getGroupName(groupChatId));

            holder.numberText.setText(ChatDatabase.getInstance(fragment.getActivity()).getGroupMembers(groupChatId).length + " Participants");


        } else {
            if (name != null && !name.equals("")) {
                holder.nameText.setText(name);
                holder.numberText.setText(number);
            } else {
                holder.nameText.setText(number);
                holder.numberText.setText(fragment.getString(R.string.unknown));

            }

        }

        Bitmap contactImage = null;
        // The photo is looked up and cached for every row, group rows included, even though group
        // rows then show the fixed group icon.
        if (!photoCache.containsKey(number)) {

            contactImage = ContactUtils.getContactPhoto(fragment.getActivity(), number);

            photoCache.put(number, contactImage);
        } else {

            contactImage = (Bitmap) photoCache.get(number);
        }

        if (groupChatId != null) {
            holder.contactImage.setImageResource(R.drawable.ic_action_group);
        } else {
            if (contactImage == null) {
                holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
            } else {
                holder.contactImage.setImageBitmap(contactImage);
            }
        }

        holder.messageText.setText(MessageFormatter.format(context, content));

        int messageCount;
        // The unread count is per number for single chats and per group id for groups; a count of
        // zero or less hides the badge.
        if (groupChatId == null) {
            messageCount = ChatDatabase.getInstance(fragment.getActivity()).getUnreadCount(number);
        } else {
            messageCount = ChatDatabase.getInstance(fragment.getActivity()).getGroupUnreadCount(groupChatId);
        }

        if (messageCount > 0) {
            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.unreadCount.setText(String.valueOf(messageCount));
        }

        else {
            holder.unreadCount.setVisibility(View.GONE);
        }

        // The listener is rebuilt on every bind so it carries this row's id, group id and number,
        // not those of a row the view showed earlier.
        holder.contentLayout.setOnClickListener(new ItemClickListener(this, id, groupChatId, number));

        holder.selectBox.setOnCheckedChangeListener(new ItemCheckedListener(this));

    }

    @Override
    public final View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        // The row is inflated with no parent. The holder set as the view's tag caches the child
        // views that bindView reads back through getTag.
        View view = fragment.getLayoutInflater(fragment.savedState).inflate(R.layout.ims_history_items, null);

        ViewHolder holder = new ViewHolder();


        holder.headerText = (TextView) view.findViewById(R.id.pcl_header);
        holder.selectBox = (CheckBox) view.findViewById(R.id.item_select);

        holder.nameText = (TextView) view.findViewById(R.id.pcl_name);
        holder.typeIcon = (ImageView) view.findViewById(R.id.pcl_type);
        holder.numberText = (TextView) view.findViewById(R.id.pcl_number);
        holder.timeText = (TextView) view.findViewById(R.id.pcl_time);
        holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
        holder.messageText = (TextView) view.findViewById(R.id.pcl_duration);
        holder.unreadCount = (TextView) view.findViewById(R.id.notification);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.pcl_content);
        holder.headerLayout = (LinearLayout) view.findViewById(R.id.header);

        view.setTag(holder);
        return view;

    }

    @Override
    public final boolean areAllItemsEnabled() {

        return false;
    }

}
