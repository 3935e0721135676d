// Host stand-in: pictures put on the external storage, as a camera would; runs and tests only.
package com.android.album.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Puts pictures on the host's external storage, as a camera or a copy from a computer would. */
public final class Pictures {
    private Pictures() {
    }

    /** A folder of external storage holding count PNG pictures, each of its own colour. */
    public static File folder(String name, int count) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            // The hue is the folder name's hash plus 67 degrees per picture, wrapped into 0 to 359
            // by floorMod even when the hash is negative. So pictures in one folder differ, and
            // the same name gives the same colours every run. Existing files with the same name
            // are overwritten.
            write(new File(dir, "picture" + (i + 1) + ".png"), Color.HSVToColor(new float[]{Math.floorMod(name.hashCode() + i * 67, 360), 0.6f, 0.9f}));
        }
        return dir;
    }

    /** Puts a plain file where the folder dir was, as a full or read-only card would refuse writes. */
    public static void replaceWithFile(File dir) throws IOException {
        // Only the folder's direct children are removed, because File.delete removes a folder only
        // when it is empty.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
        // The plain file takes the folder's path, so later writes into it fail.
        dir.createNewFile();
    }

    public static void write(File file, int color) throws IOException {
        // Each picture is a 64 by 48 bitmap filled with one colour. PNG is lossless, so the
        // quality value of 100 makes no difference.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
