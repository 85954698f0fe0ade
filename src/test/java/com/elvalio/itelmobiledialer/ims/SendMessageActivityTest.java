/*
 * Chat screens run here against a Phone that hosts the app and the switch and a Peer that
 * registers as the other number and records every request it gets. A chat opens through the same
 * local broadcast the dialpad uses, rows are built straight from the message adapter so any
 * position can be read, and p.await polls until the screen, the peer or the database agree. Book
 * and Media are content providers mounted on the contacts and media authorities, giving fixed
 * answers to the screens that pick a contact or take a photo. Operator flags in some tests decide
 * which chat controls exist.
 */
package com.elvalio.itelmobiledialer.ims;

import static com.elvalio.itelmobiledialer.Phone.ME;
import static com.elvalio.itelmobiledialer.Phone.PEER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.Phone;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.service.GCMMessageReceiver;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import stubs.Peer;

@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {
    /** Opens the chat with the peer as the dialpad does ("startims"). */
    static SendMessageActivity open(Phone p) {
        LocalBroadcastManager.getInstance(p.host.app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startims", PEER));
        p.host.step();
        // null when the chat did not open, as when messaging is off.
        return p.host.find(SendMessageActivity.class);
    }

    static View row(SendMessageActivity chat, int i) {
        // A null convertView makes the adapter build a new row, so positions not laid out on
        // screen can be read too.
        return chat.messageAdapter.getView(i, null, chat.messageList);
    }

    static String text(SendMessageActivity chat, int i, int id) {
        // Positions beyond the list give "" instead of failing, so await conditions can poll
        // before the row arrives.
        return chat.messageList.getCount() <= i ? "" : ((TextView) row(chat, i).findViewById(id)).getText().toString();
    }

    static void send(SendMessageActivity chat, String text) {
        chat.messageInput.setText(text);
        chat.sendButton.performClick();
    }

    @Test
    public void textsGoBothWaysAndAReplyToAClosedChatIsUnreadAndNotified() throws Exception {
        try (Phone p = new Phone().registered()) {
            Peer peer = p.peer();
            SendMessageActivity chat = open(p);
            send(chat, "hello");
            // The sent row's info line ends in the delivered text once the peer has the message.
            assertTrue(p.await(() -> text(chat, 0, R.id.message_info).endsWith(chat.getString(R.string.message_delivered))));
            // The peer receives the body with CRLF appended.
            assertEquals("hello\r\n", peer.last("MESSAGE").get("body"));
            // In what the peer sends, | separates the request line and its fields, and the text
            // follows the empty part.
            peer.send("MESSAGE " + ME + "|Call-ID: r1||hi");
            assertTrue(p.await(() -> chat.messageList.getCount() == 2));
            assertEquals("hi", text(chat, 1, R.id.message_text));
            // The chat is left first, so the next reply is counted unread and posted as one
            // notification.
            chat.onBackPressed();
            p.host.step();
            peer.send("MESSAGE " + ME + "|Call-ID: r2||there");
            assertTrue(p.await(() -> ChatDatabase.getInstance(p.host.app).getUnreadCount(PEER) == 1));
            assertTrue(p.await(() -> shadowOf(p.host.app.getSystemService(NotificationManager.class)).size() == 1));
        }
    }

    @Test
    public void aTextToAnOfflinePeerFailsAndGoesAgainOnRegistration() throws Exception {
        try (Phone p = new Phone().registered()) {
            SendMessageActivity chat = open(p);
            // No peer is registered yet, so the text fails.
            send(chat, "later");
            assertTrue(p.await(() -> text(chat, 0, R.id.message_info).endsWith(chat.getString(R.string.message_failed))));
            Peer peer = p.peer();
            // A push after the peer registers makes the app send the failed text again, and the
            // same row turns delivered.
            new GCMMessageReceiver().onReceive(p.host.app, new Intent());
            assertTrue(p.await(() -> peer.last("MESSAGE") != null));
            assertEquals("later\r\n", peer.last("MESSAGE").get("body"));
            assertTrue(p.await(() -> text(chat, 0, R.id.message_info).endsWith(chat.getString(R.string.message_delivered))));
        }
    }

    public static class Book extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query gives one row holding 8801000000002, whatever the uri; MatrixCursor needs as
         * many values as columns, so callers must ask for one column.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] { "8801000000002" });
            return c;
        }
        /**
         * The other operations do nothing.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void optionsCopyDeleteAndForwardAMessage() throws Exception {
        // Mounted as the contacts provider, so the picked contact resolves to 8801000000002.
        Robolectric.setupContentProvider(Book.class, "com.android.contacts");
        try (Phone p = new Phone().registered()) {
            p.peer();
            SendMessageActivity chat = open(p);
            send(chat, "one");
            send(chat, "two");
            assertTrue(p.await(() -> chat.messageList.getCount() == 2));
            // Long-pressing a bubble opens the popup menu that each action below uses.
            row(chat, 0).findViewById(R.id.message_bubble).performLongClick();
            chat.popupMenu.copyButton.performClick();
            assertEquals("one", p.host.app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
            row(chat, 0).findViewById(R.id.message_bubble).performLongClick();
            // Deleting the first message leaves "two" at row 0.
            chat.popupMenu.deleteButton.performClick();
            assertTrue(p.await(() -> chat.messageList.getCount() == 1 && text(chat, 0, R.id.message_text).equals("two")));
            row(chat, 0).findViewById(R.id.message_bubble).performLongClick();
            chat.popupMenu.forwardButton.performClick();
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            // The pick returns a contact uri, as a contacts app would.
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
            p.host.step();
            SendMessageActivity forward = p.host.find(SendMessageActivity.class);
            // The forward opens a new chat: the static peerNumber turns to the contact, and its
            // input holds the forwarded text.
            assertEquals("8801000000002", SendMessageActivity.peerNumber);
            assertEquals("two", forward.messageInput.getText().toString());
        }
    }

    @Test
    public void aForwardedTextGoesAtOnceAndBackShowsTheFirstChatAgain() throws Exception {
        Robolectric.setupContentProvider(Book.class, "com.android.contacts");
        try (Phone p = new Phone().registered()) {
            Peer peer = p.peer();
            // An account for the second number, added to the switch's configuration before that
            // number registers.
            p.config.setProperty("sub.8801000000002", "PASSWORD2 0.00");
            Peer second = new Peer("127.0.0.1:" + p.sw.port(), "8801000000002", "PASSWORD2").start();
            SendMessageActivity chat = open(p);
            send(chat, "one");
            // Waits for both the sent row and the second peer's registration before forwarding.
            assertTrue(p.await(() -> chat.messageList.getCount() == 1 && second.events.contains("registered")));
            row(chat, 0).findViewById(R.id.message_bubble).performLongClick();
            chat.popupMenu.forwardButton.performClick();
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
            // The first chat's controller, the newest in the host's list, is paused and stopped
            // and kept for the restart below.
            ActivityController<?> first = p.host.activities.get(p.host.activities.size() - 1).pause().stop();
            p.host.step();
            SendMessageActivity forward = p.host.find(SendMessageActivity.class);
            // A forwarded text shows the send button at once, and clicking it sends to the second
            // peer.
            assertEquals(View.VISIBLE, forward.sendButton.getVisibility());
            forward.sendButton.performClick();
            assertTrue(p.await(() -> second.last("MESSAGE") != null));
            assertEquals("one\r\n", second.last("MESSAGE").get("body"));
            forward.onBackPressed();
            p.host.step();
            // Back from the forward, the first chat restarts and resumes, shows its own history
            // again, and its next text goes to the first peer.
            first.restart().resume();
            assertTrue(p.await(() -> text(chat, 0, R.id.message_text).equals("one")));
            send(chat, "two");
            assertTrue(p.await(() -> "two\r\n".equals(peer.last("MESSAGE").get("body"))));
        }
    }

    @Test
    public void anEmoticonFromThePadShowsAsAnImage() throws Exception {
        try (Phone p = new Phone().registered()) {
            SendMessageActivity chat = open(p);
            chat.findViewById(R.id.button_emoticon).performClick();
            p.host.step();
            // The emoticon pad is a fragment tagged emopadfragment whose first child is the grid.
            GridView pad = (GridView) ((ViewGroup) chat.getSupportFragmentManager().findFragmentByTag("emopadfragment").getView()).getChildAt(0);
            // Cell 0 inserts :) into the input.
            pad.performItemClick(null, 0, 0);
            assertEquals(":)", chat.messageInput.getText().toString());
            chat.sendButton.performClick();
            assertTrue(p.await(() -> chat.messageList.getCount() == 1));
            Spanned shown = (Spanned) ((TextView) row(chat, 0).findViewById(R.id.message_text)).getText();
            // Once sent, the two characters show as one ImageSpan.
            assertEquals(1, shown.getSpans(0, 2, ImageSpan.class).length);
        }
    }

    @Test
    public void filesGoBothWaysAndAReceivedOneOpens() throws Exception {
        try (Phone p = new Phone().registered()) {
            Peer peer = p.peer();
            SendMessageActivity chat = open(p);
            // With file transfer on and nothing typed, the send button stays hidden.
            assertEquals(View.GONE, chat.sendButton.getVisibility());
            File file = new File(p.host.app.getFilesDir(), "note.txt");
            Files.write(file.toPath(), "data".getBytes());
            chat.findViewById(R.id.button_filetransfer).performClick();
            p.host.step();
            GridView grid = (GridView) chat.findViewById(R.id.multimedia_share_grid_view);
            // Cell 3 of the share grid asks for a file, and the result hands back note.txt.
            grid.getAdapter().getView(3, null, grid).findViewById(R.id.sharing_icon).performClick();
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            assertTrue(p.await(() -> text(chat, 0, R.id.message_info).endsWith(chat.getString(R.string.ft_sending_successful))));
            // The File field of the peer's MESSAGE holds the url the upload went to; fetching it
            // into copy.txt must give back the same bytes.
            String url = peer.last("MESSAGE").get("File");
            File copy = new File(p.host.app.getFilesDir(), "copy.txt");
            SIPProvider.http(url, copy, false);
            assertEquals("data", new String(Files.readAllBytes(copy.toPath())));
            // The call with true puts the same file at the url with back in place of note, which
            // the peer then offers to the app.
            SIPProvider.http(url.replace("note", "back"), file, true);
            peer.send("MESSAGE " + ME + "|Call-ID: f2|File: " + url.replace("note", "back") + "||");
            assertTrue(p.await(() -> chat.messageList.getCount() == 2));
            // Tapping the received file's bubble starts a view intent on the downloaded back.txt.
            row(chat, 1).findViewById(R.id.message_bubble).performClick();
            Intent view = shadowOf(p.host.app).getNextStartedActivity();
            assertEquals("data", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));
            assertTrue(view.getData().getPath().endsWith("back.txt"));
        }
    }

    /** Picks a cell of the chat's share grid (0 camera, 1 video, ...), a camera app there to take it; returns what was started. */
    static Intent share(SendMessageActivity chat, int cell, String camera) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = app.activityInfo.name = "camera";
        // A ResolveInfo for the capture action, so the chat finds an app to start.
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(camera), app);
        GridView grid = (GridView) chat.findViewById(R.id.multimedia_share_grid_view);
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.sharing_icon).performClick();
        // The intent the chat started for a result, which the caller answers with receiveResult.
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /** The phone's media store: scanning a photo's file before the camera starts gives back its own uri. */
    public static class Media extends Book {
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // Answers with the given path as a file uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
    }

    @Test
    public void aCancelledVideoKeepsThePhotoSentAndAVideoWithoutAFileIsNotSent() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        try (Phone p = new Phone().registered()) {
            SendMessageActivity chat = open(p);
            chat.findViewById(R.id.button_filetransfer).performClick();
            p.host.step();
            // The output extra names where the camera must write; the photo's bytes are written
            // there, and OK with no data sends it.
            Intent camera = share(chat, 0, "android.media.action.IMAGE_CAPTURE");
            File photo = new File(((Uri) camera.getParcelableExtra("output")).getPath());
            Files.write(photo.toPath(), "jpeg".getBytes());
            shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
            assertTrue(p.await(() -> chat.messageList.getCount() == 1));
            // A cancelled video leaves the photo's file in place.
            shadowOf(chat).receiveResult(share(chat, 1, "android.media.action.VIDEO_CAPTURE"), Activity.RESULT_CANCELED, null);
            assertTrue(photo.exists());
            // OK with an empty intent gives no video file: the toast shows, and after 300 ms the
            // list still holds only the photo.
            shadowOf(chat).receiveResult(share(chat, 1, "android.media.action.VIDEO_CAPTURE"), Activity.RESULT_OK, new Intent());
            assertEquals(chat.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
            p.host.run(300);
            assertEquals(1, chat.messageList.getCount());
        }
    }

    @Test
    public void aRecordingHeldOverASecondGoesToThePeer() throws Exception {
        try (Phone p = new Phone().registered()) {
            Peer peer = p.peer();
            SendMessageActivity chat = open(p);
            chat.findViewById(R.id.button_sound).performClick();
            p.host.step();
            View button = chat.findViewById(R.id.recordSound);
            // Touch down starts the recording; the fragment's output file is then filled, the host
            // runs 1100 ms past the one-second mark, and touch up sends it.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // what the microphone recorded
            Files.write(((AudioRecorderFragment) chat.getSupportFragmentManager().findFragmentByTag("soundrecorderfragment")).outputFile.toPath(), "aac".getBytes());
            p.host.run(1100);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            assertTrue(p.await(() -> text(chat, 0, R.id.message_info).endsWith(chat.getString(R.string.ft_sending_successful))));
            // The uploaded file's url carries the RECORDING_ name.
            assertTrue(peer.last("MESSAGE").get("File").contains("/RECORDING_"));
        }
    }

    @Test
    public void withoutFileTransferTheChatOffersSendOnly() throws Exception {
        Properties config = Phone.config();
        // IM VOIP, without file transfer: send shows at once and the file button is gone.
        config.setProperty("op.OPERATOR_CODE.Flags", "IM VOIP");
        try (Phone p = new Phone(config).registered()) {
            SendMessageActivity chat = open(p);
            assertEquals(View.VISIBLE, chat.sendButton.getVisibility());
            assertEquals(View.GONE, chat.findViewById(R.id.button_filetransfer).getVisibility());
        }
    }

    @Test
    public void withoutMessagingTheChatDoesNotOpen() throws Exception {
        Properties config = Phone.config();
        // VOIP alone: no chat opens, and a toast says messaging is unavailable.
        config.setProperty("op.OPERATOR_CODE.Flags", "VOIP");
        try (Phone p = new Phone(config).registered()) {
            assertEquals(null, open(p));
            assertEquals(p.host.app.getString(R.string.im_not_available), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aGroupMadeInTheAppCarriesMessagesAndMembershipChanges() throws Exception {
        try (Phone p = new Phone().registered()) {
            Peer peer = p.peer();
            SendMessageActivity chat = p.host.launch(SendMessageActivity.class, new Intent(p.host.app, SendMessageActivity.class)
                    .putExtra("selectednumbers", new String[] { PEER }).putExtra("create_group", true));
            // 100 ms lets the screen ask for the group's name.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            answer("Friends");
            // groupId is static and set once the group exists, and the peer's GROUP request
            // carries the chosen name.
            assertTrue(p.await(() -> SendMessageActivity.groupId != null && peer.last("GROUP") != null));
            String id = SendMessageActivity.groupId;
            assertEquals("Friends", peer.last("GROUP").get("Name"));
            send(chat, "all");
            assertTrue(p.await(() -> peer.last("MESSAGE") != null));
            // Group texts carry the group id in a Group field.
            assertEquals(id, peer.last("MESSAGE").get("Group"));
            // The menu button shows the options layout, and openOptionsMenu hides it again.
            assertEquals(View.GONE, chat.includeOptionsLayout.getVisibility());
            chat.menuButton.performClick();
            assertEquals(View.VISIBLE, chat.includeOptionsLayout.getVisibility());
            chat.openOptionsMenu();
            assertEquals(View.GONE, chat.includeOptionsLayout.getVisibility());
            chat.findViewById(R.id.textViewAddPeople).performClick();
            // The picker's answer is a list of numbers to add.
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("selectednumbers", new ArrayList<>(Arrays.asList("8801000000002"))));
            chat.findViewById(R.id.textViewChangeGroupName).performClick();
            p.host.step();
            answer("Team");
            // The peer sees the group created, then a member added, then renamed, in that order.
            assertTrue(p.await(() -> events(peer).equals("created added renamed ")));
            // The peer's left event adds a system row, the fifth, naming it.
            peer.send("GROUP " + id + "|Event: left");
            assertTrue(p.await(() -> chat.messageList.getCount() == 5));
            assertEquals(PEER + " left the group", text(chat, 4, R.id.message_system_text));
            assertEquals("Team", chat.nameView.getText().toString());
            // After it has left, a text from the peer to the group gets a 403 back.
            peer.send("MESSAGE " + id + "|Call-ID: x||still here?");
            assertTrue(p.await(() -> peer.last("SIP/2.0 403") != null));
            chat.findViewById(R.id.textViewRemovePeople).performClick();
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("selectednumbers", new ArrayList<>(Arrays.asList("8801000000002"))));
            assertTrue(p.await(() -> chat.messageList.getCount() == 6));
            // Removing the added number shows as a sixth system row.
            assertEquals("You have removed 8801000000002 from the group", text(chat, 5, R.id.message_system_text));
            chat.findViewById(R.id.textViewLeaveChat).performClick();
            // Leaving the chat hides the sending controls.
            assertTrue(p.await(() -> chat.findViewById(R.id.message_sending_layout).getVisibility() == View.GONE));
        }
    }

    static void answer(String name) {
        // The newest alert dialog, whose view is the text field for a name; the positive button
        // accepts it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String events(Peer peer) {
        String s = "";
        // Collects the Event field of every GROUP request the peer got, in order; the "" key holds
        // a request's first line.
        for (Map<String, String> m : peer.received)
            if (m.get("").startsWith("GROUP"))
                s += m.get("Event") + " ";
        return s;
    }
}
