// Host stand-in: the device's media scanner, whose callback Robolectric never calls; serves runs and tests only.
package com.android.album.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Reports each scanned path to the callback later on the main looper, as the scanner does once
 * its scan is done: with the path's uri in MediaStoreProvider's tables, or null when the file is
 * gone. Use with @Config(shadows = ShadowMediaScanner.class); it replaces Robolectric's own.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        // Without paths or a callback there is nothing to report, so nothing is posted. mimeTypes
        // is never used, since uriFor chooses the table from the extension alone.
        if (paths == null || callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (final String path : paths) {
            // Results are posted rather than given at once, so callbacks run only when the test
            // idles the main looper, one per path in the order of paths.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // uriFor runs when the runnable runs, so a file deleted between scanFile and
                    // the idle gives a null uri.
                    callback.onScanCompleted(path, MediaStoreProvider.uriFor(path));
                }
            });
        }
    }
}
