/*
 * Keeps chat, group, call and presence data in one SQLite file behind a single shared helper.
 * Public methods go through a few private helpers: query and value read, write updates by key and
 * inserts when nothing matched, and delete removes rows. Each write then calls changed on a URI,
 * and read cursors are tagged with watch on the same URI. One-to-one rows are keyed by the
 * normalized number with a NULL groupid; group rows are keyed by groupid.
 */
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
import java.util.TreeMap;

/**
 * The app's store: messages, groups, call log, presence and app users. Every write notifies the
 * matching URI, so loaders whose cursors watch it reload.
 */
public final class ChatDatabase extends SQLiteOpenHelper {
    /**
     * Notification keys: changed fires them and watch attaches them to cursors, so a loader's
     * cursor reloads after writes to its data.
     */
    public static final Uri MESSAGES_URI = Uri.parse("content://com.elvalio.itelmobiledialer.chat/messages");
    public static final Uri CALLLOG_URI = Uri.parse("content://com.elvalio.itelmobiledialer.chat/calllog");
    public static final Uri PRESENCE_URI = Uri.parse("content://com.elvalio.itelmobiledialer.chat/presence");
    /**
     * Seven days in milliseconds, 604,800,000, compared against the date columns.
     */
    static final long WEEK = 7L * 24 * 60 * 60 * 1000;
    /**
     * Shared by getInstance and clearAll, both of which hold the class lock.
     */
    private static ChatDatabase instance;
    private final Context context;

