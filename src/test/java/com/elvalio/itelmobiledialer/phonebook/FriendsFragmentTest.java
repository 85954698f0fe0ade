/*
 * Robolectric tests of which contacts count as friends and how their presence is shown. The first
 * test checks three things: only contacts that are subscribers are listed, a published state
 * changes the row's note and icon, and a new contact who is a configured subscriber adds a row.
 * The second test checks that a PUBLISH from a number absent from the contacts stores no presence.
 * A following MESSAGE acts as a marker that the peer's traffic was processed.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static com.elvalio.itelmobiledialer.Phone.ME;
import static com.elvalio.itelmobiledialer.Phone.PEER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.*;

import com.elvalio.itelmobiledialer.*;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Peer;
import stubs.PhoneContacts;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {
    static String text(ListView list, int i, int id) {
        // Renders row i through the adapter and returns the text of view id. It returns "" while
        // the list has fewer than i + 1 rows, so await can poll before the list fills.
        return list.getCount() <= i ? "" : ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void friendsAreTheContactsThatSubscribeWithTheirPresence() throws Exception {
        // "Nobody" is not a subscriber, so only Pat is expected in the friends list.
        PhoneContacts.install("Pat:" + PEER, "Nobody:5550100");
        try (Phone p = new Phone().registered()) {
            Peer peer = p.peer();
            PhoneBookActivity book = p.host.launch(PhoneBookActivity.class, null);
            book.findViewById(R.id.friends_tab).performClick();
            ListView list = (ListView) book.findViewById(R.id.friend_list);
            assertTrue(p.await(() -> text(list, 0, R.id.tvName).equals("Pat")));
            assertEquals(1, list.getCount());
            peer.send("PUBLISH " + PEER + "|State: 3||out");
            assertTrue(p.await(() -> text(list, 0, R.id.status).equals("out")));
            ImageView state = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.state);
            assertEquals(android.R.drawable.presence_away, shadowOf(state.getDrawable()).getCreatedFromResId());
            // Configuring Sam's number as a subscriber (password then balance, as in
            // SIPProviderTest) before adding the contact makes Sam qualify as a second friend.
            p.config.setProperty("sub.8801000000002", "PASSWORD2 0.00");
            PhoneContacts.add("Sam:8801000000002");
            assertTrue(p.await(() -> text(list, 1, R.id.tvName).equals("Sam")));
            assertEquals(2, list.getCount());
        }
    }

    @Test
    public void noPresenceReachesASubscriberWithoutThePublisherAmongItsContacts() throws Exception {
        PhoneContacts.install("Nobody:5550100");
        try (Phone p = new Phone().registered()) {
            Peer peer = p.peer();
            peer.send("PUBLISH " + PEER + "|State: 2||busy");
            // Once this message is in history the earlier PUBLISH has been handled, so the zero
            // presence status below is not just a publish still in flight.
            peer.send("MESSAGE " + ME + "|Call-ID: p1||hi");
            ChatDatabase db = ChatDatabase.getInstance(p.host.app);
            assertTrue(p.await(() -> db.getHistory(null, null, false, 9).getCount() == 1));
            assertEquals(0, db.getPresenceStatus(PEER));
        }
    }
}
