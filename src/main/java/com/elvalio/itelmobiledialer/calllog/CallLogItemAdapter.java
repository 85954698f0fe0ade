/*
 * Binds call log cursor rows to list items for CallLogFragment, groups them under day headers, and
 * fills in contact names and photos through tasks posted to the fragment's handler. newView
 * inflates a row and stores its child views in a CallLogViewHolder tag. bindView fills those
 * views, writes the scroll position back into the fragment, and requests the next page when the
 * last loaded row is bound. ItemNameTask and ItemPhotoTask read and fill the two caches.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ImageFileFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class CallLogItemAdapter extends android.support.v4.widget.CursorAdapter {
    /**
     * Keyed by phone number. Null lookup results are stored too, and the tasks test containsKey
     * rather than the value, so a number with no contact is looked up only once.
     */
    HashMap nameCache = new HashMap();
    HashMap photoCache = new HashMap();
    final CallLogFragment fragment;

    public CallLogItemAdapter(CallLogFragment fragment) {
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }

    /**
     * Compares the day of the current row with the day of the row before it by moving the cursor
     * back one step, then moves it back again so the caller still reads the current row. Example:
     * for two rows both dated 5 Mar, the second gives false; a following row dated 4 Mar gives
     * true. The first row has no row before it, so previousDate stays empty and a header is shown.
     */
    private static boolean isNewDateHeader(Cursor cursor) {
        int previousPosition = cursor.getPosition();
        SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
        String displayDate = sdf.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
        String previousDate = "";
        if (cursor.moveToPosition(previousPosition - 1)) {
            previousDate = sdf.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
        }
        cursor.moveToPosition(previousPosition);
        return previousDate.equalsIgnoreCase("") || !displayDate.equalsIgnoreCase(previousDate);
    }

    public final void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            CallLogViewHolder viewTag = (CallLogViewHolder) view.getTag();
            viewTag.showHeader = isNewDateHeader(cursor);
            // Recorded on every bind so the fragment's onLoadFinished can restore this exact
            // position after the next page arrives.
            fragment.firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
            View v = fragment.listView.getChildAt(0);
            fragment.savedListTop = v == null ? 0 : v.getTop();
            if (fragment.editMode) {
                viewTag.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                viewTag.selectCheckBox.setVisibility(View.GONE);
                viewTag.selectCheckBox.setChecked(false);
            }
            // Binding the last loaded row requests the next page.
            if (cursor.getPosition() == fragment.loadedCount - 1 && !fragment.allLoaded) {
                // Uses loader id 0, so the fragment's onCreateLoader builds a fresh CallLogLoader;
                // the allLoaded check stops this once a load adds no rows.
                fragment.getLoaderManager().restartLoader(0, null, fragment);
            }
            if (viewTag.showHeader) {
                viewTag.headerLayout.setVisibility(View.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
                String currentDate = sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
                // Today's and yesterday's dates are replaced by labels; yesterday is found by
                // stepping back 86400000 ms, which is one day, from now.
                if (currentDate.equals(sdf.format(new Date()))) {
                    currentDate = fragment.getString(R.string.today);
                } else if (currentDate.equals(sdf.format(new Date(System.currentTimeMillis() - 86400000)))) {
                    currentDate = fragment.getString(R.string.yesterday);
                }
                viewTag.headerText.setText(currentDate);
            } else {
                viewTag.headerLayout.setVisibility(View.GONE);
            }
            String number = cursor.getString(cursor.getColumnIndex("number"));
            String duration = cursor.getString(cursor.getColumnIndex("duration"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            long timestamp = cursor.getLong(cursor.getColumnIndex("date"));
            viewTag.callId = cursor.getLong(cursor.getColumnIndex("_id"));
            // Sets the checkbox from selectedIds because a reused row view may have shown a
            // different call before.
            if (fragment.selectedIds.contains(viewTag.callId)) {
                viewTag.selectCheckBox.setChecked(true);
            } else {
                viewTag.selectCheckBox.setChecked(false);
            }
            String timeStr = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timestamp));
            viewTag.timeText.setText(timeStr);
            // Type codes map to icons: 1 is incoming, 0 outgoing, 2 missed and 3 call-through. Any
            // other value leaves the icon the reused view already had.
            if (type == 1) {
                viewTag.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
            } else if (type == 0) {
                viewTag.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
            } else if (type == 2) {
                viewTag.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
            } else if (type == 3) {
                viewTag.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
            }
            // The name and photo lookups run after this bind returns and write into this same
            // holder.
            fragment.uiHandler.post(new ItemNameTask(this, number, viewTag));
            fragment.uiHandler.post(new ItemPhotoTask(this, number, viewTag));
            // Duration must be a numeric string, since parseLong throws otherwise; call-through
            // rows use their own duration format.
            if (type == 3) {
                viewTag.durationText.setText(ImageFileFactory.formatCallThroughDuration(Long.parseLong(duration)).toString());
            } else {
                viewTag.durationText.setText(ImageFileFactory.formatDuration(Long.parseLong(duration)).toString());
            }
            // The listeners are rebuilt on every bind so the click handler gets this row's number
            // and holder.
            viewTag.itemLayout.setOnClickListener(new CallLogItemClickListener(this, number, viewTag));
            viewTag.itemLayout.setOnLongClickListener(new CallLogItemLongClickListener(this));
            viewTag.selectCheckBox.setOnCheckedChangeListener(new CallLogItemCheckedListener(this));
        }
    }

    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        new CallLogViewHolder();
        // Inflates with the fragment's inflater, built from the shared static savedState bundle.
        View row = fragment.getLayoutInflater(CallLogFragment.savedState).inflate(R.layout.calllog_items, null);
        CallLogViewHolder holder = new CallLogViewHolder();
        holder.selectCheckBox = (CheckBox) row.findViewById(R.id.item_select);
        holder.itemLayout = (LinearLayout) row.findViewById(R.id.log_item);
        holder.showHeader = isNewDateHeader(cursor);
        holder.headerText = (TextView) row.findViewById(R.id.header);
        holder.nameText = (TextView) row.findViewById(R.id.pcl_name);
        holder.typeIcon = (ImageView) row.findViewById(R.id.pcl_type);
        holder.numberText = (TextView) row.findViewById(R.id.pcl_number);
        holder.timeText = (TextView) row.findViewById(R.id.pcl_time);
        holder.contactImage = (ImageView) row.findViewById(R.id.contact_image);
        holder.headerLayout = (LinearLayout) row.findViewById(R.id.header_spec);
        holder.durationText = (TextView) row.findViewById(R.id.pcl_duration);
        // The holder is kept as the view tag so bindView can reach the child views without looking
        // them up again.
        row.setTag(holder);
        return row;
    }

    /**
     * Returning false tells ListView to ask isEnabled for each position instead of treating every
     * row as enabled.
     */
    public final boolean areAllItemsEnabled() {
        return false;
    }
}
