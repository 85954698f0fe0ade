/*
 * Keeps one pending request per ImageView and decodes each requested path once on a HandlerThread.
 * loadThumbnail serves cache hits at once; otherwise it records the view's path and calls
 * schedule, which posts a DecodeTask for every pending path not already queued. The task decodes
 * on the worker and comes back to deliver on the main thread, which caches the bitmap and sets it
 * on each view still waiting for that path. init must run before loadThumbnail because it creates
 * the cache, and nothing is scheduled until start has made the worker.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.ims.ContactImages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads thumbnails (at most size x size pixels) of images and videos on a worker thread into a
 * memory cache. A view shows a placeholder until the thumbnail of the file it last asked for
 * arrives; nothing is decoded while the loader is paused or the list flings.
 */
public final class ThumbnailLoader {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int size;
    /**
     * Weak keys drop an entry when its view is collected. A second request for the same view
     * replaces its path, so only the latest one is shown.
     */
    private final Map views = new WeakHashMap(); // ImageView -> path it should show
    /**
     * Keeps a path from being posted twice while its decode is pending; deliver takes it out
     * again.
     */
    private final HashSet queued = new HashSet(); // paths handed to the worker
    private Bitmap placeholder;
    private LruCache cache;
    private HandlerThread worker;
    private Handler workerHandler;
    private boolean paused, scrolling;

    public ThumbnailLoader(Context context, int size) {
        this.size = size;
    }

    public void setPlaceholder(Bitmap bitmap) {
        placeholder = bitmap;
    }

    public void init(FragmentManager fragmentManager, ThumbnailLoaderConfig config) {
        cache = new LruCache(Math.max(1, config.maxCacheSize)) {
            @Override
            protected int sizeOf(Object key, Object value) {
                // Sizes are counted in kilobytes to match maxCacheSize: a 200x200 ARGB_8888 bitmap
                // of 160000 bytes counts as 156, and even a tiny bitmap counts as 1.
                return Math.max(1, ((Bitmap) value).getByteCount() / 1024);
            }
        };
    }

    public void start() {
        worker = new HandlerThread("ThumbnailLoader");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    // viewPlaceholder, else the loader's placeholder, shows until the thumbnail is decoded
    public void loadThumbnail(String path, ImageView view, Bitmap viewPlaceholder) {
        Bitmap bitmap = (Bitmap) cache.get(path);
        if (bitmap != null) {
            // Dropping the pending request keeps a later decode of an older path from overwriting
            // this bitmap.
            views.remove(view);
            view.setImageBitmap(bitmap);
        } else {
            view.setImageBitmap(viewPlaceholder != null ? viewPlaceholder : placeholder);
            views.put(view, path);
            schedule();
        }
    }

    public void cancel(ImageView view) {
        views.remove(view);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        schedule();
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        schedule();
    }

    // drops the decodes not yet started; the views still waiting are served when loading resumes
    public void flushQueue() {
        workerHandler.removeCallbacksAndMessages(null);
        queued.clear();
    }

    public void destroy() {
        flushQueue();
        views.clear();
        worker.quit();
        worker = null;
    }

    private void schedule() {
        // While paused, scrolling or not yet started, requests wait in views. They are posted the
        // next time one of these flags changes or a new load arrives.
        if (paused || scrolling || worker == null) {
            return;
        }
        // Iterates over a copy of the paths, so two views asking for the same path post only one
        // task.
        for (Object path : new ArrayList(views.values())) {
            if (queued.add(path)) {
                workerHandler.post(new DecodeTask(this, (String) path));
            }
        }
    }

    // on the worker thread: an image is sampled down, a video gives its first frame
    final Bitmap decode(String path) {
        Bitmap source = ContactImages.decodeScaledBitmap(path, size, size);
        if (source == null) {
            source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        int largest = source == null ? 0 : Math.max(source.getWidth(), source.getHeight());
        if (largest <= size) {
            return source;
        }
        // Example: size 96 and a 400x300 image give scale 0.24 and a 96x72 result.
        float scale = (float) size / largest;
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)), Math.max(1, Math.round(source.getHeight() * scale)), true);
    }

    // on the main thread; a file that cannot be decoded keeps its placeholder
    final void deliver(String path, Bitmap bitmap) {
        queued.remove(path);
        // After destroy, late results are dropped instead of cached.
        if (worker == null) {
            return;
        }
        if (bitmap != null) {
            cache.put(path, bitmap);
        }
        // The keys are copied because matching views are removed during the loop. A failed decode
        // still clears them, so they keep their placeholder.
        for (Object view : new ArrayList(views.keySet())) {
            if (path.equals(views.get(view))) {
                if (bitmap != null) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
                views.remove(view);
            }
        }
    }
}
