/*
 * Loader that copies the offered people into a MatrixCursor with the same columns as getFriends,
 * so the adapter reads both sources alike.
 */
package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.WatchedCursorLoader;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.Arrays;

/**
 * The people the picker offers: the app's users less the excluded numbers, or only the group
 * members when it has them; the columns of ChatDatabase.getFriends.
 */
final class PeopleLoader extends WatchedCursorLoader {
    final IMSPeopleSelectionActivity activity;

    PeopleLoader(IMSPeopleSelectionActivity activity) {
        super(activity);
        this.activity = activity;
    }

    protected final Cursor query() {
        ChatDatabase database = ChatDatabase.getInstance(getContext());
        Cursor friends = database.getFriends();
        MatrixCursor people = new MatrixCursor(friends.getColumnNames());
        String[] members = activity.groupMembers;
        for (int i = 0; members != null && i < members.length; i++) {
            // Member rows use their index as id, plus the contact name, the stored presence and an
            // empty status; getFriends must have these five columns.
            people.addRow(new Object[] {i, members[i], ContactUtils.getContactName(getContext(), members[i]),
                database.getPresenceStatus(members[i]), ""});
        }
        // Friends are read only when there are no members.
        while (members == null && friends.moveToNext()) {
            String number = friends.getString(1);
            if (activity.excludedNumbers == null || !Arrays.asList(activity.excludedNumbers).contains(number)) {
                people.addRow(new Object[] {friends.getLong(0), number, friends.getString(2), friends.getInt(3),
                    friends.getString(4)});
            }
        }
        // The rows have been copied, so the friends cursor can close here.
        friends.close();
        // Notifications on PRESENCE_URI mark this cursor changed, so presence updates can reload
        // the list.
        people.setNotificationUri(getContext().getContentResolver(), ChatDatabase.PRESENCE_URI);
        return people;
    }
}
