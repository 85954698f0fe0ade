/*
 * Reads and updates the phone's contacts through the contacts provider. values runs every
 * single-column query, then closes the cursor. Number lookups go through PhoneLookup. Photos are
 * decoded from the provider's streams, and any missing piece yields null instead of throwing.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.Profile;

import java.io.InputStream;
import java.util.ArrayList;

/** Queries on the phone's contacts; what is not found gives null, -1, false or an empty list. */
public final class ContactUtils {

    /** The values of a column, in the provider's order, without repeats. */
    private static ArrayList<String> values(Context context, Uri uri, String column, String where, String arg) {
        ArrayList<String> values = new ArrayList<String>();
        // A null or empty arg skips the query entirely and yields an empty list.
        Cursor cursor = arg == null || arg.length() == 0 ? null
                : context.getContentResolver().query(uri, new String[] {column}, where, where == null ? null : new String[] {arg}, null);
        while (cursor != null && cursor.moveToNext()) {
            // Null values and repeats are skipped, so only the first occurrence keeps its place.
            if (cursor.getString(0) != null && !values.contains(cursor.getString(0))) {
                values.add(cursor.getString(0));
            }
        }
        // The resolver can return null, so closing is guarded.
        if (cursor != null) {
            cursor.close();
        }
        return values;
    }

    /** A column of the contact that owns this number. */
    private static String lookup(Context context, String number, String column) {
        // A null number gives a null uri, but values skips the query for a null arg first.
        ArrayList<String> values = values(context, number == null ? null : Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number)), column, null, number);
        return values.isEmpty() ? null : values.get(0);
    }

    public static String getContactName(Context context, String number) {
        return lookup(context, number, PhoneLookup.DISPLAY_NAME);
    }

    public static long getContactId(Context context, String number) {
        String id = lookup(context, number, PhoneLookup._ID);
        // Not found gives -1, which getContactPhoto treats as no photo.
        return id == null ? -1 : Long.parseLong(id);
    }

    public static Bitmap getContactPhoto(Context context, String number) {
        long id = getContactId(context, number);
        // Uses the legacy stream, the provider's default photo, not the large one.
        return id < 0 ? null : loadContactPhotoLegacy(context, id);
    }

    public static Uri getContactPhotoUri(Context context, String number) {
        String uri = lookup(context, number, PhoneLookup.PHOTO_URI);
        return uri == null ? null : Uri.parse(uri);
    }

    /** The photo of the phone owner's own profile. */
    public static Uri getContactPhotoUri(Context context) {
        // "-" is only there to get past values' empty-arg guard; with no where clause it is never
        // used as a selection arg.
        ArrayList<String> uri = values(context, Profile.CONTENT_URI, Contacts.PHOTO_URI, null, "-");
        return uri.isEmpty() ? null : Uri.parse(uri.get(0));
    }

    public static ArrayList getPhoneNumbers(Context context, String contactId) {
        return values(context, Phone.CONTENT_URI, Phone.NUMBER, Phone.CONTACT_ID + " = ?", contactId);
    }

    public static ArrayList getEmailAddresses(Context context, String contactId) {
        return values(context, Email.CONTENT_URI, Email.ADDRESS, Email.CONTACT_ID + " = ?", contactId);
    }

    /** Whether the contact is starred. */
    public static boolean isFavourite(Context context, String contactId) {
        // The provider reports STARRED as "1" or "0"; no row gives false.
        return values(context, Contacts.CONTENT_URI, Contacts.STARRED, Contacts._ID + " = ?", contactId).contains("1");
    }

    public static void setFavourite(Context context, String contactId, boolean favourite) {
        ContentValues values = new ContentValues();
        values.put(Contacts.STARRED, favourite ? 1 : 0);
        // Writes 1 or 0 to STARRED on the row with this id.
        context.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + " = ?", new String[] {contactId});
    }

    /** The contact's photo, the large one where there is one. */
    public static Bitmap loadContactPhoto(Context context, Long contactId) {
        // true asks the provider for the high-resolution photo when one exists.
        return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), true));
    }

    public static Bitmap loadContactPhotoLegacy(Context context, Long contactId) {
        return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId)));
    }

    public static Bitmap loadPhotoByLookupKey(Context context, String lookupKey) {
        Uri contact = Contacts.lookupContact(context.getContentResolver(), Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey));
        // An unknown key resolves to null and gives no photo.
        return contact == null ? null : decode(Contacts.openContactPhotoInputStream(context.getContentResolver(), contact));
    }

    private static Bitmap decode(InputStream in) {
        // No stream means no photo, so null is returned instead of decoding.
        return in == null ? null : BitmapFactory.decodeStream(in);
    }
}
