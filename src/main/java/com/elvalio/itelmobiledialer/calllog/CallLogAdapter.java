/*
 * Fills each call row from a call-log cursor. bindView compares the row's day with the previous
 * row's to decide whether a date header shows, and reads the number, duration, type and id. It
 * posts CallerNameTask and CallerPhotoTask to the fragment's UI handler, which fill in the name
 * and photo later. It also drives paging: binding the last loaded row restarts the fragment's
 * loader, which queries again with the fragment's current page. Edit mode, selected ids and loaded
 * count are read straight from the fragment's fields.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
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

/**
 * Binds the recent-call rows of RecentCallsFragment as CallLogItemAdapter binds those of
 * CallLogFragment; binding the last loaded row asks for the next page.
 */
class CallLogAdapter extends CursorAdapter {
    /**
     * Both maps are only handed on, with this adapter, to the posted tasks; nothing in this class
     * reads them.
     */
    HashMap nameCache = new HashMap();
    HashMap photoCache = new HashMap();
    final RecentCallsFragment fragment;

    CallLogAdapter(RecentCallsFragment fragment) {
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }

    /**
     * The formatted day is the grouping key: two rows share a header only when these strings
     * match.
     */
    private static String day(Cursor cursor) {
        return new SimpleDateFormat("dd, MMM yyyy").format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
    }

    public final void bindView(View view, Context context, Cursor cursor) {
        CallerViewHolder holder = (CallerViewHolder) view.getTag();
        int position = cursor.getPosition();
        String day = day(cursor);
        // Example: rows dated the 5th, the 5th and the 4th show headers on rows 0 and 2. Row 0
        // always gets one because moveToPrevious fails there.
        holder.showHeader = !cursor.moveToPrevious() || !day.equals(day(cursor));
        // The cursor must be back on this row before any column below is read; otherwise the
        // previous row's data would be bound.
        cursor.moveToPosition(position);
        fragment.firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
        View first = fragment.listView.getChildAt(0);
        fragment.savedListTop = first == null ? 0 : first.getTop();
        holder.selectCheckBox.setVisibility(fragment.editMode ? View.VISIBLE : View.GONE);
        // Only the last loaded row triggers a reload, and only while allLoaded is false, so once
        // everything is in, reaching it again does nothing.
        if (position == fragment.loadedCount - 1 && !fragment.allLoaded) {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
        holder.headerLayout.setVisibility(holder.showHeader ? View.VISIBLE : View.GONE);
        SimpleDateFormat format = new SimpleDateFormat("dd, MMM yyyy");
        // The today and yesterday labels replace the date only after the header decision, so
        // grouping still uses the plain date. Yesterday is now minus 86400000 ms, one day.
        if (day.equals(format.format(new Date()))) {
            day = fragment.getString(R.string.today);
        } else if (day.equals(format.format(new Date(System.currentTimeMillis() - 86400000)))) {
            day = fragment.getString(R.string.yesterday);
        }
        holder.headerText.setText(day);
        String number = cursor.getString(cursor.getColumnIndex("number"));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        holder.callId = cursor.getLong(cursor.getColumnIndex("_id"));
        // The checked state comes from selectedIds, so a recycled row does not keep another call's
        // check.
        holder.selectCheckBox.setChecked(fragment.selectedIds.contains(holder.callId));
        holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(
                new Date(cursor.getLong(cursor.getColumnIndex("date")))));
        // 0 outgoing, 1 incoming, 2 missed, 3 call-through
        int[] icons = {android.R.drawable.sym_call_outgoing, android.R.drawable.sym_call_incoming,
            android.R.drawable.sym_call_missed, R.drawable.outgoing_callthrough};
        // Types outside 0 to 3 have no icon and leave the background as it was.
        if (type >= 0 && type < 4) {
            holder.typeIcon.setBackgroundResource(icons[type]);
        }
        // The name and photo arrive later on the UI handler, after bindView has returned.
        fragment.uiHandler.post(new CallerNameTask(this, number, holder));
        fragment.uiHandler.post(new CallerPhotoTask(this, number, holder));
        // Call-through rows (type 3) format their duration with a separate method.
        holder.durationText.setText(type == 3 ? ImageFileFactory.formatCallThroughDuration(duration)
                : ImageFileFactory.formatDuration(duration));
        // Listeners are rebuilt on every bind so that they capture this row's number and holder.
        holder.itemLayout.setOnClickListener(new CallLogItemClickListener(fragment, number, holder));
        holder.itemLayout.setOnLongClickListener(new CallLogItemLongClickListener(this));
        holder.selectCheckBox.setOnCheckedChangeListener(new CallLogItemCheckedListener(fragment.listView,
                fragment.selectedIds));
    }

    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent. The holder stores every view lookup once per row view.
        View row = fragment.getLayoutInflater(RecentCallsFragment.savedState).inflate(R.layout.calllog_items, null);
        CallerViewHolder holder = new CallerViewHolder();
        holder.selectCheckBox = (CheckBox) row.findViewById(R.id.item_select);
        holder.itemLayout = (LinearLayout) row.findViewById(R.id.log_item);
        holder.headerText = (TextView) row.findViewById(R.id.header);
        holder.nameText = (TextView) row.findViewById(R.id.pcl_name);
        holder.typeIcon = (ImageView) row.findViewById(R.id.pcl_type);
        holder.numberText = (TextView) row.findViewById(R.id.pcl_number);
        holder.timeText = (TextView) row.findViewById(R.id.pcl_time);
        holder.contactImage = (ImageView) row.findViewById(R.id.contact_image);
        holder.headerLayout = (LinearLayout) row.findViewById(R.id.header_spec);
        holder.durationText = (TextView) row.findViewById(R.id.pcl_duration);
        row.setTag(holder);
        return row;
    }
}
