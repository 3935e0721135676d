/*
 * Drives EffectsActivity on a real JPEG with native graphics. setUp writes a half-red, half-blue
 * photo tagged rotate-90, points MediaActivity.selectedPath at it, and starts the activity with
 * AsyncTasks run inline. The tests then read the statics the activity fills (originalBitmap,
 * scaledBitmap, blurView) and the files its Save and Share write under Quick Gallery. Colours go
 * through near, because JPEG compression shifts exact values.
 */
package com.android.album.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.album.gleffects.EffectRenderer;
import com.android.album.host.MediaStoreProvider;
import com.android.album.host.Pictures;
import com.android.album.host.ShadowMediaScanner;
import com.quick.gallery.phonephoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaScanner.class)
public class EffectsActivityTest {
    private EffectsActivity activity;

    /** A 1400x1000 photo, left half red and right half blue, taken turned: EXIF says rotate 90. */
    @Before
    public void setUp() throws Exception {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With AsyncTasks inline, the picture is loaded when setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File photo = new File(dir, "turned.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The left 700 columns become red; stride 700 matches the width written.
        bitmap.setPixels(fill(700 * 1000, Color.RED), 0, 700, 0, 0, 700, 1000);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 95 means pixel colours come back close but not exact.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Rotate 90 means the decoded picture must be turned to portrait.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The activity is started with no extras, so the path reaches it through this static.
        MediaActivity.selectedPath = photo.getPath();
        activity = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pictureLoadsUprightAndScaledAndTheStripSelectsAnEffect() {
        Bitmap picture = EffectsActivity.originalBitmap;
        // 1400x1000 turned 90 degrees is 1000x1400, and scaled by half it is 500x700.
        assertEquals(500, picture.getWidth());
        assertEquals(700, picture.getHeight());
        // After the clockwise turn, the red left half is on top: (250,20) is red and (250,680)
        // blue.
        assertEquals(Color.RED, near(picture.getPixel(250, 20)));
        assertEquals(Color.BLUE, near(picture.getPixel(250, 680)));

        Gallery strip = activity.findViewById(R.id.image_blur_preview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            names.add(label(strip, i).getText().toString());
        }
        // The strip has 24 entries: Original first, then the effects, with Vignette at 23.
        assertEquals(24, names.size());
        assertEquals("Original", names.get(0));
        assertEquals("Autofix", names.get(1));
        assertEquals("Vignette", names.get(23));
        ImageView original = strip.getAdapter().getView(0, null, strip).findViewById(R.id.gallery_image_preview_item);
        // The Original thumbnail is the very same loaded bitmap object.
        assertSame(picture, ((BitmapDrawable) original.getDrawable()).getBitmap());

        // Position 13 must end up both as the highlighted label and as the renderer's effect
        // number.
        strip.performItemClick(null, 13, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen label turns #f1c40f, and its neighbour stays white.
        assertEquals(Color.parseColor("#f1c40f"), label(strip, 13).getCurrentTextColor());
        assertEquals(Color.WHITE, label(strip, 12).getCurrentTextColor());
        // The view's renderer is private, so its effectType is read by reflection.
        EffectRenderer renderer = ReflectionHelpers.getField(EffectsActivity.blurView, "renderer");
        assertEquals(13, renderer.effectType);
    }

    @Test
    public void shareOffersAndSaveWritesTheOutput() throws Exception {
        activity.findViewById(R.id.iv_eshare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Share writes a PNG named Photo_ plus digits into Quick Gallery and offers it through a
        // chooser.
        assertTrue(shared.getPath().matches(".*/Quick Gallery/Photo_\\d+\\.png"));

        activity.findViewById(R.id.iv_esave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Quick Gallery").listFiles();
        // Share and save run without the clock moving, so both use one name and a single file
        // remains.
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The saved PNG keeps the scaled 500 px width and is upright, since its top is red.
        assertEquals(500, png.getWidth());
        assertEquals(Color.RED, near(png.getPixel(250, 20)));
        assertEquals("Image saved to Quick Gallery folder", ShadowToast.getTextOfLatestToast());
        // A successful save closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAnHourLaterKeepsTheEarlierPhotoAndAFailedWriteKeepsTheScreen() throws Exception {
        activity.findViewById(R.id.iv_esave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An hour later the name differs, so the second save adds a file instead of replacing the
        // first.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        EffectsActivity later = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        later.findViewById(R.id.iv_esave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File folder = new File(Environment.getExternalStorageDirectory(), "Quick Gallery");
        assertEquals(2, folder.listFiles().length);

        // With a file where the folder was, the next write fails.
        Pictures.replaceWithFile(folder);
        EffectsActivity failing = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        failing.findViewById(R.id.iv_esave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // On failure, the screen stays open and shows an error toast.
        assertFalse(failing.isFinishing());
    }

    @Test
    public void aPictureThatDoesNotDecodeOpensWithoutThumbnailErrors() throws Exception {
        List<RuntimeException> errors = new ArrayList<>();
        // This executor collects exceptions thrown by background tasks, so the test can assert
        // that none occurred.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                errors.add(e);
            }
        });
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.jpg");
        // These bytes are not an image, so decoding them yields no bitmap.
        Files.write(bad.toPath(), "not a picture".getBytes());
        MediaActivity.selectedPath = bad.getPath();
        // Cleared so no bitmap from an earlier test is reused.
        EffectsActivity.scaledBitmap = null; // as in a new process
        Robolectric.buildActivity(EffectsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<>(), errors);
    }

    private static TextView label(Gallery strip, int position) {
        // A fresh row is built for the position, so its text and colour reflect the adapter's
        // current selection.
        View row = strip.getAdapter().getView(position, null, strip);
        return row.findViewById(R.id.gallery_text);
    }

    /** RED or BLUE, whichever the JPEG colour is closer to. */
    private static int near(int color) {
        // Red wins when its channel is higher: a JPEG red of (250,3,1) maps to RED.
        return Color.red(color) > Color.blue(color) ? Color.RED : Color.BLUE;
    }

    private static int[] fill(int length, int color) {
        int[] pixels = new int[length];
        java.util.Arrays.fill(pixels, color);
        return pixels;
    }
}
