package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ContactImages.uploadImage's work: first run on a background thread (the upload), then again on
 * the main thread (the view and the broadcast).
 */
final class ProfileUploadTask implements Runnable {
    private static final String BOUNDARY = "----ProfilePictureBoundary7d91";
    final ContactImages images;
    final String url;
    final ImageView view;
    final String userName;
    final String password;
    final String imagePath;
    private boolean uploaded = false;
    private boolean done = false;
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
    public final void run() {
        if (done) {
            if (uploaded && picture != null && view != null) {
                view.setImageBitmap(picture);
            }
            Intent intent = new Intent("uploadComplete");
            intent.putExtra("success", uploaded);
            LocalBroadcastManager.getInstance(images.context).sendBroadcast(intent);
            return;
        }
        uploaded = upload();
        if (uploaded) {
            keepAsOwnPicture();
        }
        done = true;
        new Handler(Looper.getMainLooper()).post(this);
    }

    private boolean upload() {
        HttpURLConnection connection = null;
        InputStream file = null;
        try {
            File source = new File(imagePath);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            writeField(out, "username", userName);
            writeField(out, "password", password);
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + source.getName() + "\"\r\n");
            out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            file = new FileInputStream(source);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = file.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.flush();
            out.close();
            int code = connection.getResponseCode();
            Log.d("ProfileImage", "Upload answered " + code);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.e("ProfileImage", "Upload failed " + e);
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void writeField(DataOutputStream out, String name, String value) throws java.io.IOException {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    /**
     * The uploaded picture, at most 512 pixels high and wide, becomes the user's own picture file.
     */
    private void keepAsOwnPicture() {
        picture = ContactImages.decodeScaledBitmap(imagePath, 512, 512);
        if (picture == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(ContactImages.getProfileImageFile(images.context, null));
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Log.e("ProfileImage", "Cannot keep the picture " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
