package com.elvalio.itelmobiledialer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Queries on the phone's contacts (ContactsContract): names and photos by number, a contact's
 * numbers, its favourite (starred) flag, and its photo by id or lookup key. A lookup that finds
 * nothing returns null (or false, or an empty list).
 */
public final class ContactUtils
{

    private ContactUtils()
    {
    }

    /** The display name of the contact that owns this number, or null. */
    public static String getContactName(Context context, String number)
    {
        Cursor cursor = lookupNumber(context, number, new String[] {
            ContactsContract.PhoneLookup.DISPLAY_NAME
        });
        if (cursor == null)
            return null;
        try
        {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        finally
        {
            cursor.close();
        }
    }

    /** The id of the contact that owns this number, or -1. */
    public static long getContactId(Context context, String number)
    {
        Cursor cursor = lookupNumber(context, number, new String[] {
            ContactsContract.PhoneLookup._ID
        });
        if (cursor == null)
            return -1L;
        try
        {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        }
        finally
        {
            cursor.close();
        }
    }

    /** The photo of the contact that owns this number, or null. */
    public static Bitmap getContactPhoto(Context context, String number)
    {
        long id = getContactId(context, number);
        return id < 0 ? null : loadContactPhotoLegacy(context, Long.valueOf(id));
    }

    /** The photo URI of the contact that owns this number, or null. */
    public static Uri getContactPhotoUri(Context context, String number)
    {
        Cursor cursor = lookupNumber(context, number, new String[] {
            ContactsContract.PhoneLookup.PHOTO_URI
        });
        return firstUri(cursor);
    }

    /** The photo URI of the phone owner's own profile, or null. */
    public static Uri getContactPhotoUri(Context context)
    {
        Cursor cursor = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, new String[] {
            ContactsContract.Contacts.PHOTO_URI
        }, null, null, null);
        return firstUri(cursor);
    }

    /** The phone numbers (Strings) of the contact with this id, in the provider's order. */
    public static ArrayList getPhoneNumbers(Context context, String contactId)
    {
        ArrayList numbers = new ArrayList();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
            ContactsContract.CommonDataKinds.Phone.NUMBER
        }, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {
            contactId
        }, null);
        if (cursor == null)
            return numbers;
        try
        {
            while (cursor.moveToNext())
            {
                String number = cursor.getString(0);
                if (number != null && !numbers.contains(number))
                    numbers.add(number);
            }
        }
        finally
        {
            cursor.close();
        }
        return numbers;
    }

    /** The email addresses (Strings) of the contact with this id. */
    public static ArrayList getEmailAddresses(Context context, String contactId)
    {
        ArrayList addresses = new ArrayList();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[] {
            ContactsContract.CommonDataKinds.Email.ADDRESS
        }, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] {
            contactId
        }, null);
        if (cursor == null)
            return addresses;
        try
        {
            while (cursor.moveToNext())
            {
                String address = cursor.getString(0);
                if (address != null && !addresses.contains(address))
                    addresses.add(address);
            }
        }
        finally
        {
            cursor.close();
        }
        return addresses;
    }

    /** True when the contact with this id is starred. */
    public static boolean isFavourite(Context context, String contactId)
    {
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] {
            ContactsContract.Contacts.STARRED
        }, ContactsContract.Contacts._ID + " = ?", new String[] {
            contactId
        }, null);
        if (cursor == null)
            return false;
        try
        {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
        finally
        {
            cursor.close();
        }
    }

    /** Stars or unstars the contact with this id. */
    public static void setFavourite(Context context, String contactId, boolean favourite)
    {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, favourite ? 1 : 0);
        context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts._ID + " = ?", new String[] {
                    contactId
                });
    }

    /** The contact's photo, the high-resolution one where there is one. */
    public static Bitmap loadContactPhoto(Context context, Long contactId)
    {
        if (contactId == null)
            return null;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        return decode(ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri, true));
    }

    /** The contact's thumbnail photo. */
    public static Bitmap loadContactPhotoLegacy(Context context, Long contactId)
    {
        if (contactId == null)
            return null;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        return decode(ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri));
    }

    /** The thumbnail photo of the contact with this lookup key, or null. */
    public static Bitmap loadPhotoByLookupKey(Context context, String lookupKey)
    {
        if (lookupKey == null)
            return null;
        ContentResolver resolver = context.getContentResolver();
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
        Uri contactUri = ContactsContract.Contacts.lookupContact(resolver, lookupUri);
        if (contactUri == null)
            return null;
        return decode(ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri));
    }

    private static Cursor lookupNumber(Context context, String number, String[] projection)
    {
        if (number == null || number.length() == 0)
            return null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return context.getContentResolver().query(uri, projection, null, null, null);
    }

    private static Uri firstUri(Cursor cursor)
    {
        if (cursor == null)
            return null;
        try
        {
            if (!cursor.moveToFirst() || cursor.getString(0) == null)
                return null;
            return Uri.parse(cursor.getString(0));
        }
        finally
        {
            cursor.close();
        }
    }

    private static Bitmap decode(InputStream in)
    {
        if (in == null)
            return null;
        try
        {
            return BitmapFactory.decodeStream(in);
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
