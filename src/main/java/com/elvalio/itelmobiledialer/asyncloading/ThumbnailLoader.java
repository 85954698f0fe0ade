package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads square-bounded thumbnails (at most size x size pixels) of images and videos on a
 * background thread, into a memory cache (kept in a retained fragment) and a disk cache. Views
 * show a placeholder until their thumbnail arrives; a recycled view gets only its latest file's
 * thumbnail. Nothing is decoded while the loader is paused or the list is flinging.
 */
public final class ThumbnailLoader {
    private static final String FRAGMENT_TAG = "ThumbnailCacheFragment";

    private final Context context;
    private final int size;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map views = new WeakHashMap(); // ImageView -> path it should show
    private final HashSet queued = new HashSet(); // paths handed to the worker
    private Bitmap placeholder;
    private LruCache cache;
    private File cacheDir;
    private HandlerThread worker;
    private Handler workerHandler;
    private boolean paused = false;
    private boolean scrolling = false;

    public ThumbnailLoader(Context context, int size) {
        this.context = context.getApplicationContext();
        this.size = size;
    }

    public void setPlaceholder(Bitmap bitmap) {
        placeholder = bitmap;
    }

    public void init(FragmentManager fragmentManager, ThumbnailLoaderConfig config) {
        cacheDir = config.cacheDir;
        ThumbnailCacheFragment fragment = (ThumbnailCacheFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ThumbnailCacheFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        if (fragment.cache == null) {
            fragment.cache = new BitmapCache(Math.max(1, config.maxCacheSize));
        }
        cache = fragment.cache;
    }

    public void start() {
        if (worker != null) {
            return;
        }
        if (cache == null) {
            cache = new BitmapCache(4 * 1024);
        }
        worker = new HandlerThread("ThumbnailLoader");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    /**
     * Shows the file's thumbnail in the view, or the placeholder (the given one, else the
     * loader's) until it is decoded.
     */
    public void loadThumbnail(String path, ImageView view, Bitmap viewPlaceholder) {
        Bitmap bitmap = cache == null ? null : (Bitmap) cache.get(path);
        if (bitmap != null) {
            views.remove(view);
            view.setImageBitmap(bitmap);
            return;
        }
        view.setImageBitmap(viewPlaceholder != null ? viewPlaceholder : placeholder);
        views.put(view, path);
        schedule();
    }

    /**
     * The view no longer waits for a thumbnail.
     */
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

    /**
     * Drops the decodes not yet started; views still waiting are served again when loading
     * resumes.
     */
    public void flushQueue() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        queued.clear();
    }

    public void destroy() {
        flushQueue();
        views.clear();
        if (worker != null) {
            worker.quit();
            worker = null;
            workerHandler = null;
        }
    }

    private void schedule() {
        if (paused || scrolling || workerHandler == null) {
            return;
        }
        Iterator iterator = new ArrayList(views.values()).iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            if (queued.add(path)) {
                workerHandler.post(new DecodeTask(this, path));
            }
        }
    }

    /**
     * Runs on the worker thread.
     */
    final Bitmap decode(String path) {
        File cached = cacheDir == null ? null : new File(cacheDir, Integer.toHexString(path.hashCode()) + "_" + size + ".jpg");
        if (cached != null && cached.exists() && cached.lastModified() >= new File(path).lastModified()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        Bitmap source = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                source = BitmapFactory.decodeFile(path, options);
            } else {
                source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
        } catch (Throwable t) {
            Log.e("ThumbnailLoader", "Cannot decode " + path + ": " + t);
        }
        if (source == null) {
            return null;
        }
        Bitmap thumbnail = source;
        int largest = Math.max(source.getWidth(), source.getHeight());
        if (largest > size && size > 0) {
            float scale = (float) size / largest;
            thumbnail = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)), true);
        }
        if (cached != null) {
            OutputStream out = null;
            try {
                cached.getParentFile().mkdirs();
                out = new FileOutputStream(cached);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } catch (Exception e) {
                Log.e("ThumbnailLoader", "Cannot cache " + path + ": " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return thumbnail;
    }

    /**
     * Hands a decoded thumbnail to the main thread.
     */
    final void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Runs on the main thread: caches the thumbnail and shows it in every view still waiting for
     * this file.
     */
    final void deliver(String path, Bitmap bitmap) {
        queued.remove(path);
        if (worker == null) {
            return;
        }
        // a file that cannot be decoded keeps its placeholder until it is bound again
        if (bitmap != null) {
            cache.put(path, bitmap);
        }
        Iterator iterator = new ArrayList(views.entrySet()).iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (path.equals(entry.getValue())) {
                if (bitmap != null) {
                    ((ImageView) entry.getKey()).setImageBitmap(bitmap);
                }
                views.remove(entry.getKey());
            }
        }
    }
}
