/*
 * A single Robolectric walk through the phone book, using the Tabs helpers. It covers contact
 * order and presence, the side index popup, search, the add-contact intent, the contact details
 * with per-number call, SMS and IMS actions, and finally favourites. The static
 * SIPProvider.registered flag is switched on around the steps that expect free-call icons and
 * actions, and off while the index and search are exercised.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.elvalio.itelmobiledialer.*;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.Test;

import stubs.PhoneContacts;

public class PhoneBookTest extends Tabs {
	@Test
	public void contactsIndexDetailsAndFavourites() {
		// Bob has two numbers, the first written with a space; the detail actions later carry
		// "5550102", so the space is dropped.
		PhoneContacts.install("Bob:555 0102:5550104", "Alice:5550101", "Carol:5550103");
		SIPProvider.registered = true;
		// Storing a presence status for Alice makes her row show the presence view.
		ChatDatabase.getInstance(host.app).updateStatus("5550101", 2, "now");
		// Only Bob's second number is saved, so in the details the first number gets the
		// transparent icon and the second gets the inaani icon.
		ChatDatabase.getInstance(host.app).saveNumber("5550104");
		PhoneBookActivity book = open(PhoneBookActivity.class);
		ListView list = (ListView) find(book, android.R.id.list);
		// Rows come back sorted by name, with Alice first, even though Bob was installed first.
		until(() -> list.getCount() == 3);
		View alice = list.getChildAt(0);
		assertEquals("Alice", text(alice, R.id.tvName));
		assertTrue(find(alice, R.id.presence).isShown());
		assertEquals(R.drawable.ic_phonebook_inaani, shadowOf(((ImageView) find(alice, R.id.callfree)).getDrawable()).getCreatedFromResId());
		SIPProvider.registered = false;
		View index = find(book, R.id.side_index);
		// Touches at mid height, far below and above the index expect B, C and A. So mid height
		// maps to B, positions below clamp to the last letter, and positions above clamp to the
		// first.
		float[] ys = {index.getHeight() * 0.5f, index.getHeight() * 5, -50};
		for (int i = 0; i < 3; i++) {
			index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, ys[i], 0));
			host.step();
			assertEquals("BCA".substring(i, i + 1), text(book, R.id.scroll_text));
		}
		assertTrue(find(book, R.id.scroll_text).isShown());
		// Lifting the finger hides the letter popup shown while touching.
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
		assertFalse(find(book, R.id.scroll_text).isShown());
		EditText search = (EditText) find(book, R.id.searchText);
		search.setText("Ca");
		until(() -> list.getCount() == 1);
		assertEquals("Carol", text(list.getChildAt(0), R.id.tvName));
		search.setText("");
		until(() -> list.getCount() == 3);
		click(book, R.id.add_contact);
		assertEquals(Intent.ACTION_INSERT, started().getAction());

		SIPProvider.registered = true;
		// Child 1 is Bob after sorting.
		list.getChildAt(1).performClick();
		host.step();
		assertEquals("Bob", text(book, R.id.display_name));
		ListView numbers = (ListView) find(book, R.id.phoneno);
		for (int i = 0; i < 2; i++)
			assertEquals(i == 0 ? R.drawable.ic_phonebook_transparent : R.drawable.ic_phonebook_inaani,
					shadowOf(((ImageView) find(numbers.getChildAt(i), R.id.callfree)).getDrawable()).getCreatedFromResId());
		int[] buttons = {R.id.call_button, R.id.sms_button, R.id.ims_button};
		// For each action the first number is selected and then the button clicked; the i-th
		// intent sent to the service must carry 5550102 under the matching startcall, startsms or
		// startims extra.
		for (int i = 0; i < 3; i++) {
			numbers.getChildAt(0).performClick();
			click(book, buttons[i]);
			host.step();
			assertEquals("5550102", toService.get(i).getStringExtra("startcall startsms startims".split(" ")[i]));
		}
		click(book, R.id.fav);
		// Back returns from the details to the tabs, where Bob, just marked favourite, must be the
		// only entry.
		book.onBackPressed();
		host.step();
		ListView favourites = (ListView) find(book, R.id.favorite);
		until(() -> favourites.getCount() == 1);
		assertEquals("Bob", text(favourites.getChildAt(0), R.id.tvName));
	}
}
