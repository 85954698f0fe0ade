/*
 * Holds the application context, so keeping an instance does not keep an activity alive. Profile
 * pictures are stored as files under profile_pictures in app storage, one per number.
 * loadContactImage tries the phonebook photo first and falls back to that file. Either way the
 * bitmap it returns is exactly the requested size.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

/**
 * Pictures of people: phonebook photos, the profile pictures kept on this phone (the user's own
 * under the null number, others' under their number), and the upload of the user's own picture.
 */
public final class ContactImages {
    final Context context;

    public ContactImages(Context context) {
        this.context = context.getApplicationContext();
    }

    public static File getProfileImageFile(Context context, String number) {
        File directory = new File(context.getFilesDir(), "profile_pictures");
        // mkdirs runs on every call so the folder exists before any write; once the folder is
        // there, it does nothing.
        directory.mkdirs();
        // Any character other than a letter, digit, +, _ or - becomes _, e.g. "+12 34" becomes
        // "+12_34.jpg". Two numbers that differ only in such characters share one file.
        return new File(directory, (number == null ? "me" : number.replaceAll("[^0-9A-Za-z+_-]", "_")) + ".jpg");
    }

    /**
     * Decodes the file at no less than the asked size (a power-of-two reduction; 0 keeps the full
     * size); null when the file is missing or no image.
     */
    public static Bitmap decodeScaledBitmap(String path, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds-only pass decodes no pixels; a missing or undecodable file leaves
        // non-positive sizes and returns null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Doubles while a further halving still meets both sizes. Example: a 4000×3000 image with
        // 500×500 asked goes 1 → 2 (2000×1500) → 4 (1000×750), then stops because 3000/8 = 375 <
        // 500.
        while (reqHeight > 0 && reqWidth > 0 && options.outHeight / (options.inSampleSize * 2) >= reqHeight && options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The phonebook photo of the contact with this number, else its downloaded profile picture;
     * null when there is neither.
     */
    public static Bitmap loadContactImage(Context context, String number, int width, int height) {
        if (number == null || number.length() == 0) {
            return null;
        }
        Bitmap picture = null;
        try {
            Uri contact = ContactsContract.Contacts.lookupContact(context.getContentResolver(),
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)));
            InputStream input = contact == null ? null : ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact);
            if (input != null) {
                picture = BitmapFactory.decodeStream(input);
                input.close();
            }
        } catch (Exception e) {
            // no phonebook photo
        }
        if (picture == null) {
            // decodeScaledBitmap takes height before width, hence the swapped order here.
            picture = decodeScaledBitmap(getProfileImageFile(context, number).getAbsolutePath(), height, width);
        }
        // The result is always scaled, with filtering, to exactly width by height; the aspect
        // ratio is not kept.
        return picture == null ? null : Bitmap.createScaledBitmap(picture, width, height, true);
    }

    /**
     * Uploads the picture as the user's profile picture, on a background thread; see
     * ProfileUploadTask.
     */
    public void uploadImage(String url, ImageView view, String userName, String password, String imagePath) {
        // THREAD_POOL_EXECUTOR runs the upload alongside other AsyncTasks instead of queueing it
        // behind them on the default serial executor.
        new ProfileUploadTask(this, url, view, userName, password, imagePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
