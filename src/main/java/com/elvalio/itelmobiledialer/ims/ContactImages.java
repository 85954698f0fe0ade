package com.elvalio.itelmobiledialer.ims;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

/**
 * Pictures of people: the phonebook's contact photos, the profile pictures kept on this phone
 * (the user's own under the null number, others' under their number, as the service downloads
 * them), and the upload of the user's own picture to the operator's picture address.
 */
public final class ContactImages {
    final Context context;

    public ContactImages(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The file that holds a profile picture: the user's own for a null number.
     */
    public static File getProfileImageFile(Context context, String number) {
        File directory = new File(context.getFilesDir(), "profile_pictures");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, (number == null ? "me" : number.replaceAll("[^0-9A-Za-z+_-]", "_")) + ".jpg");
    }

    /**
     * Decodes the file at no less than the asked size (a power-of-two reduction); 0 for the width
     * or height keeps the full size. Null when the file is missing or no image.
     */
    public static Bitmap decodeScaledBitmap(String path, int reqHeight, int reqWidth) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        if (reqHeight > 0 && reqWidth > 0) {
            while (options.outHeight / (options.inSampleSize * 2) >= reqHeight && options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The phonebook photo of the contact with this number, else the profile picture downloaded
     * for the number; null when there is neither.
     */
    public static Bitmap loadContactImage(Context context, String number, int width, int height) {
        if (number == null || number.length() == 0) {
            return null;
        }
        Cursor cursor = null;
        InputStream input = null;
        try {
            Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(lookup, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
                input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
                if (input != null) {
                    Bitmap photo = BitmapFactory.decodeStream(input);
                    if (photo != null) {
                        return Bitmap.createScaledBitmap(photo, width, height, true);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ContactImages", "Contact photo of " + number + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
        Bitmap picture = decodeScaledBitmap(getProfileImageFile(context, number).getAbsolutePath(), height, width);
        if (picture != null) {
            return Bitmap.createScaledBitmap(picture, width, height, true);
        }
        return null;
    }

    /**
     * Uploads the picture at imagePath as the user's profile picture, on a background thread: an
     * HTTP POST (multipart/form-data with the fields username and password and the file part
     * "file") to the operator's picture address. On success the picture becomes the user's own
     * profile picture and the view shows it. Either way "uploadComplete" is broadcast locally with
     * the boolean extra "success".
     */
    public void uploadImage(String url, ImageView view, String userName, String password, String imagePath) {
        new Thread(new ProfileUploadTask(this, url, view, userName, password, imagePath), "ProfileUpload").start();
    }
}
