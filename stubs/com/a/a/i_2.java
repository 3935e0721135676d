// Replacement for the image loader library the app calls: decodes files and URLs into ImageViews and targets.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class i_2 {
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 64L << 20)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The key of the latest request for each view, so a late download never lands on a reused view. */
    private static final Map<Object, String> LATEST = new WeakHashMap<>();
    private static ExecutorService network;
    private static Handler main;

    private final Context context;

    private i_2(Context context) {
        this.context = context;
    }

    public static i_2 a(Context context) {
        return new i_2(context);
    }

    public static i_2 b(Context context) {
        return new i_2(context);
    }

    /** Starts a request for a file path or an http(s) URL. */
    public ImageRequest a(String pathOrUrl) {
        return new ImageRequest(context, pathOrUrl);
    }

    static Bitmap cached(String key) {
        synchronized (CACHE) {
            return CACHE.get(key);
        }
    }

    static void cache(String key, Bitmap bitmap) {
        synchronized (CACHE) {
            CACHE.put(key, bitmap);
        }
    }

    static void setLatest(Object view, String key) {
        LATEST.put(view, key);
    }

    static boolean isLatest(Object view, String key) {
        return key.equals(LATEST.get(view));
    }

    static synchronized void runInBackground(Runnable job) {
        if (network == null) {
            network = Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "image-loader");
                t.setDaemon(true);
                return t;
            });
        }
        network.execute(job);
    }

    static synchronized void runOnMain(Runnable job) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.post(job);
    }
}
