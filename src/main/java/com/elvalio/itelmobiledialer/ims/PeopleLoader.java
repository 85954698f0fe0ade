package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Loads the people the picker offers: the app's users (ChatDatabase.getFriends) less the
 * activity's excluded numbers, or only the activity's group members when it has them. Columns _id,
 * number, name (the contact's name, or NULL), presencestate, presencenote. Reloads when presence
 * or the app's users change.
 */
final class PeopleLoader extends CursorLoader {
    final IMSPeopleSelectionActivity activity;
    private final ForceLoadContentObserver observer;

    PeopleLoader(IMSPeopleSelectionActivity activity) {
        super(activity);
        this.activity = activity;
        // made here, on the main thread, because it holds a Handler
        observer = new ForceLoadContentObserver();
    }

    public final Cursor loadInBackground() {
        ChatDatabase database = ChatDatabase.getInstance(getContext());
        MatrixCursor people = new MatrixCursor(new String[] {"_id", "number", "name", "presencestate", "presencenote"});
        if (activity.groupMembers != null) {
            for (int i = 0; i < activity.groupMembers.length; i++) {
                String number = activity.groupMembers[i];
                people.addRow(new Object[] {Long.valueOf(i), number, ContactUtils.getContactName(getContext(), number),
                        Integer.valueOf(database.getPresenceStatus(number)), ""});
            }
        } else {
            List excluded = activity.excludedNumbers == null ? null : Arrays.asList(activity.excludedNumbers);
            Cursor friends = database.getFriends();
            try {
                while (friends.moveToNext()) {
                    String number = friends.getString(friends.getColumnIndex("number"));
                    if (excluded != null && (excluded.contains(number) || excluded.contains(database.normalizeNumber(number)))) {
                        continue;
                    }
                    people.addRow(new Object[] {Long.valueOf(friends.getLong(friends.getColumnIndex("_id"))), number,
                            friends.getString(friends.getColumnIndex("name")),
                            Integer.valueOf(friends.getInt(friends.getColumnIndex("presencestate"))),
                            friends.getString(friends.getColumnIndex("presencenote"))});
                }
            } finally {
                friends.close();
            }
        }
        people.setNotificationUri(getContext().getContentResolver(), ChatDatabase.PRESENCE_URI);
        people.registerContentObserver(observer);
        return people;
    }
}
