/*
 * The same task object runs twice. First it runs on the worker, where it decodes and posts itself
 * to the main looper; then it runs on the main thread, where the decoded flag routes it to
 * deliver.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.graphics.Bitmap;

/**
 * Decodes one thumbnail on the worker thread, then delivers it on the main thread.
 */
final class DecodeTask implements Runnable {
    final ThumbnailLoader loader;
    final String path;
    private Bitmap result;
    private boolean decoded = false;

    DecodeTask(ThumbnailLoader loader, String path) {
        this.loader = loader;
        this.path = path;
    }

    @Override
    public final void run() {
        if (decoded) {
            loader.deliver(path, result);
        } else {
            result = loader.decode(path);
            decoded = true;
            loader.mainHandler.post(this);
        }
    }
}
