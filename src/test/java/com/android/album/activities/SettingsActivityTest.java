/*
 * Robolectric tests for the settings screen: choosing a theme colour on the colour wheel, the grid
 * column choice, and the rate entry. setUp installs the media provider, grants storage permissions
 * and builds a fresh SettingsActivity. Each test then drives that screen through clicks and
 * dialogs and checks where the result lands: the toolbar and status bar, the saved settings, a
 * newly built MainActivity or MediaActivity, or the next started intent and toast. After each
 * click that opens or closes a dialog, the main looper is idled so posted work runs before
 * anything is asserted.
 */
package com.android.album.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.album.host.MediaStoreProvider;
import com.android.album.host.Pictures;
import com.android.album.host.ShadowMediaScanner;
import com.android.gallery.AppSettings;
import com.android.gallery.colorpicker.ColorPickerDialog;
import com.android.gallery.colorpicker.ColorWheelView;
import com.quick.gallery.phonephoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class SettingsActivityTest {

    private SettingsActivity settings;

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        // Permissions are granted before the activity is built, so its creation already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void wheelColourThemesSettingsAndNextMainScreen() {
        settings.findViewById(R.id.tv_theme).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lets the new dialog lay out, so the wheel has a real width and height before the
        // touch point is computed from them.
        shadowOf(Looper.getMainLooper()).idle();
        ColorWheelView wheel = find(dialog.getWindow().getDecorView(), ColorWheelView.class);
        // The touch lands left of and below the centre; for a 1000 by 1000 wheel, x = 500 - 125 =
        // 375 and y = 500 + 100 = 600.
        float x = wheel.getWidth() / 2f - wheel.getWidth() / 8f, y = wheel.getHeight() / 2f + wheel.getWidth() / 10f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        int picked = wheel.getColor();
        // A point away from the centre must give a colour other than opaque white, which shows the
        // touch changed the selection.
        assertNotEquals(0xFFFFFFFF, picked);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The confirmed colour must reach all three places at once: the toolbar background, the
        // status bar and the saved "FColor" value.
        assertEquals(picked, ((ColorDrawable) settings.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(picked, settings.getWindow().getStatusBarColor());
        assertEquals(picked, AppSettings.getSavedColor(settings, "FColor"));

        // Clearing the static value makes the MainActivity check pass only if the colour is read
        // back from what was saved.
        AppSettings.themeColor = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(picked, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void wheelKeepsADarkInitialColour() {
        int[] picked = new int[1];
        // The listener writes into a one-element array because a lambda can only assign through an
        // effectively final holder; confirming without touching the wheel must return the dark
        // initial colour unchanged.
        new ColorPickerDialog(settings, 0xFF800000, color -> picked[0] = color).show();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF800000, picked[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resizedWheelDrawsOnlyItsNewRings() {
        // Native graphics mode gives real pixels, so leftovers from the earlier size can be seen.
        ColorWheelView wheel = new ColorWheelView(settings);
        wheel.layout(0, 0, 500, 500);
        // The point (55, 250) is 195 px from the centre of the 500 px wheel, so it lies inside
        // that wheel. At 1000 px it is about 510 px from the centre (500, 500), outside the
        // largest circle the new bounds hold, so it must stay transparent (0).
        wheel.layout(0, 0, 1000, 1000);
        Bitmap drawn = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(drawn));
        assertEquals(0, drawn.getPixel(55, 250));
    }

    @Test
    public void gridChoiceIsStoredAndUsedByTheFolderScreen() throws Exception {
        settings.findViewById(R.id.tv_grid).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // In both picks here, the stored column count equals the clicked list position: position 3
        // stores 3.
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals(3, PreferenceHelper.getColumnCount(settings));

        // A Camera folder with two pictures gives the folder screen a grid to configure.
        String dir = Pictures.folder("Camera", 2).getAbsolutePath();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra("directory", dir)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, columns(media));

        // Picking position 0 afterwards shows the stored value follows each new choice and is not
        // kept from the first one.
        settings.findViewById(R.id.tv_grid).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(0, PreferenceHelper.getColumnCount(settings));
    }

    @Test
    public void rateOpensTheMarketOrSaysPlayIsMissing() {
        settings.findViewById(R.id.tv_more).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.quick.gallery.phonephoto", market.getDataString());

        // With activity checking on, starting an intent that nothing resolves throws, so the
        // second click takes the missing Play path and shows the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.tv_more).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    private static int columns(MediaActivity media) {
        // The requested column count is read from the grid's private field because it holds the
        // value the activity set, whether or not a layout pass has run.
        return ReflectionHelpers.getField(media.findViewById(R.id.media_grid), "mRequestedNumColumns");
    }

    /**
     * Depth-first search that returns the first view of the type, checking the view itself before
     * its children in order, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