    private ChatDatabase(Context context) {
        super(context, "chat.db", null, 1);
        this.context = context;
    }

    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, since the singleton outlives any
            // one activity.
            instance = new ChatDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs once, when chat.db is first created at version 1.
     */
    public final void onCreate(SQLiteDatabase db) {
        // groupid is NULL for one-to-one rows; number is the peer, or a group row's sender
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, messagecontent TEXT,"
                + " messagetype INTEGER, date INTEGER, groupid TEXT, deliverystatus INTEGER, callerid TEXT, read INTEGER)");
        db.execSQL("CREATE TABLE chatgroups (groupid TEXT PRIMARY KEY, groupname TEXT, members TEXT, admin INTEGER,"
                + " active INTEGER, pichash TEXT)");
        db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, type INTEGER,"
                + " date INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE presence (number TEXT PRIMARY KEY, presencestate INTEGER, presencenote TEXT,"
                + " presencedate TEXT)");
        // UNIQUE lets saveNumber drop repeated numbers with CONFLICT_IGNORE.
        db.execSQL("CREATE TABLE appusers (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE)");
    }

    /**
     * The constructor asks for version 1, so no schema change is handled here.
     */
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** After close(): the next getInstance opens the file again. The rows stay. */
    public final void clearAll() {
        // Only the current instance is forgotten, so an older helper calling this does not drop a
        // newer one.
        synchronized (ChatDatabase.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The digits only, so "+1 (555) 010" and "1555010" name one chat; no digits: trimmed. */
    public final String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        // Every one-to-one read and write passes the number through here, so stored and queried
        // keys match whatever formatting the caller used.
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? number.trim() : digits;
    }

    private void changed(Uri uri) {
        // Notifies every cursor whose notification URI is this one, including loaders' cursors.
        context.getContentResolver().notifyChange(uri, null);
    }

    private Cursor watch(Cursor cursor, Uri uri) {
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    private Cursor query(String sql, String... args) {
        // The caller owns the cursor and must close it.
        return getReadableDatabase().rawQuery(sql, args);
    }

    /** The first column of the first row, or null (also when an argument is null). */
    private String value(String sql, String... args) {
        // rawQuery rejects null bind arguments, so a null argument returns null without touching
        // the database. A NULL column also reads as null.
        for (String arg : args) {
            if (arg == null) {
                return null;
            }
        }
        Cursor cursor = query(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private int number(String sql, String... args) {
        String value = value(sql, args);
        // No row or NULL gives 0: a missing group has admin and active flags of 0, and an unknown
        // number has presence 0.
        return value == null ? 0 : Integer.parseInt(value);
    }

    private void write(String table, ContentValues values, String key, Uri uri) {
        SQLiteDatabase db = getWritableDatabase();
        // Upsert: with a key column, update the row whose key equals the value in values, and
        // insert only when no row matched; without a key, always insert. An update changes only
        // the columns in values, so setPresenceNote keeps an existing presencestate.
        if (key == null || db.update(table, values, key + " = ?", new String[] {values.getAsString(key)}) == 0) {
            db.insert(table, null, values);
        }
        changed(uri);
    }

    private void delete(String table, String where, Uri uri, String... args) {
        // A null where removes every row of the table.
        getWritableDatabase().delete(table, where, args);
        changed(uri);
    }

    private void insertMessage(String number, String content, int type, long date, String groupId, int status,
            String callId, int read) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("messagecontent", content);
        values.put("messagetype", type);
        values.put("date", date);
        values.put("groupid", groupId);
        values.put("deliverystatus", status);
        values.put("callerid", callId);
        values.put("read", read);
        write("messages", values, null, MESSAGES_URI);
    }

    public final void insertMessage(ChatMessage m) {
        // groupid goes in as NULL whatever m.groupId holds. The groupid IS NULL queries rely on
        // this to find one-to-one rows.
        insertMessage(normalizeNumber(m.from), m.content, m.direction, m.timestamp, null, m.status, m.callId, m.read);
    }

    public final void insertGroupMessage(ChatMessage m) {
        // For a group message the number column holds the sender, normalized.
        insertMessage(normalizeNumber(m.from), m.content, m.direction, m.timestamp, m.groupId, m.status, m.callId, m.read);
    }

    /** A read line of the group's history telling what happened (type 2). */
    public final void insertSystemMessage(String callId, String groupId, String text) {
        // An empty number, status 200 and read 1 keep the line out of unread counts.
        insertMessage("", text, 2, System.currentTimeMillis(), groupId, 200, callId, 1);
    }

    /** The switch's answer to the outgoing message with this call id: 200 delivered, 404 failed. */
    public final void setDeliveryStatus(String callId, int status) {
        ContentValues values = new ContentValues();
        values.put("deliverystatus", status);
        // messagetype = 0 limits the change to outgoing rows, so an incoming row with the same
        // call id keeps its status. changed fires even when no row matched.
        getWritableDatabase().update("messages", values, "callerid = ? AND messagetype = 0", new String[] {callId});
        changed(MESSAGES_URI);
    }

    /**
     * With 120 rows in a chat and a limit of 50, rows 71 to 120 come back in time order; _id
     * breaks ties between rows with equal dates.
     */
    private Cursor chat(String where, String key, int limit) {
        // the newest rows, oldest first
        return watch(query("SELECT * FROM (SELECT * FROM messages WHERE " + where + " ORDER BY date DESC, _id DESC"
                + " LIMIT ?) ORDER BY date, _id", key, String.valueOf(limit)), MESSAGES_URI);
    }

    public final Cursor getMessages(String number, int limit) {
        return chat("groupid IS NULL AND number = ?", normalizeNumber(number), limit);
    }

    public final Cursor getGroupMessages(String groupId, int limit) {
        return chat("groupid = ?", groupId, limit);
    }

    private void markRead(String where, String key) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // read = 0 makes the count cover only rows that actually change. Marking an already-read
        // chat therefore sends no notification, and watching cursors do not reload.
        if (getWritableDatabase().update("messages", values, where + " AND read = 0", new String[] {key}) > 0) {
            changed(MESSAGES_URI);
        }
    }

    public final void markRead(String number) {
        markRead("groupid IS NULL AND number = ?", normalizeNumber(number));
    }

    public final void markGroupRead(String groupId) {
        markRead("groupid = ?", groupId);
    }

    public final void deleteMessage(String number, long date) {
        // A message is found by its chat and exact date; rows of the same chat that share that
        // millisecond are deleted together.
        delete("messages", "groupid IS NULL AND number = ? AND date = ?", MESSAGES_URI, normalizeNumber(number), "" + date);
    }

    public final void deleteGroupMessage(String groupId, long date) {
        delete("messages", "groupid = ? AND date = ?", MESSAGES_URI, groupId, "" + date);
    }

    public final int getUnreadCount(String number) {
        return number("SELECT COUNT(*) FROM messages WHERE groupid IS NULL AND number = ? AND read = 0",
                normalizeNumber(number));
    }

    public final int getGroupUnreadCount(String groupId) {
        return number("SELECT COUNT(*) FROM messages WHERE groupid = ? AND read = 0", groupId);
    }

    /** Outgoing one-to-one rows to this number that the switch never confirmed (status not 200). */
    public final Cursor getFailedMessages(String number) {
        // Status -1 (never confirmed) and 404 both count. The cursor is not watched, so it does
        // not reload on writes, and the caller closes it.
        return query("SELECT * FROM messages WHERE groupid IS NULL AND number = ? AND messagetype = 0"
                + " AND deliverystatus <> 200 ORDER BY date", normalizeNumber(number));
    }

    /**
     * One row per conversation, its latest message, newest first. A filter keeps the chats whose
     * number contains it or is one of numbers (of contacts whose name matched), and the groups
     * whose name contains it.
     */
    public final Cursor getHistory(String filter, String[] numbers, boolean groupsOnly, int limit) {
        // With filter "an" and numbers {"+1 555"}, args become "%an%", "1555", "%an%" and then the
        // limit, in placeholder order, and the where ends with "number LIKE ? OR number IN (?)".
        // replaceFirst drops the leading comma of in. numbers must be non-null whenever filter is
        // non-empty.
        ArrayList<String> args = new ArrayList<String>();
        // Without groupsOnly, "1" is an always-true condition that the filter's AND can extend.
        String where = groupsOnly ? "groupid IS NOT NULL" : "1";
        if (filter != null && filter.length() != 0) {
            String like = "%" + filter + "%";
            args.add(like);
            String in = "";
            for (String number : numbers) {
                in += ",?";
                args.add(normalizeNumber(number));
            }
            args.add(like);
            where += " AND (groupid IS NULL AND (number LIKE ? OR number IN (" + in.replaceFirst(",", "") + "))"
                    + " OR groupid IN (SELECT groupid FROM chatgroups WHERE groupname LIKE ?))";
        }
        args.add(String.valueOf(limit));
        // SQLite takes the other columns from the row that holds MAX(date)
        return watch(query("SELECT _id, number, messagecontent, messagetype, MAX(date) AS date, groupid, deliverystatus,"
                + " callerid FROM messages WHERE " + where + " GROUP BY IFNULL('g' || groupid, number)"
                + " ORDER BY date DESC LIMIT ?", args.toArray(new String[0])), MESSAGES_URI);
    }

    /** items joins numbers (one-to-one chats) and group ids with commas; the groups stay. */
    public final void deleteHistory(String items) {
        for (String key : items.split(",")) {
            // Each key matches groupid for group rows and number for one-to-one rows. Keys are
            // used as given, without normalizeNumber, and one notification follows all the
            // deletes.
            getWritableDatabase().delete("messages", "IFNULL(groupid, number) = ?", new String[] {key});
        }
        changed(MESSAGES_URI);
    }

    public final void deleteAllHistory() {
        // Messages only: chatgroups rows, calls and presence stay.
        delete("messages", null, MESSAGES_URI);
    }

    public final boolean hasGroup(String groupId) {
        // A group counts as present when its name reads as non-null.
        return getGroupName(groupId) != null;
    }

    /** A group we belong to; admin 1 when we may manage its members. */
    public final void saveGroup(String groupId, String name, String members, int admin) {
        // active is always 1 here; updateGroup takes it explicitly.
        updateGroup(groupId, name, members, admin, 1);
    }

    public final void updateGroup(String groupId, String name, String members, int admin, int active) {
        ContentValues values = new ContentValues();
        values.put("groupid", groupId);
        values.put("groupname", name);
        values.put("members", members);
        values.put("admin", admin);
        values.put("active", active);
        // Upsert keyed on groupid. pichash is not in values, so an update keeps it and an insert
        // leaves it NULL. MESSAGES_URI is fired because getHistory matches group names.
        write("chatgroups", values, "groupid", MESSAGES_URI);
    }

    public final String getGroupName(String groupId) {
        return value("SELECT groupname FROM chatgroups WHERE groupid = ?", groupId);
    }

    /** The members, stored joined with commas. */
    public final String[] getGroupMembers(String groupId) {
        String members = value("SELECT members FROM chatgroups WHERE groupid = ?", groupId);
        // An empty or missing value gives an empty array; "a,b" gives {"a", "b"}, with entries not
        // normalized.
        return members == null || members.length() == 0 ? new String[0] : members.split(",");
    }

    public final String[] getParticipants(String groupId) {
        return getGroupMembers(groupId);
    }

    public final int getGroupAdminFlag(String groupId) {
        return number("SELECT admin FROM chatgroups WHERE groupid = ?", groupId);
    }

    public final int getGroupActiveFlag(String groupId) {
        return number("SELECT active FROM chatgroups WHERE groupid = ?", groupId);
    }

    public final String getPicHash(String groupId) {
        return value("SELECT pichash FROM chatgroups WHERE groupid = ?", groupId);
    }

    /** One call: state 0 outgoing, 1 incoming, 2 missed, 3 call-through; duration in seconds. */
    public final void insertCallLog(CallThroughRecord record) {
        // state becomes the type column.
        insertCallLog(record.phoneNumber, record.state, record.timestamp, record.duration);
    }

    /** type: 0 out, 1 in, 2 missed, 3 call-through; duration in seconds */
    public final void insertCallLog(String number, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("type", type);
        values.put("date", date);
        values.put("duration", duration);
        // No key is given, so each call adds a row and nothing removes duplicates.
        write("calllog", values, null, CALLLOG_URI);
    }

    private Cursor calls(String where, String arg, int limit) {
        // A null arg means no selection arguments. The limit goes in as text, and _id breaks ties
        // between calls with the same date.
        return watch(getReadableDatabase().query("calllog", null, where, arg == null ? null : new String[] {arg}, null,
                null, "date DESC, _id DESC", "" + limit), CALLLOG_URI);
    }

    /** The newest calls first; type -1 gives every type. */
    public final Cursor getCallLogs(int type, int limit) {
        // Any negative type lists everything, not only -1.
        return type < 0 ? calls(null, null, limit) : calls("type = ?", "" + type, limit);
    }

    /** The calls of the last seven days, newest first. */
    public final Cursor getRecentCalls(int limit) {
        // The cutoff is taken at each call as now minus WEEK, so a call from eight days ago is
        // left out.
        return calls("date >= ?", "" + (System.currentTimeMillis() - WEEK), limit);
    }

    /** ids joins row ids with commas, e.g. "4,9,12". */
    public final void deleteCallLogs(String ids) {
        // Ids are bound one at a time, and the notification comes once, after all the deletes.
        for (String id : ids.split(",")) {
            getWritableDatabase().delete("calllog", "_id = ?", new String[] {id});
        }
        changed(CALLLOG_URI);
    }

    public final void deleteAllCallLogs() {
        delete("calllog", null, CALLLOG_URI);
    }

    public final void deleteAllRecentCalls() {
        // Uses the same seven-day cutoff as getRecentCalls, so older calls stay in the log.
        delete("calllog", "date >= ?", CALLLOG_URI, "" + (System.currentTimeMillis() - WEEK));
    }

    /** A user's presence (1 online, 2 busy, 3 away, 4 offline); only app users have one. */
    public final void updateStatus(String number, int state, String date) {
        ContentValues values = new ContentValues();
        values.put("number", normalizeNumber(number));
        values.put("presencestate", state);
        values.put("presencedate", date);
        // Upsert on number, so an existing presencenote survives.
        write("presence", values, "number", PRESENCE_URI);
        // Registers the number as an app user, which fires PRESENCE_URI a second time.
        saveNumber(number);
    }

    public final void setPresenceNote(String number, String note) {
        ContentValues values = new ContentValues();
        values.put("number", normalizeNumber(number));
        values.put("presencenote", note);
        // Unlike updateStatus, this does not add the number to appusers. getFriends lists appusers
        // only, so a note for any other number does not appear there.
        write("presence", values, "number", PRESENCE_URI);
    }

    public final int getPresenceStatus(String number) {
        // 0 when the number has no presence row.
        return number("SELECT presencestate FROM presence WHERE number = ?", normalizeNumber(number));
    }

    /** 1 while online, busy or away. */
    public final int getOnlineStatus(String number) {
        int state = getPresenceStatus(number);
        // Busy (2) gives 1, offline (4) gives 0, and unknown (0) gives 0.
        return state >= 1 && state <= 3 ? 1 : 0;
    }

    /** A number known to use the app. */
    public final void saveNumber(String number) {
        ContentValues values = new ContentValues();
        values.put("number", normalizeNumber(number));
        // The UNIQUE column makes a repeated number a no-op, yet changed still fires.
        getWritableDatabase().insertWithOnConflict("appusers", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        changed(PRESENCE_URI);
    }

    /** The app's users: _id, number, name (the contact's, or NULL), presencestate, presencenote; by name. */
    public final Cursor getFriends() {
        // LEFT JOIN keeps users without a presence row; their NULL presencestate reads through
        // getInt as 0, and their note becomes ''.
        Cursor rows = query("SELECT a._id, a.number, presencestate, IFNULL(presencenote, '') FROM appusers a"
                + " LEFT JOIN presence USING (number)");
        // Keys are the contact name plus the number, compared ignoring case, so users are ordered
        // by name. A user without a contact is keyed by the number alone, and digits sort ahead of
        // letters.
        TreeMap<String, Object[]> sorted = new TreeMap<String, Object[]>(String.CASE_INSENSITIVE_ORDER);
        while (rows.moveToNext()) {
            String number = rows.getString(1);
            String name = ContactUtils.getContactName(context, number);
            sorted.put((name == null ? "" : name) + number, new Object[] {rows.getLong(0), number, name, rows.getInt(2),
                rows.getString(3)});
        }
        rows.close();
        MatrixCursor friends = new MatrixCursor(new String[] {"_id", "number", "name", "presencestate", "presencenote"});
        for (Object[] row : sorted.values()) {
            friends.addRow(row);
        }
        // The rows are copied into memory. The cursor is marked stale only by PRESENCE_URI
        // changes, not by contact edits.
        return watch(friends, PRESENCE_URI);
    }

    /** True when key is an app user's number, or the lookup key of a contact with such a number. */
    public final boolean isAppUser(String key) {
        // The key is tried first as a number. Otherwise it is read as a contact lookup key, and
        // each of that contact's numbers is checked after normalizing.
        if (number("SELECT COUNT(*) FROM appusers WHERE number = ?", normalizeNumber(key)) > 0) {
            return true;
        }
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.Data.LOOKUP_KEY + " = ?",
                new String[] {key}, null);
        try {
            // The resolver may return null, which counts as no phones.
            while (phones != null && phones.moveToNext()) {
                if (number("SELECT COUNT(*) FROM appusers WHERE number = ?", normalizeNumber(phones.getString(0))) > 0) {
                    return true;
                }
            }
            return false;
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
    }
}
