/*
 * Binds contact rows for IMSPeopleSelectionActivity from a cursor with number, presencestate,
 * presencenote and name columns, and keeps the list of numbers the user has ticked. newView
 * inflates a row and caches its views in a PeopleViewHolder. bindView fills in the name, presence
 * icon, status note, photo and unread badge, then attaches click and check listeners. The
 * selection list belongs to the adapter and is exposed through getSelectedNumbers, so it is kept
 * across view recycling and cursor swaps.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.MessageFormatter;
import com.elvalio.itelmobiledialer.database.ChatDatabase;

import java.util.ArrayList;

final class PeopleCursorAdapter extends CursorAdapter {

    final IMSPeopleSelectionActivity activity;
    ArrayList<String> selectedNumbers;

    public PeopleCursorAdapter(IMSPeopleSelectionActivity activity) {
        super(activity, null, false);
        selectedNumbers = null;
        this.activity = activity;
        selectedNumbers = new ArrayList<String>();
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes and can alter it.
     */
    public final ArrayList<String> getSelectedNumbers() {
        return selectedNumbers;
    }

    public final void bindView(View peopleLayout, Context context, Cursor c) {

        PeopleViewHolder holder = (PeopleViewHolder) peopleLayout.getTag();

        String number = c.getString(c.getColumnIndex("number"));
        int pState= c.getInt(c.getColumnIndex("presencestate"));
        String note = c.getString(c.getColumnIndex("presencenote"));
        String name = c.getString(c.getColumnIndex("name"));


        // A null or empty name falls back to showing the number.
        if(name!=null && !name.equals("")){
          holder.nameText.setText(name);
        } else {
          holder.nameText.setText(number);
        }

        holder.statusText.setText(MessageFormatter.format(context, note));

        // Presence codes map as follows: 1 is online, 2 is busy, 3 is away, and anything else is
        // offline.
        if (pState == 1) {
          holder.stateIcon.setBackgroundResource(android.R.drawable.presence_online);
        } else if (pState == 3) {
          holder.stateIcon.setBackgroundResource(android.R.drawable.presence_away);
        } else if (pState == 2) {
          holder.stateIcon.setBackgroundResource(android.R.drawable.presence_busy);
        } else {
          holder.stateIcon.setBackgroundResource(android.R.drawable.presence_offline);
        }

        // Numbers in the activity's static refreshNumbers collection are loaded with the flag set
        // to true and then removed. As a result, only the first bind after a number is added
        // passes true, and all others pass false.
        if (!IMSPeopleSelectionActivity.refreshNumbers.contains(number)) {
          activity.imageLoader.loadImage(number, holder.contactImage, false);
        } else {
          activity.imageLoader.loadImage(number, holder.contactImage, true);
          IMSPeopleSelectionActivity.refreshNumbers.remove(number);
        }

        // The unread count is read from the database on every bind, and the badge is hidden when
        // the count is zero.
        int unreadCount = ChatDatabase.getInstance(activity).getUnreadCount(number);
        if (unreadCount > 0) {
          holder.notificationText.setVisibility(View.VISIBLE);
          holder.notificationText.setText(String.valueOf(unreadCount));
        } else {
          holder.notificationText.setVisibility(View.GONE);
        }

        peopleLayout.setOnClickListener(new PeopleClickListener(this, holder));

        // The check state is restored from selectedNumbers before the new listener is attached, so
        // each recycled view shows the state of the number it now holds.
        if (selectedNumbers.contains(number)) {
            holder.selectCheckBox.setChecked(true);
        } else {
            holder.selectCheckBox.setChecked(false);
        }

        holder.selectCheckBox.setOnCheckedChangeListener(new PeopleCheckListener(this, number));
    }

    public final View newView(Context context, Cursor cursor, ViewGroup parent) {

        final View peopleLayout = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, null);
        PeopleViewHolder holder = new PeopleViewHolder();

        TextView nameText = (TextView)peopleLayout.findViewById(R.id.name);
        ImageView stateIcon = (ImageView)peopleLayout.findViewById(R.id.state);
        TextView statusText = (TextView)peopleLayout.findViewById(R.id.status);
        TextView notificationText = (TextView)peopleLayout.findViewById(R.id.notification);
        ImageView contactImage = (ImageView)peopleLayout.findViewById(R.id.contact_image);
        CheckBox selectCheckBox = (CheckBox)peopleLayout.findViewById(R.id.checkBoxSelection);

        holder.nameText = nameText;
        holder.stateIcon = stateIcon;
        holder.statusText = statusText;
        holder.notificationText = notificationText;
        holder.contactImage = contactImage;
        holder.selectCheckBox = selectCheckBox;

        peopleLayout.setTag(holder);

        return peopleLayout;
    }
}
