package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * List adapter over a cursor sorted by a date column (ms), with a header before each day's rows.
 * sectionHeaders maps a header's list position to its text; sectionOffsets holds, per list
 * position, how many headers come up to it, so a row's cursor position is its list position
 * minus its offset. View type 0 is a row, 1 a header.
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
		if (cursor == null)
			return;
		Calendar day = Calendar.getInstance();
		int lastDay = -1;
		int lastYear = -1;
		for (int row = 0; cursor.moveToPosition(row); row++) {
			long date = cursor.getLong(cursor.getColumnIndex(dateColumn));
			day.setTimeInMillis(date);
			if (day.get(Calendar.DAY_OF_YEAR) != lastDay || day.get(Calendar.YEAR) != lastYear) {
				lastDay = day.get(Calendar.DAY_OF_YEAR);
				lastYear = day.get(Calendar.YEAR);
				sectionHeaders.put(Integer.valueOf(sectionOffsets.size()), DateFormat.getDateInstance().format(new Date(date)));
				sectionOffsets.add(Integer.valueOf(sectionHeaders.size()));
			}
			sectionOffsets.add(Integer.valueOf(sectionHeaders.size()));
		}
	}

	public int getCount() {
		return sectionOffsets.size();
	}

	public Object getItem(int position) {
		return sectionHeaders.containsKey(Integer.valueOf(position)) ? sectionHeaders.get(Integer.valueOf(position)) : Integer.valueOf(position - ((Integer) sectionOffsets.get(position)).intValue());
	}

	public long getItemId(int position) {
		if (sectionHeaders.containsKey(Integer.valueOf(position)))
			return -1;
		cursor.moveToPosition(position - ((Integer) sectionOffsets.get(position)).intValue());
		return cursor.getLong(cursor.getColumnIndex("_id"));
	}

	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		return sectionHeaders.containsKey(Integer.valueOf(position)) ? 1 : 0;
	}

	public boolean isEnabled(int position) {
		return getItemViewType(position) == 0;
	}
}
