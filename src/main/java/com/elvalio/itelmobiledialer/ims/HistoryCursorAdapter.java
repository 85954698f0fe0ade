/*
 * Binds rows of the message history list for ImsHistoryFragment from a cursor with number,
 * messagecontent, messagetype, date, _id, groupid and deliverystatus columns. newView inflates a
 * row and caches its views in a HistoryViewHolder tag, and bindView fills them in. bindView reads
 * and writes shared fragment state: the scroll position, selection mode, the selected numbers and
 * groups, and the per-number caches of names and images that the constructor creates. Binding the
 * last loaded row restarts the fragment's loader unless endReached is set. Click and check
 * listeners are attached anew on every bind.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.MessageFormatter;
import com.elvalio.itelmobiledialer.database.ChatDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class HistoryCursorAdapter extends CursorAdapter {
    final ImsHistoryFragment activity;

    /**
     * The adapter starts with a null cursor and auto-requery off, so rows appear only once a
     * cursor is swapped in. The fragment's name and image caches are replaced with empty maps each
     * time an adapter is built.
     */
    public HistoryCursorAdapter(ImsHistoryFragment fragment) {
        super(fragment.getActivity(), null, false);
        this.activity = fragment;
        fragment.contactNames = new HashMap();
        fragment.contactImages = new HashMap();
    }

    public final void bindView(View historyLayout, Context context, Cursor c) {
        HistoryViewHolder historyVH = (HistoryViewHolder)historyLayout.getTag();
        // Each bind records the list's first visible index and that child's top offset (0 when the
        // list has no child yet) in the fragment's fields.
        this.activity.firstVisiblePosition = this.activity.historyList.getFirstVisiblePosition();
        View child = this.activity.historyList.getChildAt(0);
        this.activity.scrollOffset = ((child == null) ? 0 : child.getTop());
        // Leaving selection mode also unchecks the box, so a hidden box never stays checked.
        if (this.activity.selectionMode) {
          historyVH.selectCheckBox.setVisibility(View.VISIBLE);
        } else {
          historyVH.selectCheckBox.setVisibility(View.GONE);
          historyVH.selectCheckBox.setChecked(false);
        }
        // Paging trigger: with itemCount 20, binding position 19 restarts loader 0 to fetch more
        // rows. Once the fragment sets endReached, reaching the end no longer reloads.
        if (c.getPosition() == this.activity.itemCount - 1 && !this.activity.endReached) {
          this.activity.getLoaderManager().restartLoader(0, null, this.activity);
        }
        String contactNumber = c.getString(c.getColumnIndex("number"));
        String messageText = c.getString(c.getColumnIndex("messagecontent"));
        int messageType = c.getInt(c.getColumnIndex("messagetype"));
        long time = c.getLong(c.getColumnIndex("date"));
        long id = c.getLong(c.getColumnIndex("_id"));
        String groupId = c.getString(c.getColumnIndex("groupid"));
        int deliveryStatus = c.getInt(c.getColumnIndex("deliverystatus"));
        int position = c.getPosition();
        TextView headerText = historyVH.headerText;

        // Rows are compared by calendar day, at day-month-year precision, to decide where date
        // headers go.
        DateFormat dtFormat = new SimpleDateFormat("dd, MMM yyyy");
        String currentDate = dtFormat.format(c.getLong(c.getColumnIndex("date")));
        String previousDate = "";

        // The code peeks at the previous row. At position 0, moveToPosition(-1) returns false, so
        // previousDate stays empty and a header is shown.
        if (c.moveToPosition(position - 1)) {
          previousDate = dtFormat.format(c.getLong(c.getColumnIndex("date")));
        }

        // a date header is shown above the first row and wherever the day changes
        boolean showHeader = true;
        if (!previousDate.equalsIgnoreCase("")) {
          if (currentDate.equalsIgnoreCase(previousDate)) {
            showHeader = false;
          } else {
            showHeader = true;
          }
        }
        // Moves the cursor back to the bound row after the peek, because the shared cursor must
        // point at this row again.
        c.moveToPosition(position);
        if (showHeader) {
          historyVH.headerLayout.setVisibility(View.VISIBLE);

          DateFormat df2 = new SimpleDateFormat("dd, MMM yyyy");
          String headerDate = df2.format(time);
          // Today's and yesterday's dates are replaced by localized words. Yesterday is now minus
          // 86,400,000 ms, so a row from 3 Mar shown on 4 Mar reads as yesterday.
          if (headerDate.equals(df2.format(new Date()))) {
            headerDate = this.activity.getString(R.string.today);
          }
          else if (headerDate.equals(df2.format(new Date(System.currentTimeMillis() -
              24 * 60 * 60 * 1000)))) {
            headerDate = this.activity.getString(R.string.yesterday);
          }
          headerText.setText(headerDate);

        } else {
          historyVH.headerLayout.setVisibility(View.GONE);
        }
        // end header

        // set contact numeber and group id corresponding to the holded item
        historyVH.number = contactNumber;
        historyVH.groupId = groupId;

        // The check state is set from the fragment's selection sets: a row is checked if either
        // its number or its group id is selected. Without this, a recycled view would carry
        // another row's state.
        if (this.activity.selectedNumbers.contains(contactNumber) || this.activity.selectedGroups.contains(groupId)) {
          historyVH.selectCheckBox.setChecked(true);
        } else {
          historyVH.selectCheckBox.setChecked(false);
        }

        // the locale's short time form, with no date part
        DateFormat dtFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);

        TextView timeView = historyVH.timeText;
        Date date = new Date(time);
        String timeStr = dtFormatter.format(date);
        timeView.setText(timeStr);

        ImageView imageView = historyVH.typeIcon;
        // Types 1 and 2 both get the incoming icon, and type 0 gets the outgoing icon.
        if (messageType == 1) {
          imageView.setBackgroundResource(R.drawable.ims_incoming);
        }
        else if (messageType == 0) {
          imageView.setBackgroundResource(R.drawable.ims_outgoing);
        } else if (messageType == 2) {
          imageView.setBackgroundResource(R.drawable.ims_incoming);
        }

        String contactName = "";
        Bitmap photo = null;

        // Names are cached per number in the fragment's map. A null or empty result is cached too,
        // so that number is not looked up again while the map lives.
        if (!this.activity.contactNames.containsKey(contactNumber)) {
          contactName = ContactUtils.getContactName(this.activity.getActivity(), contactNumber);
          this.activity.contactNames.put(contactNumber, contactName);
        } else {
          contactName = this.activity.contactNames.get(contactNumber);
        }
        TextView nameView = historyVH.nameText;
        TextView numberView = historyVH.numberText;

        // name & number
        if (groupId != null) {
          nameView.setText(ChatDatabase.getInstance(this.activity.getActivity()).getGroupName(groupId));
          numberView.setText(ChatDatabase.getInstance(this.activity.getActivity()).getParticipants(groupId).length + " Participants");
        } else {
          if ((contactName != null) && (!contactName.equals(""))) {
            nameView.setText(contactName);
            numberView.setText(contactNumber);
          } else {
            nameView.setText(contactNumber);
            numberView.setText(this.activity.getString(R.string.unknown));
          }
        }

        // image
        if (!this.activity.contactImages.containsKey(contactNumber)) {
          photo = ContactImages.loadContactImage(context, contactNumber, 96, 96);
          this.activity.contactImages.put(contactNumber, photo);
        } else {
          photo = this.activity.contactImages.get(contactNumber);
        }

        ImageView contactImage = historyVH.contactImage;
        if (groupId != null) {
          contactImage.setImageResource(R.drawable.ic_action_group);
        } else {
          if (photo == null) {
            contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
          } else {
            contactImage.setImageBitmap(photo);
          }
        }

        // content
        TextView contentView = historyVH.durationText;
        // Messages starting with "[file]:" are file transfers, and the row shows a status string
        // instead of the content. For outgoing rows (type 0), 200 means success, 404 means failure
        // and any other code means ongoing. For incoming rows (type 1), 200, 1000 and 404 map to
        // success, ongoing and failure; other codes set no text.
        if (messageText.startsWith("[file]:")) {
          if (messageType == 0) {
            if (deliveryStatus == 200) {
              contentView.setText(R.string.ft_sending_successful);
            } else if (deliveryStatus == 404) {
              contentView.setText(R.string.ft_sending_failed);
            } else {
              contentView.setText(R.string.ft_sending_ongoing);
            }
          } else if (messageType == 1) {
            if (deliveryStatus == 200) {
              contentView.setText(R.string.ft_receiving_sucessful);
            } else if (deliveryStatus == 1000) {
              contentView.setText(R.string.ft_receiving_ongoing);
            } else if (deliveryStatus == 404) {
              contentView.setText(R.string.ft_receiving_failed);
            }
          }
        } else {
          contentView.setText(MessageFormatter.format(this.activity.getActivity(), messageText));
        }

        // unread
        int unreadCount = 0;
        // Unread counts are queried from the database on every bind: per number for one-to-one
        // rows, per group id for group rows.
        if (groupId == null) {

          unreadCount = ChatDatabase.getInstance(this.activity.getActivity()).getUnreadCount(contactNumber);
        } else {
          unreadCount = ChatDatabase.getInstance(this.activity.getActivity()).getGroupUnreadCount(groupId);
        }
        TextView notificationText = historyVH.notificationText;
        if (unreadCount > 0) {
          notificationText.setVisibility(View.VISIBLE);
          notificationText.setText(String.valueOf(unreadCount));
        } else {
          notificationText.setVisibility(View.GONE);
        }

        // onclick
        LinearLayout contentLayout = historyVH.contentLayout;
        // New listeners are created per bind so they carry this row's _id, group id and number,
        // not those of whatever row the view showed before.
        contentLayout.setOnClickListener(new HistoryClickListener(this, id, groupId, contactNumber));

        // on checkChanged
        CheckBox checkBox = historyVH.selectCheckBox;
        checkBox.setOnCheckedChangeListener(new HistorySelectionListener(this,  groupId));
    }

    public final View newView(Context context, Cursor c, ViewGroup parent) {

        // Inflates with no parent and uses the fragment's saved state for the inflater.
        final View historyLayout = this.activity.getLayoutInflater(this.activity.savedState).inflate(R.layout.ims_history_items, null);
        HistoryViewHolder historyVH = new HistoryViewHolder();

        TextView headerText = (TextView)historyLayout.findViewById(R.id.pcl_header);
        historyVH.headerText = headerText;

        CheckBox checkBox = (CheckBox)historyLayout.findViewById(R.id.item_select);
        historyVH.selectCheckBox = checkBox;

        TextView nameText = (TextView)historyLayout.findViewById(R.id.pcl_name);
        ImageView typeIcon = (ImageView)historyLayout.findViewById(R.id.pcl_type);
        TextView numberText = (TextView)historyLayout.findViewById(R.id.pcl_number);
        TextView timeText = (TextView)historyLayout.findViewById(R.id.pcl_time);
        ImageView contactImage = (ImageView)historyLayout.findViewById(R.id.contact_image);
        TextView contentText = (TextView)historyLayout.findViewById(R.id.pcl_duration);
        TextView notificationText = (TextView)historyLayout.findViewById(R.id.notification);
        LinearLayout contentLayout = (LinearLayout)historyLayout.findViewById(R.id.pcl_content);
        LinearLayout headerLayout = (LinearLayout)historyLayout.findViewById(R.id.header);

        historyVH.nameText = nameText;
        historyVH.typeIcon = typeIcon;
        historyVH.numberText = numberText;
        historyVH.timeText = timeText;
        historyVH.contactImage = contactImage;
        historyVH.durationText = contentText;
        historyVH.notificationText = notificationText;
        historyVH.contentLayout = contentLayout;
        historyVH.headerLayout = headerLayout;

        historyLayout.setTag(historyVH);

        return historyLayout;
    }

    /**
     * Tells the list that not every row is enabled.
     */
    public final boolean areAllItemsEnabled() {
        return false;
    }
}
