package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The app's own store: chat messages (one-to-one and group), groups, the call log, the presence of
 * other users and the numbers known to use the app. One instance per process (getInstance). Every
 * write notifies the matching URI below, so the loaders that set it on their cursors reload.
 */
public final class ChatDatabase extends SQLiteOpenHelper {

    public static final Uri MESSAGES_URI = Uri.parse("content://com.elvalio.itelmobiledialer.chat/messages");
    public static final Uri CALLLOG_URI = Uri.parse("content://com.elvalio.itelmobiledialer.chat/calllog");
    public static final Uri PRESENCE_URI = Uri.parse("content://com.elvalio.itelmobiledialer.chat/presence");

    static final String DATABASE_NAME = "chat.db";
    static final int DATABASE_VERSION = 1;

    public static final String TABLE_MESSAGES = "messages";
    public static final String TABLE_GROUPS = "chatgroups";
    public static final String TABLE_CALLLOG = "calllog";
    public static final String TABLE_PRESENCE = "presence";
    public static final String TABLE_APPUSERS = "appusers";

    /** messagetype values */
    public static final int MESSAGE_OUT = 0;
    public static final int MESSAGE_IN = 1;
    public static final int MESSAGE_SYSTEM = 2;

    /** The recent-calls list shows the calls of the last 7 days. */
    public static final long RECENT_CALLS_PERIOD = 7L * 24 * 60 * 60 * 1000;

    private static ChatDatabase instance = null;
    private final Context context;

