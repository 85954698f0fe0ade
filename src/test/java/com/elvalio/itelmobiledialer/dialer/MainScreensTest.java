/*
 * Checks the root's tabs and the screens reached from them, using the Tabs base for the root
 * activity, the service, the host, the intents sent to the service (toService) and the last
 * started screen (started()). Service updates are pushed by calling its methods directly, then
 * host.step() lets the screens process them. name() reduces an intent's target to its simple class
 * name plus a space, so a run of screens compares as one string.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.elvalio.itelmobiledialer.*;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.newMessaging.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.PhoneContacts;

public class MainScreensTest extends Tabs {
	/** The registration image, and the status in the info line. */
	void showsService(Activity screen, String info) {
		service.updateRegistrationImage(true);
		service.updateDisplayStatus("Registered");
		host.step();
		assertEquals(R.drawable.active, shadowOf(screen.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
		assertEquals(info, text(screen, R.id.info));
	}

	static String name(Intent intent) {
		// The greedy pattern removes everything up to the last dot: a.b.RootActivity gives
		// "RootActivity ".
		return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " ";
	}

	@Test
	public void rootTabsMarkNewMessagesAndExit() {
		TabHost tabs = root.getTabHost();
		String screens = "";
		for (String tag : "dialpad phonebook calllog chat more".split(" ")) screens += name(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent());
		assertEquals("ITelMobileDialerGUI PhoneBookActivity CallLogActivity IMSFragmentActivity MorePageActivity ", screens);
		View mark = shadowOf(shadowOf(tabs).getSpecByTag("chat")).getIndicatorAsView().findViewById(R.id.notification);
		service.handleReceivedMessage("c1", new Message("c1", "5550101", "me", "hi", 1, "", "", ""));
		host.step();
		// An incoming message shows the mark on the chat tab, and opening that tab hides it.
		assertEquals(View.VISIBLE, mark.getVisibility());
		tabs.setCurrentTabByTag("chat");
		assertEquals(View.GONE, mark.getVisibility());
		// The splash broadcast with an exit extra finishes the root.
		android.support.v4.content.LocalBroadcastManager.getInstance(root).sendBroadcast(new Intent("splash_intent").putExtra("exit", ""));
		host.step();
		assertTrue(root.isFinishing());
	}

	@Test
	public void dialpadTypesCallsAndShowsTheService() {
		ITelMobileDialerGUI dialpad = open(ITelMobileDialerGUI.class);
		// opened after the registration: it shows what the service sent before
		assertEquals("Registered", text(dialpad, R.id.status));
		assertTrue(text(dialpad, R.id.balance).endsWith("25.50"));
		// Keys 5, 5, 1, delete, 2, # build 552# before the call button sends it.
		for (int key : new int[] {R.id.digit_5, R.id.digit_5, R.id.digit_1, R.id.delete_digit, R.id.digit_2, R.id.digit_hash, R.id.call_button}) click(dialpad, key);
		service.updateBalance("9.50");
		service.updateDisplayStatus("Registered");
		// The rate for 552 is asked through the dialer broadcast, and the wait lets the reply
		// reach the info line.
		android.support.v4.content.LocalBroadcastManager.getInstance(root).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("getrate", "552"));
		until(() -> "0.05 a minute, 510 minutes".equals(text(dialpad, R.id.info)));
		assertEquals("552#", toService.get(0).getStringExtra("startcall"));
		assertEquals("Registered", text(dialpad, R.id.status));
		assertTrue(text(dialpad, R.id.balance).endsWith("9.50"));
		// A long press on the number opens a dialog whose copy item puts the number on the
		// clipboard.
		find(dialpad, R.id.enternumber).performLongClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.copy_text);
		assertEquals("552#", ((ClipboardManager) dialpad.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
	}

	@Test
	public void morePageOpensItsScreensAboutAndRateShowTheirLines() {
		// The more page's grid is the first child of the content view.
		ViewGroup grid = (ViewGroup) ((ViewGroup) open(MorePageActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		String screens = "";
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each cell's icon starts one screen; the names are collected in grid order.
			click(grid.getChildAt(i), R.id.menu_icon);
			screens += name(started());
		}
		assertEquals("MobileTopUpActivity TopUpLogReportActivity InviteFriendsActivity RateActivity AboutActivity ", screens);
		showsService(open(AboutActivity.class), "Registered");
		RateActivity rate = open(RateActivity.class);
		((EditText) find(rate, R.id.rate_number)).setText("5550123");
		click(rate, R.id.check_rate);
		until(() -> "0.05 a minute, 510 minutes".equals(text(rate, R.id.info)));
		// Checking the rate sends the typed number to the service as getrate.
		assertEquals("5550123", toService.get(0).getStringExtra("getrate"));
	}

	@Test
	public void invitesOpenTheRightDialogAndSend() {
		// One contact given as name, number and e-mail separated by colons.
		PhoneContacts.install("Ann:5550111:ann@example.org");
		InviteFriendsActivity invite = open(InviteFriendsActivity.class);
		ListView list = (ListView) find(invite, android.R.id.list);
		until(() -> list.getChildCount() == 1);
		int[] buttons = {R.id.invite_by_email, R.id.invite_by_sms, R.id.invite, R.id.invite_by_sms, R.id.invite_by_email};
		// The dialog id each button must show, step by step; the row's invite button at index 2 is
		// only clicked, with no dialog checked.
		int[] dialogs = {104, 103, 0, 101, 102};
		for (int i = 0; i < 5; i++) {
			click(i == 2 ? list.getChildAt(0) : invite, buttons[i]);
			if (i == 2) continue;
			assertEquals(dialogs[i], (int) shadowOf(invite).getLastShownDialogId());
			AlertDialog dialog = (AlertDialog) shadowOf(invite).getDialogById(dialogs[i]);
			// The second dialog holds a text field for a number, and 5550999 is typed in it.
			if (i == 1) ((EditText) shadowOf(dialog).getView()).setText("5550999");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs what the positive button queued before the next click.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The typed number goes to the service first, the contact's number second, and the last
		// started screen carries the contact's e-mail.
		assertArrayEquals(new String[] {"5550999"}, toService.get(0).getStringArrayExtra("to1"));
		assertArrayEquals(new String[] {"5550111"}, toService.get(1).getStringArrayExtra("to1"));
		assertArrayEquals(new String[] {"ann@example.org"}, started().getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
