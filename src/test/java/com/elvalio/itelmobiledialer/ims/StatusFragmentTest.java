/*
 * Robolectric tests of the IMS status screen, covering three flows. First, the saved note and the
 * busy toggle reach a subscribed peer as a NOTIFY, and the peer's published note and state show up
 * in the friends data and the chat icon. Second, an uploaded profile picture is fetched back after
 * a push. Third, a cancelled pick reports that no image was selected. Each test opens a registered
 * Phone in try-with-resources, so it is closed even when an assertion fails. Conditions that
 * settle later are polled through Phone.await, and its boolean result is asserted.
 */
package com.elvalio.itelmobiledialer.ims;

import static com.elvalio.itelmobiledialer.Phone.ME;
import static com.elvalio.itelmobiledialer.Phone.PEER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.Phone;
import stubs.PhoneContacts;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.service.GCMMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import stubs.Peer;

@RunWith(RobolectricTestRunner.class)
public class StatusFragmentTest {
    @Test
    public void stateAndNoteReachThePeerAndThePeersShowAmongFriends() throws Exception {
        // Pat must be a phone contact: the second FriendsFragmentTest shows that a publisher
        // missing from the contacts gets no stored presence.
        PhoneContacts.install("Pat:" + PEER);
        try (Phone p = new Phone().registered()) {
            Peer peer = p.peer();
            // The peer tells the app that ME is one of its subscribers before any status change,
            // so the NOTIFY awaited below has a recipient.
            peer.send("SUBSCRIBERS||" + ME);
            View status = p.host.launch(IMSFragmentActivity.class, null).statusFragment.getView();
            status.findViewById(R.id.ims_status_layout).performClick();
            // The status layout opens a dialog whose view is the note's EditText, and its positive
            // button saves the note.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText("at work");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The wait below requires State "2", so a NOTIFY sent when only the note changed does
            // not satisfy it; only the one after the busy toggle does.
            status.findViewById(R.id.ims_status_busy_chek).performClick();
            assertTrue(p.await(() -> peer.last("NOTIFY") != null && "2".equals(peer.last("NOTIFY").get("State"))));
            Map<String, String> notify = peer.last("NOTIFY");
            assertEquals(ME, notify.get("From"));
            // The note arrives as the body with a trailing CRLF, so the expected value includes
            // "\r\n".
            assertEquals("at work\r\n", notify.get("body"));
            // The peer publishes state 3 with the note "out", and the wait polls the stored
            // presence note until it matches.
            peer.send("PUBLISH " + PEER + "|State: 3||out");
            assertTrue(p.await(() -> note(p).equals("out")));
            SendMessageActivity chat = SendMessageActivityTest.open(p);
            // State 3 is shown as the platform presence_away drawable in the chat screen opened
            // for the peer.
            assertEquals(android.R.drawable.presence_away, shadowOf(chat.stateIcon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Returns the presencenote column of the first friend row, or "" when no friend exists yet, so
     * the await condition can call equals without a null check.
     */
    static String note(Phone p) {
        Cursor friends = ChatDatabase.getInstance(p.host.app).getFriends();
        return friends.moveToFirst() ? friends.getString(friends.getColumnIndex("presencenote")) : "";
    }

    @Test
    public void aProfilePictureUploadedComesBackByItsHash() throws Exception {
        try (Phone p = new Phone().registered()) {
            IMSFragmentActivity ims = p.host.launch(IMSFragmentActivity.class, null);
            File picture = new File(p.host.app.getFilesDir(), "picture.jpg");
            // Copies the app icon as the image to upload, so that its exact bytes can be compared
            // after the round trip.
            Files.copy(Paths.get("src/main/res/drawable/icon.png"), picture.toPath());
            ims.statusFragment.getView().findViewById(R.id.upload_image).performClick();
            // Answers the picker started by the upload button with RESULT_OK and a file Uri
            // pointing at the copy.
            shadowOf(ims).receiveResult(shadowOf(ims).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            assertTrue(p.await(() -> p.host.app.getString(R.string.profile_picture_uploaded).equals(ShadowToast.getTextOfLatestToast())));
            File own = ContactImages.getProfileImageFile(p.host.app, null);
            // Deleting the local profile image means it can only reappear through the download
            // that the push below triggers.
            own.delete();
            new GCMMessageReceiver().onReceive(p.host.app, new Intent());
            // Waits until the whole length has arrived before comparing bytes, so a partly written
            // file cannot fail the byte comparison.
            assertTrue(p.await(() -> own.length() == picture.length()));
            assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(own.toPath()));
        }
    }

    @Test
    public void withNowhereToStoreAPhotoACancelledPickSaysNoImageWasSelected() throws Exception {
        try (Phone p = new Phone().registered()) {
            IMSFragmentActivity ims = p.host.launch(IMSFragmentActivity.class, null);
            // where pictures go can't be written to
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.delete();
            // Replaces the pictures directory with a symlink to /proc, where files cannot be
            // created; the delete just above must come first because createSymbolicLink fails on
            // an existing path.
            Files.createSymbolicLink(pictures.toPath(), Paths.get("/proc"));
            ims.statusFragment.getView().findViewById(R.id.upload_image).performClick();
            // A cancel with null data must still end in the no-image toast and not in an
            // exception.
            shadowOf(ims).receiveResult(shadowOf(ims).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertEquals(p.host.app.getString(R.string.no_image_was_selected), ShadowToast.getTextOfLatestToast());
        }
    }
}
