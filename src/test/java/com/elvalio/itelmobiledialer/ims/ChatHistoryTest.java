/*
 * Before each test four messages go through the service, two received from 5550101, one sent to
 * 5550102 and one received in the group Team, and the chat screen is opened once its history shows
 * three rows, one per conversation, newest first. The tests then read, search, delete and create
 * conversations through that list and page.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.elvalio.itelmobiledialer.Tabs;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.newMessaging.Message;

import org.junit.*;

public class ChatHistoryTest extends Tabs {
	IMSFragmentActivity chats;
	View page;
	ListView list;

	@Before
	public void open() {
		long now = System.currentTimeMillis();
		service.handleReceivedMessage("c1", new Message("c1", "5550101", "me", "hi", now, "", "", ""));
		// Timestamps one millisecond apart fix the order: the group message is newest and
		// 5550101's conversation oldest.
		service.handleReceivedMessage("c2", new Message("c2", "5550101", "me", "there", now + 1, "", "", ""));
		service.storeMessage(new Message("c3", "me", "5550102", "bye", now + 2, "", "", ""), "bye");
		service.handleReceivedMessage("c4", new Message("c4", "5550102", "me", "meet", now + 3, "g7", "Team", "5550101,5550102"));
		chats = open(IMSFragmentActivity.class);
		page = chats.firstPageFragment.getView();
		list = chats.firstPageFragment.historyList;
		until(() -> list.getCount() == 3);
	}

	@Test
	public void historyListsSearchesAndOpensChats() {
		String rows = "";
		int[] ids = {R.id.pcl_header, R.id.pcl_name, R.id.pcl_number, R.id.pcl_duration, R.id.notification};
		for (int i = 0; i < 15; i++) {
			View view = find(list.getChildAt(i / 5), ids[i % 5]);
			// A hidden cell reads "-": the header shows only on the first row of the day, and the
			// unread count only for received messages, 1 for the group and 2 for 5550101.
			rows += view.isShown() ? ((TextView) view).getText() + "|" : "-|";
		}
		assertEquals("Today|Team|2 Participants|meet|1|-|5550102|Unknown|bye|-|-|5550101|Unknown|there|2|", rows);
		assertEquals(1, chats.secondPageFragment.historyList.getCount());
		click(list.getChildAt(2), R.id.pcl_content);
		assertEquals("5550101", started().getStringExtra("number"));
		EditText search = (EditText) find(page, R.id.searchText);
		// Search matches the group name from "tea" and a number from its middle digits "0102".
		search.setText("tea");
		until(() -> list.getCount() == 1);
		assertEquals("Team", text(list.getChildAt(0), R.id.pcl_name));
		search.setText("0102");
		until(() -> list.getCount() == 1 && text(list.getChildAt(0), R.id.pcl_name).equals("5550102"));
	}

	@Test
	public void selectionDeletesCheckedOrAllAfterRestart() {
		// restart() comes first, so deletion is checked after it.
		restart();
		click(chats, R.id.delete_ims_log);
		host.step();
		// Rows 0 and 1 are the group and 5550102, so only 5550101 is left.
		click(list.getChildAt(0), R.id.item_select);
		click(list.getChildAt(1), R.id.item_select);
		click(page, R.id.take_action);
		until(() -> list.getCount() == 1);
		assertEquals("5550101", text(list.getChildAt(0), R.id.pcl_name));
		click(chats, R.id.delete_ims_log);
		click(page, R.id.edit_option_select_all);
		click(page, R.id.take_action);
		until(() -> list.getCount() == 0);
	}

	@Test
	public void createGroupPicksPeopleAndOpensGroupChat() {
		// 5550103 is the one number the picker offers.
		service.updateSavedNumber("5550103");
		click(page, R.id.create_group_button);
		Intent pick = started();
		IMSPeopleSelectionActivity people = host.launch(IMSPeopleSelectionActivity.class, pick);
		until(() -> people.listView.getCount() == 1);
		((EditText) find(people, R.id.people_group_name)).setText("Pals");
		people.listView.getChildAt(0).performClick();
		click(people, R.id.people_done);
		// The picker's result is handed back to the chat screen, which then starts the group chat.
		shadowOf(chats).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());
		Intent chat = started();
		assertTrue(chat.getBooleanExtra("create_group", false));
		assertEquals("Pals", chat.getStringExtra("groupname"));
		assertArrayEquals(new String[] {"5550103"}, chat.getStringArrayExtra("selectednumbers"));
	}
}
