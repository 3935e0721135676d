// Replacement for the image loader's request builder: options chained after i_2.a(path), then loaded into a view or target.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.a.a.h.b.g;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class ImageRequest {
    private static final String TAG = "ImageRequest";
    private static final int DEFAULT_SIZE = 512;
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".3gpp", ".mkv", ".webm", ".avi",
            ".mov", ".m4v", ".ts", ".flv", ".wmv", ".mpg", ".mpeg"};

    private final Context context;
    private final String source;
    private int placeholderId;
    private boolean centerCrop;
    private boolean fadeIn;
    private boolean skipMemoryCache;

    ImageRequest(Context context, String source) {
        this.context = context;
        this.source = source != null && source.startsWith("file://") ? source.substring(7) : source;
    }

    /** Loads a GIF; its first frame is shown as a still image. */
    public ImageRequest i() {
        return this;
    }

    /** Loads as a bitmap for a target. */
    public ImageRequest h() {
        return this;
    }

    /** Disk cache strategy; nothing is ever written to disk, so any choice is already met. */
    public ImageRequest a(b_2 strategy) {
        return this;
    }

    public ImageRequest a(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }

    /** Placeholder shown first and kept on failure: a colour or a drawable resource. */
    public ImageRequest a(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    /** Crops the image to fill the view. */
    public ImageRequest a() {
        centerCrop = true;
        return this;
    }

    /** Fades the image in when it arrives after the placeholder was shown. */
    public ImageRequest c() {
        fadeIn = true;
        return this;
    }

    public void a(final ImageView view) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageDrawable(placeholder());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = view.getWidth() > 0 ? view.getWidth() : lp != null && lp.width > 0 ? lp.width : DEFAULT_SIZE;
        int height = view.getHeight() > 0 ? view.getHeight() : lp != null && lp.height > 0 ? lp.height : DEFAULT_SIZE;
        final String key = source + "#" + width + "x" + height;
        i_2.setLatest(view, key);
        if (source == null) {
            return;
        }
        if (isRemote()) {
            loadRemote(key, width, height, new g<Bitmap>() {
                @Override
                public void a(Bitmap bitmap, com.a.a.h.a.c transition) {
                    if (i_2.isLatest(view, key)) {
                        view.setImageBitmap(bitmap);
                        if (fadeIn) {
                            view.setAlpha(0f);
                            view.animate().alpha(1f).setDuration(200).start();
                        }
                    }
                }
            });
        } else {
            Bitmap bitmap = loadLocal(key, width, height);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    public void a(g<Bitmap> target) {
        if (source == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.max(metrics.widthPixels, 1);
        int height = Math.max(metrics.heightPixels, 1);
        String key = source + "#" + width + "x" + height;
        if (isRemote()) {
            loadRemote(key, width, height, target);
        } else {
            Bitmap bitmap = loadLocal(key, width, height);
            if (bitmap != null) {
                target.a(bitmap, null);
            }
        }
    }

    private Drawable placeholder() {
        if (placeholderId == 0) {
            return null;
        }
        try {
            if ("color".equals(context.getResources().getResourceTypeName(placeholderId))) {
                return new ColorDrawable(ContextCompat.getColor(context, placeholderId));
            }
            return ContextCompat.getDrawable(context, placeholderId);
        } catch (RuntimeException e) {
            Log.w(TAG, "placeholder " + placeholderId + " unavailable", e);
            return null;
        }
    }

    private boolean isRemote() {
        String lower = source.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private boolean isVideo() {
        String lower = source.toLowerCase(Locale.ROOT);
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private Bitmap loadLocal(String key, int width, int height) {
        Bitmap bitmap = skipMemoryCache ? null : i_2.cached(key);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            if (isVideo()) {
                bitmap = ThumbnailUtils.createVideoThumbnail(source, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                // Streams, not decodeFile: the same bytes, read without the file descriptor.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = new BufferedInputStream(new FileInputStream(source))) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = sampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                try (InputStream in = new BufferedInputStream(new FileInputStream(source))) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            Log.w(TAG, "cannot decode " + source, e);
            bitmap = null;
        }
        if (bitmap != null && !skipMemoryCache) {
            i_2.cache(key, bitmap);
        }
        return bitmap;
    }

    private void loadRemote(final String key, final int width, final int height, final g<Bitmap> target) {
        Bitmap cached = skipMemoryCache ? null : i_2.cached(key);
        if (cached != null) {
            target.a(cached, null);
            return;
        }
        i_2.runInBackground(() -> {
            final Bitmap bitmap = download(width, height);
            if (bitmap == null) {
                return;
            }
            if (!skipMemoryCache) {
                i_2.cache(key, bitmap);
            }
            i_2.runOnMain(() -> target.a(bitmap, null));
        });
    }

    private Bitmap download(int width, int height) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            Log.w(TAG, "cannot load " + source, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The largest power of two that keeps both sides at least the requested size. */
    private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