    private ChatDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new ChatDatabase(appContext != null ? appContext : context);
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // groupid is NULL for one-to-one rows. number is the peer of a one-to-one chat, and the
        // sender of a group row.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                + " messagecontent TEXT, messagetype INTEGER NOT NULL DEFAULT 0,"
                + " date INTEGER NOT NULL DEFAULT 0, groupid TEXT,"
                + " deliverystatus INTEGER NOT NULL DEFAULT 0, callerid TEXT,"
                + " read INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE INDEX messages_number ON messages (number)");
        db.execSQL("CREATE INDEX messages_groupid ON messages (groupid)");
        db.execSQL("CREATE TABLE chatgroups (groupid TEXT PRIMARY KEY, groupname TEXT, members TEXT,"
                + " admin INTEGER NOT NULL DEFAULT 0, active INTEGER NOT NULL DEFAULT 1, pichash TEXT)");
        // AUTOINCREMENT, so a deleted row's id is never given to a later call.
        db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                + " type INTEGER NOT NULL DEFAULT 0, date INTEGER NOT NULL DEFAULT 0,"
                + " duration INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE presence (number TEXT PRIMARY KEY, presencestate INTEGER NOT NULL DEFAULT 0,"
                + " presencenote TEXT, presencedate TEXT)");
        db.execSQL("CREATE TABLE appusers (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT NOT NULL UNIQUE)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void notifyChange(Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Forgets this instance after close(), so the next getInstance opens the file again. The
     * stored rows stay: history, groups, call log and presence outlive a restart of the service.
     */
    public final void clearAll() {
        synchronized (ChatDatabase.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Keeps the digits only, so "+1 (555) 010-20" and "155501020" name the same chat. A number
     * without digits is returned trimmed; null stays null.
     */
    public final String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? number.trim() : digits;
    }

    // ---- messages

    private long insertChatMessage(ChatMessage message, String groupId) {
        ContentValues values = new ContentValues();
        values.put("number", normalizeNumber(message.from));
        values.put("messagecontent", message.content);
        values.put("messagetype", message.direction);
        values.put("date", message.timestamp);
        values.put("groupid", groupId);
        values.put("deliverystatus", message.status);
        values.put("callerid", message.callId);
        values.put("read", message.read);
        long id = getWritableDatabase().insert(TABLE_MESSAGES, null, values);
        notifyChange(MESSAGES_URI);
        return id;
    }

    /** Stores a one-to-one message; its groupid stays NULL. */
    public final long insertMessage(ChatMessage message) {
        return insertChatMessage(message, null);
    }

    public final long insertGroupMessage(ChatMessage message) {
        return insertChatMessage(message, message.groupId);
    }

    /** A line of the group's history that says what happened (created, added …), already read. */
    public final long insertSystemMessage(String callId, String groupId, String text) {
        ContentValues values = new ContentValues();
        values.put("number", "");
        values.put("messagecontent", text);
        values.put("messagetype", MESSAGE_SYSTEM);
        values.put("date", System.currentTimeMillis());
        values.put("groupid", groupId);
        values.put("deliverystatus", 200);
        values.put("callerid", callId);
        values.put("read", 1);
        long id = getWritableDatabase().insert(TABLE_MESSAGES, null, values);
        notifyChange(MESSAGES_URI);
        return id;
    }

    /** The switch's answer to the outgoing message with this call id: 200 delivered, 404 failed. */
    public final void setDeliveryStatus(String callId, int status) {
        ContentValues values = new ContentValues();
        values.put("deliverystatus", status);
        getWritableDatabase().update(TABLE_MESSAGES, values, "callerid = ? AND messagetype = 0", new String[] {callId});
        notifyChange(MESSAGES_URI);
    }

    private Cursor getChatRows(String selection, String[] args, int limit) {
        // the newest rows, returned oldest first
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM (SELECT _id, number, messagecontent,"
                + " messagetype, date, groupid, deliverystatus, callerid, read FROM messages WHERE " + selection
                + " ORDER BY date DESC, _id DESC LIMIT ?) ORDER BY date ASC, _id ASC", appendArg(args, String.valueOf(limit)));
        cursor.setNotificationUri(context.getContentResolver(), MESSAGES_URI);
        return cursor;
    }

    public final Cursor getMessages(String number, int limit) {
        return getChatRows("groupid IS NULL AND number = ?", new String[] {normalizeNumber(number)}, limit);
    }

    public final Cursor getGroupMessages(String groupId, int limit) {
        return getChatRows("groupid = ?", new String[] {groupId}, limit);
    }

    public final int markRead(String number) {
        return markRead("groupid IS NULL AND number = ? AND read = 0", new String[] {normalizeNumber(number)});
    }

    public final int markGroupRead(String groupId) {
        return markRead("groupid = ? AND read = 0", new String[] {groupId});
    }

    private int markRead(String selection, String[] args) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        int count = getWritableDatabase().update(TABLE_MESSAGES, values, selection, args);
        if (count > 0) {
            notifyChange(MESSAGES_URI);
        }
        return count;
    }

    public final int deleteMessage(String number, long date) {
        int count = getWritableDatabase().delete(TABLE_MESSAGES, "groupid IS NULL AND number = ? AND date = ?",
                new String[] {normalizeNumber(number), String.valueOf(date)});
        notifyChange(MESSAGES_URI);
        return count;
    }

    public final int deleteGroupMessage(String groupId, long date) {
        int count = getWritableDatabase().delete(TABLE_MESSAGES, "groupid = ? AND date = ?",
                new String[] {groupId, String.valueOf(date)});
        notifyChange(MESSAGES_URI);
        return count;
    }

    public final int getUnreadCount(String number) {
        return count("SELECT COUNT(*) FROM messages WHERE groupid IS NULL AND number = ? AND read = 0",
                new String[] {normalizeNumber(number)});
    }

    public final int getGroupUnreadCount(String groupId) {
        return count("SELECT COUNT(*) FROM messages WHERE groupid = ? AND read = 0", new String[] {groupId});
    }

    /** Outgoing one-to-one rows to this number that the switch never confirmed (status not 200). */
    public final Cursor getFailedMessages(String number) {
        return getReadableDatabase().rawQuery("SELECT _id, number, messagecontent, date, callerid, deliverystatus"
                + " FROM messages WHERE groupid IS NULL AND number = ? AND messagetype = 0 AND deliverystatus <> 200"
                + " ORDER BY date ASC", new String[] {normalizeNumber(number)});
    }

    /**
     * One row per conversation, its latest message, newest conversation first: the columns of the
     * message table, with date the latest date. A non-empty filter keeps the chats whose number
     * contains it or is one of matchingNumbers (numbers of contacts whose name matched), and the
     * groups whose name contains it. groupsOnly keeps the group chats.
     */
    public final Cursor getHistory(String filter, String[] matchingNumbers, boolean groupsOnly, int limit) {
        ArrayList args = new ArrayList();
        String where = "1";
        if (filter != null && filter.length() != 0) {
            String like = "%" + filter.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
            StringBuilder numbers = new StringBuilder();
            args.add(like);
            if (matchingNumbers != null) {
                for (int i = 0; i < matchingNumbers.length; i++) {
                    numbers.append(",?");
                    args.add(normalizeNumber(matchingNumbers[i]));
                }
            }
            args.add(like);
            where = "((groupid IS NULL AND (number LIKE ? ESCAPE '\\'"
                    + (numbers.length() == 0 ? "" : " OR number IN (" + numbers.substring(1) + ")") + "))"
                    + " OR groupid IN (SELECT groupid FROM chatgroups WHERE groupname LIKE ? ESCAPE '\\'))";
        }
        if (groupsOnly) {
            where = where + " AND groupid IS NOT NULL";
        }
        args.add(String.valueOf(limit));
        // SQLite takes the other columns from the row that holds MAX(date).
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, number, messagecontent, messagetype,"
                + " MAX(date) AS date, groupid, deliverystatus, callerid FROM messages WHERE " + where
                + " GROUP BY CASE WHEN groupid IS NULL THEN 'n:' || number ELSE 'g:' || groupid END"
                + " ORDER BY date DESC LIMIT ?", (String[]) args.toArray(new String[args.size()]));
        cursor.setNotificationUri(context.getContentResolver(), MESSAGES_URI);
        return cursor;
    }

    /**
     * Deletes whole conversations. items joins numbers (one-to-one chats) and group ids with
     * commas, e.g. "5550101,g42". The groups themselves stay.
     */
    public final int deleteHistory(String items) {
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        String[] keys = items == null ? new String[0] : items.split(",");
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i].trim();
            if (key.length() != 0 && !key.equals("null")) {
                count += db.delete(TABLE_MESSAGES, "(groupid IS NULL AND number = ?) OR groupid = ?", new String[] {key, key});
            }
        }
        notifyChange(MESSAGES_URI);
        return count;
    }

    public final int deleteAllHistory() {
        int count = getWritableDatabase().delete(TABLE_MESSAGES, "1", null);
        notifyChange(MESSAGES_URI);
        return count;
    }

    // ---- groups

    public final boolean hasGroup(String groupId) {
        return count("SELECT COUNT(*) FROM chatgroups WHERE groupid = ?", new String[] {groupId}) > 0;
    }

    /** Stores a group we belong to; admin is 1 when we may manage its members. */
    public final void saveGroup(String groupId, String name, String members, int admin) {
        ContentValues values = new ContentValues();
        values.put("groupid", groupId);
        values.put("groupname", name);
        values.put("members", members);
        values.put("admin", admin);
        values.put("active", 1);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE_GROUPS, values, "groupid = ?", new String[] {groupId}) == 0) {
            db.insert(TABLE_GROUPS, null, values);
        }
        notifyChange(MESSAGES_URI);
    }

    public final void updateGroup(String groupId, String name, String members, int admin, int active) {
        ContentValues values = new ContentValues();
        values.put("groupid", groupId);
        values.put("groupname", name);
        values.put("members", members);
        values.put("admin", admin);
        values.put("active", active);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE_GROUPS, values, "groupid = ?", new String[] {groupId}) == 0) {
            db.insert(TABLE_GROUPS, null, values);
        }
        notifyChange(MESSAGES_URI);
    }

    public final String getGroupName(String groupId) {
        return string("SELECT groupname FROM chatgroups WHERE groupid = ?", new String[] {groupId});
    }

    /** The members, stored as one comma-separated string, split; none for an unknown group. */
    public final String[] getGroupMembers(String groupId) {
        String members = string("SELECT members FROM chatgroups WHERE groupid = ?", new String[] {groupId});
        ArrayList list = new ArrayList();
        if (members != null) {
            String[] parts = members.split(",");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() != 0) {
                    list.add(parts[i].trim());
                }
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    public final String[] getParticipants(String groupId) {
        return getGroupMembers(groupId);
    }

    public final int getGroupAdminFlag(String groupId) {
        return intValue("SELECT admin FROM chatgroups WHERE groupid = ?", new String[] {groupId});
    }

    public final int getGroupActiveFlag(String groupId) {
        return intValue("SELECT active FROM chatgroups WHERE groupid = ?", new String[] {groupId});
    }

    /** The hash of the group's picture as last stored, or "" when none is. */
    public final String getPicHash(String groupId) {
        String hash = string("SELECT pichash FROM chatgroups WHERE groupid = ?", new String[] {groupId});
        return hash == null ? "" : hash;
    }

    // ---- call log

    /** Stores one call: type 0 outgoing, 1 incoming, 2 missed, 3 call-through; duration in seconds. */
    public final long insertCallLog(String number, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("type", type);
        values.put("date", date);
        values.put("duration", duration);
        long id = getWritableDatabase().insert(TABLE_CALLLOG, null, values);
        notifyChange(CALLLOG_URI);
        return id;
    }

    public final long insertCallLog(CallThroughRecord record) {
        return insertCallLog(record.phoneNumber, record.state, record.timestamp, record.duration);
    }

    /** The newest calls first, at most limit of them; type -1 gives every type. */
    public final Cursor getCallLogs(int type, int limit) {
        Cursor cursor;
        if (type < 0) {
            cursor = getReadableDatabase().query(TABLE_CALLLOG, null, null, null, null, null, "date DESC, _id DESC",
                    String.valueOf(limit));
        } else {
            cursor = getReadableDatabase().query(TABLE_CALLLOG, null, "type = ?", new String[] {String.valueOf(type)},
                    null, null, "date DESC, _id DESC", String.valueOf(limit));
        }
        cursor.setNotificationUri(context.getContentResolver(), CALLLOG_URI);
        return cursor;
    }

    /** The calls of the last RECENT_CALLS_PERIOD, newest first. */
    public final Cursor getRecentCalls(int limit) {
        Cursor cursor = getReadableDatabase().query(TABLE_CALLLOG, null, "date >= ?",
                new String[] {String.valueOf(System.currentTimeMillis() - RECENT_CALLS_PERIOD)}, null, null,
                "date DESC, _id DESC", String.valueOf(limit));
        cursor.setNotificationUri(context.getContentResolver(), CALLLOG_URI);
        return cursor;
    }

    /** ids joins row ids with commas, e.g. "4,9,12"; an empty string deletes nothing. */
    public final int deleteCallLogs(String ids) {
        ArrayList args = new ArrayList();
        StringBuilder marks = new StringBuilder();
        String[] parts = ids == null ? new String[0] : ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            try {
                args.add(String.valueOf(Long.parseLong(parts[i].trim())));
                marks.append(marks.length() == 0 ? "?" : ",?");
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        if (args.size() == 0) {
            return 0;
        }
        int count = getWritableDatabase().delete(TABLE_CALLLOG, "_id IN (" + marks + ")",
                (String[]) args.toArray(new String[args.size()]));
        notifyChange(CALLLOG_URI);
        return count;
    }

    public final int deleteAllCallLogs() {
        int count = getWritableDatabase().delete(TABLE_CALLLOG, "1", null);
        notifyChange(CALLLOG_URI);
        return count;
    }

    /** Deletes what the recent-calls list shows: the calls of the last RECENT_CALLS_PERIOD. */
    public final int deleteAllRecentCalls() {
        int count = getWritableDatabase().delete(TABLE_CALLLOG, "date >= ?",
                new String[] {String.valueOf(System.currentTimeMillis() - RECENT_CALLS_PERIOD)});
        notifyChange(CALLLOG_URI);
        return count;
    }

    // ---- presence and app users

    /**
     * Stores a user's presence state (1 online, 2 busy, 3 away, 4 offline) and its date. Only users
     * of the app have presence, so the number also counts as an app user from now on.
     */
    public final void updateStatus(String number, int state, String date) {
        String key = normalizeNumber(number);
        ContentValues values = new ContentValues();
        values.put("number", key);
        values.put("presencestate", state);
        values.put("presencedate", date);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE_PRESENCE, values, "number = ?", new String[] {key}) == 0) {
            db.insert(TABLE_PRESENCE, null, values);
        }
        addAppUser(db, key);
        notifyChange(PRESENCE_URI);
    }

    public final void setPresenceNote(String number, String note) {
        ContentValues values = new ContentValues();
        values.put("presencenote", note);
        getWritableDatabase().update(TABLE_PRESENCE, values, "number = ?", new String[] {normalizeNumber(number)});
        notifyChange(PRESENCE_URI);
    }

    public final int getPresenceStatus(String number) {
        if (number == null) {
            return 0;
        }
        return intValue("SELECT presencestate FROM presence WHERE number = ?", new String[] {normalizeNumber(number)});
    }

    /** 1 while the user is online in any state (online, busy, away), else 0. */
    public final int getOnlineStatus(String number) {
        int state = getPresenceStatus(number);
        return state >= 1 && state <= 3 ? 1 : 0;
    }

    /** Saves a number known to use the app. */
    public final void saveNumber(String number) {
        addAppUser(getWritableDatabase(), normalizeNumber(number));
        notifyChange(PRESENCE_URI);
    }

    private static void addAppUser(SQLiteDatabase db, String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        db.insertWithOnConflict(TABLE_APPUSERS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The app's users with their presence: _id, number, name (the phone's contact name, or NULL),
     * presencestate, presencenote, presencedate; sorted by name, numbers without a name by number.
     */
    public final Cursor getFriends() {
        Cursor rows = getReadableDatabase().rawQuery("SELECT a._id, a.number, COALESCE(p.presencestate, 0),"
                + " COALESCE(p.presencenote, ''), p.presencedate FROM appusers a LEFT JOIN presence p"
                + " ON p.number = a.number", null);
        ArrayList friends = new ArrayList();
        try {
            while (rows.moveToNext()) {
                String name = ContactUtils.getContactName(context, rows.getString(1));
                friends.add(new Object[] {Long.valueOf(rows.getLong(0)), rows.getString(1),
                        name == null || name.length() == 0 ? null : name, Integer.valueOf(rows.getInt(2)),
                        rows.getString(3), rows.getString(4)});
            }
        } finally {
            rows.close();
        }
        Collections.sort(friends, new Comparator() {
            public int compare(Object a, Object b) {
                Object[] x = (Object[]) a;
                Object[] y = (Object[]) b;
                String keyX = x[2] != null ? (String) x[2] : (String) x[1];
                String keyY = y[2] != null ? (String) y[2] : (String) y[1];
                return keyX.compareToIgnoreCase(keyY);
            }
        });
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "number", "name", "presencestate", "presencenote",
                "presencedate"});
        for (int i = 0; i < friends.size(); i++) {
            cursor.addRow((Object[]) friends.get(i));
        }
        cursor.setNotificationUri(context.getContentResolver(), PRESENCE_URI);
        return cursor;
    }

    /**
     * True when key is an app user's number, or the lookup key of a contact with such a number.
     */
    public final boolean isAppUser(String key) {
        if (key == null) {
            return false;
        }
        if (count("SELECT COUNT(*) FROM appusers WHERE number = ?", new String[] {normalizeNumber(key)}) > 0) {
            return true;
        }
        Cursor phones = null;
        try {
            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.Data.LOOKUP_KEY + " = ?", new String[] {key}, null);
            while (phones != null && phones.moveToNext()) {
                String number = phones.getString(0);
                if (number != null && count("SELECT COUNT(*) FROM appusers WHERE number = ?",
                        new String[] {normalizeNumber(number)}) > 0) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // no contacts to read (e.g. no permission)
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        return false;
    }

    // ---- helpers

    private int count(String sql, String[] args) {
        return intValue(sql, args);
    }

    /** The first column of the first row, or 0 when there is none or an argument is null. */
    private int intValue(String sql, String[] args) {
        if (hasNull(args)) {
            return 0;
        }
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String string(String sql, String[] args) {
        if (hasNull(args)) {
            return null;
        }
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static boolean hasNull(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                return true;
            }
        }
        return false;
    }

    private static String[] appendArg(String[] args, String arg) {
        String[] all = new String[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = arg;
        return all;
    }
}
