/*
 * Call records are written straight into the chat database by call(), open() shows one pager page
 * and waits for its list to load, and rows() flattens the rows on screen into one pipe-joined
 * string so a whole list compares in one assertion. open() also sets calls, which later steps use
 * to reach the pager, its fragments and the screen's buttons, so each test opens a page before
 * touching them.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.Tabs;
import com.elvalio.itelmobiledialer.database.*;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/**
 * A 2000 dp tall screen lets the list lay out a child view for every row read here, since
 * getChildAt only reaches rows that are on screen.
 */
@Config(qualifiers = "h2000dp")
public class CallLogTest extends Tabs {
	/**
	 * One day in milliseconds, 86,400,000; the long literal keeps products such as DAY * 8 in
	 * long.
	 */
	static final long DAY = 24 * 3600_000L;
	CallLogActivity calls;

	void call(String number, int type, long ago, long seconds) {
		CallThroughRecord call = new CallThroughRecord();
		call.phoneNumber = number;
		call.state = type;
		call.timestamp = System.currentTimeMillis() - ago;
		call.duration = seconds;
		ChatDatabase.getInstance(host.app).insertCallLog(call);
	}

	ListView open(int page) {
		calls = open(CallLogActivity.class);
		calls.pager.setCurrentItem(page);
		// Every page but 0 waits on the second page's list, so open(2) returns once page 1 has
		// loaded.
		ListView list = page == 0 ? calls.firstPageFragment.listView : calls.secondPageFragment.listView;
		until(() -> list.getCount() > 0);
		return list;
	}

	/** Rows' day header ("-": hidden), name, number, duration. */
	static String rows(ListView list, int count) {
		String rows = "";
		int[] ids = {R.id.header, R.id.pcl_name, R.id.pcl_number, R.id.pcl_duration};
		// Four cells per row: i / 4 picks the row and i % 4 the cell, so count must not exceed the
		// rows on screen.
		for (int i = 0; i < count * 4; i++) {
			View row = list.getChildAt(i / 4);
			// The header cell reads "-" when its day header is hidden, as for a row on the same
			// day as the row above.
			rows += i % 4 > 0 || find(row, R.id.header_spec).isShown() ? text(row, ids[i % 4]) + "|" : "-|";
		}
		return rows;
	}

	@Test
	public void recentCallsListTapAndDelete() {
		ITelMobileDialerGUI dialpad = open(ITelMobileDialerGUI.class);
		call("5550101", 1, 0, 65);
		call("5550102", 2, 1000, 0);
		call("5550103", 0, DAY * 8, 3600);
		ListView list = open(0);
		assertEquals(2, list.getCount());
		assertEquals("Today|5550101|Unknown|1:05|-|5550102|Unknown|0:00|", rows(list, 2));
		click(list.getChildAt(0), R.id.log_item);
		host.step();
		assertEquals("dialpad", root.getTabHost().getCurrentTabTag());
		assertEquals("5550101", text(dialpad, R.id.enternumber));
		find(list.getChildAt(0), R.id.log_item).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		until(() -> list.getCount() == 1);
		assertEquals("Today|5550102|Unknown|0:00|", rows(list, 1));
	}

	@Test
	public void editModeDeletesCheckedOrAll() {
		call("5550101", 0, 0, 1);
		call("5550102", 2, 0, 0);
		call("5550103", 2, 0, 0);
		open(2);
		click(calls, R.id.delete_call_log);
		assertFalse(calls.thirdPageFragment.selectAllCheckBox.isShown());
		assertEquals(2, calls.thirdPageFragment.listView.getCount());
		calls.pager.setCurrentItem(1);
		ListView list = calls.secondPageFragment.listView;
		View page = calls.secondPageFragment.getView();
		click(calls, R.id.delete_call_log);
		host.step();
		// Newest first the rows are 5550103, 5550102, 5550101, so checking row 1 removes 5550102.
		click(list.getChildAt(1), R.id.item_select);
		click(page, R.id.take_action);
		until(() -> list.getCount() == 2);
		assertEquals("Today|5550103|Unknown|0:00|-|5550101|Unknown|0:01|", rows(list, 2));
		click(calls, R.id.delete_call_log);
		click(page, R.id.edit_option_select_all);
		click(page, R.id.take_action);
		until(() -> list.getCount() == 0);
	}

	@Test
	public void pagesOfFiftyAndDayHeaders() {
		for (int i = 0; i < 120; i++) call("555" + i, 0, 3 * DAY, i);
		call("5550001", 1, DAY, 1);
		call("5550002", 1, 0, 1);
		call("5550003", 1, 0, 1);
		ListView list = open(1);
		// Rows load fifty at a time: 50, 100, then all 123; the repeated 123 checks that scrolling
		// to the end loads nothing more and that allLoaded ends the wait.
		for (int count : new int[] {50, 100, 123, 123}) {
			assertEquals(count, list.getCount());
			list.setSelection(count - 1);
			until(() -> list.getCount() > count || calls.secondPageFragment.allLoaded);
		}
		list.setSelection(0);
		host.step();
		String older = new SimpleDateFormat("dd, MMM yyyy").format(System.currentTimeMillis() - 3 * DAY);
		// Two rows of today, the second with its header hidden, yesterday's row, then the first
		// three-day-old row under its date and the next one without a header.
		assertTrue(rows(list, 5).matches("Today\\|.*\\|-\\|.*\\|Yesterday\\|.*\\|" + older + "\\|.*\\|-\\|.*"));
	}
}
