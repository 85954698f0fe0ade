/*
 * AsyncTask that uploads a picture on a background thread and updates the view on the UI thread.
 * doInBackground sends the request, checks the status and saves the scaled picture into the
 * picture field. onPostExecute runs after it, shows that picture and sends the broadcast.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ContactImages.uploadImage's work: an HTTP POST (multipart/form-data: username, password and the
 * file part "file") to the operator's picture address. On success the picture, at most 512 pixels
 * high and wide, becomes the user's own and the view shows it. Either way "uploadComplete" is
 * broadcast with the boolean extra "success".
 */
final class ProfileUploadTask extends AsyncTask<Object, Object, Boolean> {
    /**
     * The boundary must not occur inside any part, including the image bytes.
     */
    private static final String BOUNDARY = "----ProfilePictureBoundary7d91";
    final ContactImages images;
    final String url, userName, password, imagePath;
    final ImageView view;
    private Bitmap picture;

    ProfileUploadTask(ContactImages images, String url, ImageView view, String userName, String password, String imagePath) {
        this.images = images;
        this.url = url;
        this.view = view;
        this.userName = userName;
        this.password = password;
        this.imagePath = imagePath;
    }

    @Override
    protected final Boolean doInBackground(Object... unused) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 15 seconds to connect and 30 seconds for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // Each part opens with two dashes and the boundary, then its headers, a blank line and
            // its value; the file part's bytes follow its headers.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"username\"\r\n\r\n" + userName
                    + "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"password\"\r\n\r\n" + password
                    + "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + new File(imagePath).getName()
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream file = new FileInputStream(imagePath);
            byte[] buffer = new byte[8192];
            // Copies the file in 8 KB chunks until read reports the end.
            for (int n; (n = file.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            file.close();
            // The closing delimiter adds two dashes after the boundary.
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.close();
            // getResponseCode completes the request and waits for the server's status.
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only 2xx counts: 201 gives 2 and succeeds, while 302 gives 3 and fails.
            if (code / 100 != 2) {
                return false;
            }
            // The picture is scaled from the local file, not fetched back from the server.
            picture = ContactImages.decodeScaledBitmap(imagePath, 512, 512);
            if (picture != null) {
                FileOutputStream own = new FileOutputStream(ContactImages.getProfileImageFile(images.context, null));
                picture.compress(Bitmap.CompressFormat.JPEG, 90, own);
                own.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected final void onPostExecute(Boolean uploaded) {
        // A failed upload or decode leaves picture null and the view unchanged.
        if (picture != null) {
            view.setImageBitmap(picture);
        }
        LocalBroadcastManager.getInstance(images.context).sendBroadcast(new Intent("uploadComplete").putExtra("success", uploaded));
    }
}
