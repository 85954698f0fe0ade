/*
 * Turns a Uri, usually one returned by a picker, into a filesystem path, or null when it cannot.
 * getPath checks the scheme first, then whether the Uri is a document Uri, then its authority.
 * Every provider query goes through getDataColumn, which reads the first row's _data column and
 * turns any error into null.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * A picked file's Uri as a path on this phone: file Uris, media content Uris (their data column)
 * and, from API 19, the system picker's storage, download and media documents.
 */
public final class FilePathResolver {
    private FilePathResolver() {
    }

    public static String getPath(Context context, Uri uri) {
        // A null Uri gives null, and a file Uri already holds its path.
        if (uri == null || "file".equalsIgnoreCase(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        if (Build.VERSION.SDK_INT < 19 || !DocumentsContract.isDocumentUri(context, uri)) {
            // Plain content Uris are asked for their _data column; any other scheme gives null.
            return "content".equalsIgnoreCase(uri.getScheme()) ? getDataColumn(context, uri, null, null) : null;
        }
        String id = DocumentsContract.getDocumentId(uri);
        String[] split = id.split(":");
        String authority = uri.getAuthority();
        if (authority.equals("com.android.externalstorage.documents")) {
            // Example: id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg" and becomes
            // the external storage path plus "/DCIM/a.jpg". Ids of other volumes give null.
            return split.length > 1 && "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
        } else if (authority.equals("com.android.providers.downloads.documents")) {
            if (split.length > 1 && "raw".equals(split[0])) {
                // An id such as "raw:" followed by a path already carries the path after the
                // colon.
                return split[1];
            }
            try {
                // Otherwise the id must be a number, appended to the public downloads Uri. A
                // non-numeric id throws here and gives null.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (authority.equals("com.android.providers.media.documents") && split.length > 1) {
            Uri media = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
            // Example: "image:42" queries the images table for the row whose _id is 42. Kinds
            // other than image, video and audio give null.
            return media == null ? null : getDataColumn(context, media, "_id = ?", new String[] { split[1] });
        }
        return null;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    // false for a remote address
    public static boolean isLocallyStored(String path) {
        return path != null && !path.startsWith("http://") && !path.startsWith("https://");
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
            // Any failure, including a provider that refuses the query, comes back as null, and
            // the cursor is closed either way.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
