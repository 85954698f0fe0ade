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
 * Binds the recent-call rows for RecentCallsFragment the way CallLogItemAdapter binds them for
 * CallLogFragment (RecentCallsAdapter is the name the fragment uses): day header, check box in
 * edit mode, type icon, time, duration, and the contact's name and photo looked up after the bind
 * by CallerNameTask and CallerPhotoTask. Binding the last loaded row asks for the next page.
 */
class CallLogAdapter extends CursorAdapter {
    /**
     * Keyed by number. A value may be null when no contact name or photo exists.
     */
    HashMap nameCache = new HashMap();
    HashMap photoCache = new HashMap();
    final RecentCallsFragment fragment;

    CallLogAdapter(RecentCallsFragment fragment) {
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }

    /**
     * True when this row's day ("dd, MMM yyyy" in the default time zone) differs from the previous
     * row's. The first row always gets a header. The cursor is left on the row being bound.
     */
    private static boolean isNewDateHeader(Cursor cursor) {
        int position = cursor.getPosition();
        SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
        String displayDate = sdf.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
        String previousDate = "";
        if (cursor.moveToPosition(position - 1)) {
            previousDate = sdf.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
        }
        cursor.moveToPosition(position);
        return previousDate.equalsIgnoreCase("") || !displayDate.equalsIgnoreCase(previousDate);
    }

    public final void bindView(View view, Context context, Cursor cursor) {
        CallerViewHolder holder = (CallerViewHolder) view.getTag();
        holder.showHeader = isNewDateHeader(cursor);
        // kept for the loader callback, which restores the scroll position after a page loads
        fragment.firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
        View first = fragment.listView.getChildAt(0);
        fragment.savedListTop = first == null ? 0 : first.getTop();
        if (fragment.editMode) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.selectCheckBox.setChecked(false);
        }
        if (cursor.getPosition() == fragment.loadedCount - 1 && !fragment.allLoaded) {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
        if (holder.showHeader) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
            String day = sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
            if (day.equals(sdf.format(new Date()))) {
                day = fragment.getString(R.string.today);
            } else if (day.equals(sdf.format(new Date(System.currentTimeMillis() - 86400000)))) {
                day = fragment.getString(R.string.yesterday);
            }
            holder.headerText.setText(day);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }
        String number = cursor.getString(cursor.getColumnIndex("number"));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("date"));
        holder.callId = cursor.getLong(cursor.getColumnIndex("_id"));
        holder.selectCheckBox.setChecked(fragment.selectedIds.contains(Long.valueOf(holder.callId)));
        holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timestamp)));
        // 1 incoming, 0 outgoing, 2 missed, 3 call-through
        if (type == 1) {
            holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
        } else if (type == 0) {
            holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
        } else if (type == 2) {
            holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
        } else if (type == 3) {
            holder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
        }
        fragment.uiHandler.post(new CallerNameTask(this, number, holder));
        fragment.uiHandler.post(new CallerPhotoTask(this, number, holder));
        if (type == 3) {
            holder.durationText.setText(ImageFileFactory.formatCallThroughDuration(duration));
        } else {
            holder.durationText.setText(ImageFileFactory.formatDuration(duration));
        }
        holder.itemLayout.setOnClickListener(new CallLogItemClickListener(this, number, holder));
        holder.itemLayout.setOnLongClickListener(new CallLogItemLongClickListener(this));
        holder.selectCheckBox.setOnCheckedChangeListener(new CallLogItemCheckedListener(this));
    }

    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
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

    public final boolean areAllItemsEnabled() {
        return false;
    }
}
