/*
 * start puts the pictures in place, installs the media store provider, and launches the activity.
 * It then settles, answers the permission request and settles again, and draws the decor view
 * twice before writing the PNG. settle is the only wait: it alternates advancing the paused main
 * looper with real sleeps, so background loading can post its results back.
 */
package com.android.album;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.android.album.host.MediaStoreProvider;
import com.android.album.host.Pictures;
import com.android.album.host.ShadowMediaScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Starts the app as the host would: `mvn -B test -Dtest=StartApp [-Dpictures=DIR]`.
 * Launches the manifest's launcher activity over the pictures of DIR (by default a few it makes),
 * grants the storage permission when the app asks for it, and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaScanner.class, qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty property, the default, means no folder was given.
        String pictures = System.getProperty("pictures", "");
        if (pictures.isEmpty()) {
            Pictures.folder("Camera", 4);
            Pictures.folder("Trips", 3);
        } else {
            // The folder keeps its own name under external storage: -Dpictures=/tmp/Holiday is
            // copied to the Holiday folder there.
            copyPictures(new File(pictures), new File(Environment.getExternalStorageDirectory(), new File(pictures).getName()));
        }
        MediaStoreProvider.install();

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is taken from the manifest's launch intent, so the test follows
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // before the first settle.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        settle();

        // The app asks for the storage permission; the user allows it.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The grant goes into the shadow first, so permission checks made during the callback
        // succeed.
        shadowOf(app).grantPermissions(storage);
        // The result is delivered only if the app actually asked, with request code 1 and both
        // storage permissions granted.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // Pausing and resuming repeats what the system does around a real permission dialog.
            controller.pause().resume();
        }
        settle();

        View screen = activity.getWindow().getDecorView();
        // The size is taken from the decor view after layout; with the xxhdpi 411x731dp qualifiers
        // that is 1233x2193 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first frame starts the thumbnails' cross-fade; the screenshot is a frame drawn after it.
        screen.draw(new Canvas(bitmap));
        settle();
        screen.draw(new Canvas(bitmap));
        // -Dscreenshot overrides the output path; the default is relative to the working
        // directory.
        File out = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot written to " + out.getAbsolutePath());
    }

    /** Lets the app's background loading and the main looper's posted work finish. */
    static void settle() throws InterruptedException {
        // 20 rounds of 50 ms give about one second of both looper time and wall time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void copyPictures(File from, File to) throws Exception {
        File[] files = from.listFiles();
        // listFiles returns null for a path that is not a readable directory.
        if (files == null) {
            throw new IllegalArgumentException("not a folder: " + from);
        }
        to.mkdirs();
        for (File file : files) {
            if (file.isDirectory()) {
                copyPictures(file, new File(to, file.getName()));
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp|mp4|3gp|mkv|webm)")) {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
