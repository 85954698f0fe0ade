package stubs;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.*;

/** Stands in for the phone's contacts provider, holding the contacts a run gives ("name:number:email@…"). */
public final class PhoneContacts extends ContentProvider {
	static SQLiteDatabase db;

	public static void install(String... contacts) {
		org.robolectric.Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		add(contacts);
	}

	/** Adds contacts as the phone's contacts app does: the provider tells who watches. */
	public static void add(String... contacts) {
		for (String contact : contacts) {
			String[] parts = contact.split(":");
			db.execSQL("INSERT INTO contacts (display_name, lookup) VALUES (?, ?)", new Object[] {parts[0], parts[0]});
			for (int i = 1; i < parts.length; i++) db.execSQL("INSERT INTO data SELECT MAX(_id), ?, ? FROM contacts", new Object[] {parts[i].contains("@") ? "emails" : "phones", parts[i]});
		}
		org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
	}

	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name, lookup, photo_id, photo_uri, starred INTEGER DEFAULT 0, has_phone_number INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE data (contact_id INTEGER, kind, data1)");
		db.execSQL("CREATE VIEW phones AS SELECT * FROM data JOIN contacts ON contact_id = _id");
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<String> path = uri.getPathSegments();
		String key = path.size() > 1 ? path.get(1) : "", table = path.get(0).equals("contacts") ? "contacts" : "phones";
		String where = table.equals("phones") ? (key.matches("phones|emails") ? "kind = ?" : "data1 = ?")
				: key.equals("filter") ? "display_name LIKE ? || '%'" : "1";
		// A contacts URI with a further segment, such as a contact's ID, gives null here, where
		// Android's contacts provider returns that contact.
		if (where.equals("1") && path.size() > 1) return null;
		List<String> all = new ArrayList<>();
		if (where.contains("?")) all.add(uri.getLastPathSegment());
		if (args != null) all.addAll(Arrays.asList(args));
		Cursor cursor = db.query(table, projection, where + (selection == null ? "" : " AND (" + selection + ")"),
				all.toArray(new String[0]), null, null, order == null ? null : order.replace("COLLATE LOCALIZED", ""));
		cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
		return cursor;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return db.update("contacts", values, selection, args);
	}

	public String getType(Uri uri) { return null; }
	/**
	 * Inserts store nothing and give null in this stub, where Android's contacts provider adds the
	 * row and returns its URI.
	 */
	public Uri insert(Uri uri, ContentValues values) { return null; }
	public int delete(Uri uri, String selection, String[] args) { return 0; }
}
