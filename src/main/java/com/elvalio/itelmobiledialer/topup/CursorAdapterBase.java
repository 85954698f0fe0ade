/*
 * Lays out a date-sorted cursor as a list with one header per day. The layout is computed once per
 * setCursor, so getCount and getItemViewType answer from the two lookups; subclasses build the
 * views.
 */
package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A list over a cursor sorted by a date column (ms), a header before each day's rows. sectionHeaders
 * maps a header's position to its text; sectionOffsets holds per position the headers up to it, so a
 * row's cursor position is its position less its offset. View type 0 is a row, 1 a header.
 */
abstract class CursorAdapterBase extends BaseAdapter {
	Cursor cursor;
	final ArrayList sectionOffsets = new ArrayList();
	final HashMap sectionHeaders = new HashMap();

	CursorAdapterBase(Cursor cursor, String dateColumn) {
		setCursor(cursor, dateColumn);
	}

	void setCursor(Cursor cursor, String dateColumn) {
		this.cursor = cursor;
		sectionOffsets.clear();
		sectionHeaders.clear();
		String last = null;
		// A null or empty cursor leaves both structures empty, so the count is 0.
		for (int row = 0; cursor != null && cursor.moveToPosition(row); row++) {
			// The day is formatted in the device's locale and time zone, so grouping follows local
			// days.
			String day = DateFormat.getDateInstance().format(new Date(cursor.getLong(cursor.getColumnIndex(dateColumn))));
			if (!day.equals(last)) {
				// Example: rows on days A, A, B give headers at 0 and 3 and offsets [1,1,1,2,2].
				// Position 2 is cursor row 2-1=1, position 4 row 4-2=2, and the count is 5.
				sectionHeaders.put(sectionOffsets.size(), last = day);
				sectionOffsets.add(sectionHeaders.size());
			}
			sectionOffsets.add(sectionHeaders.size());
		}
	}

	public int getCount() {
		return sectionOffsets.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		return sectionHeaders.containsKey(position) ? 1 : 0;
	}
}
