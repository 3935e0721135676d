/*
 * Robolectric tests for the text editor, which turns typed and styled text into a sticker over a
 * picture and saves the result as a PNG. setUp creates a one-picture Camera folder, records that
 * picture's first pixel and points MediaActivity.selectedPath at it, so every TextActivity started
 * afterwards edits it. The tests drive the keyboard, font, colour, alignment, size and apply
 * controls, read the sticker back by reflection, then save through the iv_apply menu item. They
 * check the file in the Quick Gallery folder, the toast and whether the screen finishes. Native
 * graphics mode makes decoding and drawing produce real pixels, so colours in the saved image can
 * be counted.
 */
package com.android.album.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.GridView;

import com.android.album.host.MediaStoreProvider;
import com.android.album.host.Pictures;
import com.android.album.host.ShadowMediaScanner;
import com.best.camera.sticker.StickerView;
import com.quick.gallery.phonephoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaScanner.class)
public class TextActivityTest {
    private static final int RED = 0xFFF44336;

    /**
     * First pixel of the test picture, used to recognise it as the editor background and in the
     * saved PNG.
     */
    private int pictureColor;

    @Before
    public void setUp() throws Exception {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTask background work runs directly on the calling thread, so an idle of the main
        // looper is enough to finish a save.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File picture = new File(Pictures.folder("Camera", 1), "picture1.png");
        pictureColor = BitmapFactory.decodeFile(picture.getPath()).getPixel(0, 0);
        // selectedPath must be set before any TextActivity is built, because the editor takes its
        // picture from it.
        MediaActivity.selectedPath = picture.getPath();
    }

    @Test
    public void textBecomesAStickerAndIsSavedOverThePicture() throws Exception {
        TextActivity activity = start();
        assertEquals(pictureColor, ((BitmapDrawable) activity.findViewById(R.id.rl_content_root).getBackground()).getBitmap().getPixel(0, 0));

        activity.findViewById(R.id.lout_keyboard).performClick();
        activity.editText.setText("Hello");
        assertEquals("Hello", activity.editText.getText().toString());

        activity.findViewById(R.id.lout_textstyle).performClick();
        GridView grid = activity.findViewById(R.id.grid);
        // The style grid lists one entry per file in the textfonts assets, and picking position 2
        // selects the third asset name as the font.
        assertEquals(Arrays.asList(activity.getAssets().list("textfonts")).size(), grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals(activity.getAssets().list("textfonts")[2], activity.fontName);

        activity.findViewById(R.id.lout_color).performClick();
        // The same grid view is refilled with 20 colours, and position 3 is the RED colour.
        assertEquals(20, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3);
        assertEquals(RED, activity.editText.getCurrentTextColor());

        List<Layout.Alignment> aligned = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        // Each click moves the alignment on one step; idling 100 ms lets the text relayout and the
        // icon change before both are read.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.lout_alignment).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            aligned.add(activity.editText.getLayout().getAlignment());
            icons.add(shadowOf(activity.alignmentIcon.getBackground()).getCreatedFromResId());
        }
        // Three clicks give normal, opposite, then centre, each with its matching icon.
        assertEquals(Arrays.asList(Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_OPPOSITE, Layout.Alignment.ALIGN_CENTER), aligned);
        assertEquals(Arrays.asList(R.drawable.ic_align_left, R.drawable.ic_align_right, R.drawable.ic_align_center), icons);
        // A fourth click wraps back to normal, which is the alignment the sticker is later
        // expected to carry.
        activity.findViewById(R.id.lout_alignment).performClick();

        activity.findViewById(R.id.lout_textsize).performClick();
        // Progress maps one to one to sp, so 50 gives a 50 sp text size, compared with a 0.01
        // tolerance.
        activity.blurSeekBar.setProgress(50);
        assertEquals(sp(50), activity.editText.getTextSize(), 0.01f);

        // Applying copies the text and its style into one new sticker and empties the input field.
        activity.findViewById(R.id.lout_apply).performClick();
        assertEquals("", activity.editText.getText().toString());
        // The sticker list and the sticker's text, paint and alignment are private, so they are
        // read by reflection.
        List<?> stickers = ReflectionHelpers.getField(activity.findViewById(R.id.sticker_view), "stickers");
        assertEquals(1, stickers.size());
        Object sticker = stickers.get(0);
        TextPaint paint = ReflectionHelpers.getField(sticker, "paint");
        assertEquals("Hello", ReflectionHelpers.getField(sticker, "text"));
        assertEquals(RED, paint.getColor());
        assertEquals(Layout.Alignment.ALIGN_NORMAL, ReflectionHelpers.getField(sticker, "alignment"));
        assertEquals(sp(50), paint.getTextSize(), 0.01f);

        // Saving is started through the menu item, and idling runs the posted save and its toast.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Quick Gallery").listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is written, named Photo_ followed by digits and .png.
        assertTrue(saved[0].getName().matches("Photo_\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // More than half the pixels still match the picture, and at least one RED pixel shows the
        // text was drawn into the saved image.
        assertTrue(count(png, pictureColor) > png.getWidth() * png.getHeight() / 2);
        assertTrue(count(png, RED) > 0);
        assertEquals("Image saved to Quick Gallery folder", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyApplyAddsNothingAndSaveWithoutStickerOnlyHints() throws Exception {
        // An earlier screen applies a sticker first, so the empty result below proves a new screen
        // does not inherit it.
        TextActivity earlier = start();
        earlier.editText.setText("Hello");
        earlier.findViewById(R.id.lout_apply).performClick();

        TextActivity activity = start();
        // Applying with no text adds no sticker.
        activity.findViewById(R.id.lout_apply).performClick();
        List<?> stickers = ReflectionHelpers.getField(activity.findViewById(R.id.sticker_view), "stickers");
        assertTrue(stickers.isEmpty());

        // With no sticker, saving only shows a hint: no folder is created and the screen stays
        // open.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Confirm by Press Right Sign at bottom lower corder.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Quick Gallery").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveAnHourLaterKeepsTheEarlierPhotoAndAFailedWriteKeepsTheScreen() throws Exception {
        saveText(start());
        // Moving the clock forward an hour gives the second save a later time, and two files show
        // the first photo was not overwritten.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        saveText(start());
        File folder = new File(Environment.getExternalStorageDirectory(), "Quick Gallery");
        assertEquals(2, folder.listFiles().length);

        // Replacing the output folder makes the next write fail, which must give the failure toast
        // and keep the editor open.
        Pictures.replaceWithFile(folder);
        TextActivity failing = start();
        saveText(failing);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
    }

    /**
     * Types text, applies it as a sticker, saves, and idles so the save and its toast complete.
     */
    private static void saveText(TextActivity activity) {
        activity.editText.setText("Hello");
        activity.findViewById(R.id.lout_apply).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen and waits until the picture, loaded on a background thread, is its background. */
    private static TextActivity start() throws InterruptedException {
        // The picture loads off the main thread, so the loop sleeps 10 ms and idles the looper
        // until the background becomes a BitmapDrawable. After 10 seconds it gives up and returns
        // anyway, leaving later assertions to fail.
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        long deadline = System.currentTimeMillis() + 10000;
        while (!(activity.findViewById(R.id.rl_content_root).getBackground() instanceof BitmapDrawable)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static float sp(int value) {
        // Converts sp to pixels with the test display's metrics, matching how the editor sizes its
        // text.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    /**
     * Counts pixels whose full ARGB value equals the colour exactly; close shades do not count.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }
}
