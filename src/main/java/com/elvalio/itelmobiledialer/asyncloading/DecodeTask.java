package com.elvalio.itelmobiledialer.asyncloading;

import android.graphics.Bitmap;

/**
 * Decodes one thumbnail on the loader's worker thread, then delivers it on the main thread.
 */
final class DecodeTask implements Runnable {
    final ThumbnailLoader loader;
    final String path;
    Bitmap result;
    private boolean decoded = false;

    DecodeTask(ThumbnailLoader loader, String path) {
        this.loader = loader;
        this.path = path;
    }

    @Override
    public final void run() {
        if (!decoded) {
            result = loader.decode(path);
            decoded = true;
            loader.post(this);
        } else {
            loader.deliver(path, result);
        }
    }
}
