/*
 * Drives the folder screen, MainActivity, end to end under Robolectric. Each test lays out folders
 * of files on emulated external storage with Pictures and starts the activity. It then acts
 * through options items, dialog buttons, the photo and video buttons or the grid's selection bar.
 * Finally it checks the grid's cells, the files on disk, toasts, the snackbar and the intents that
 * were started. setUp resets the static screen mode and runs AsyncTasks on the calling thread.
 * Every helper ends by idling the main looper, so an assertion made right after a helper sees the
 * finished grid.
 */
package com.android.album.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.album.host.MediaStoreProvider;
import com.android.album.host.Pictures;
import com.android.album.host.ShadowMediaScanner;
import com.android.album.host.ShadowWallpaperManager;
import com.android.gallery.AppSettings;
import com.android.gallery.MoreAppsLoader;
import com.android.gallery.model.ImageDirectory;
import com.quick.gallery.phonephoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The listed shadows stand in for media scanning and the wallpaper manager; the wallpaper test
 * reads the bitmap back through ShadowWallpaperManager.getWallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaScanner.class, ShadowWallpaperManager.class})
public class MainActivityTest {

    // Used three ways: granted in setUp, denied in the refusal test, and passed as the permission
    // array to onRequestPermissionsResult, whose results array must have one entry per name.
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Runs before every test, so each activity starts with storage access and the same mode,
    // whatever an earlier test switched.
    @Before
    public void setUp() {
        MediaStoreProvider.install();
        // With both permissions granted, the activity loads folders at once instead of asking; the
        // refusal test revokes them again before starting its activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The screen's mode lives in static fields, which outlive one test's activity.
        MainActivity.mediaType = 0;
        // Both load flags are set back to true, so a flag cleared by an earlier test's activity
        // cannot carry over into this test.
        MainActivity.imageLoadPending = true;
        MainActivity.videoLoadPending = true;
        // AsyncTasks now run synchronously inside whatever click or looper idle queues them, so
        // their results are in the adapter before the next assertion. The scan test swaps in its
        // own executor that still runs the task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // gridCells sorts its strings, so this checks only each folder's label and picture count, not
    // the order of the cells.
    @Test
    public void gridShowsEachPictureFolderWithItsCount() throws Exception {
        Pictures.folder("Camera", 3);
        Pictures.folder("Trips", 2);

        MainActivity activity = start(new Intent());

        // Each cell reads as the name text, a space, then the count text; "Camera (3)" therefore
        // shows the count cell holds "(3)".
        assertEquals("[Camera (3), Trips (2)]", gridCells(grid(activity)).toString());
    }

    // Clips holds one empty .mp4 file and no pictures, so only video mode shows it, while Camera's
    // pictures drop out and then come back.
    @Test
    public void videoAndPhotoButtonsSwitchTheFoldersAndSwapTheirImages() throws Exception {
        Pictures.folder("Camera", 2);
        File clips = new File(Environment.getExternalStorageDirectory(), "Clips");
        clips.mkdirs();
        new FileOutputStream(new File(clips, "clip.mp4")).close();
        MainActivity activity = start(new Intent());
        ImageView photo = activity.findViewById(R.id.btnPhoto);
        ImageView video = activity.findViewById(R.id.btnVideo);

        video.performClick();
        assertEquals("[Clips (1)]", gridCells(grid(activity)).toString());
        // getCreatedFromResId reports which drawable resource the ImageView was given, which is
        // how the selected and unselected icons are told apart.
        assertEquals(R.drawable.video_selected, shadowOf(video.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.photo_unselected, shadowOf(photo.getDrawable()).getCreatedFromResId());

        photo.performClick();
        assertEquals("[Camera (2)]", gridCells(grid(activity)).toString());
        assertEquals(R.drawable.video_unselected, shadowOf(video.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.photo_selected, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    // Beach has three pictures and Alps one; descending size puts Beach first. A freshly started
    // activity keeps that order, so the choice is stored beyond the activity.
    @Test
    public void sortBySizeDescendingReordersTheGridAndIsKept() throws Exception {
        Pictures.folder("Alps", 1);
        Pictures.folder("Beach", 3);
        MainActivity activity = start(new Intent());
        // names is not sorted, so this is the real adapter order before any sort is chosen:
        // alphabetical for these two folders.
        assertEquals("[Alps, Beach]", names(grid(activity)).toString());

        menu(activity, R.id.sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.dialog_radio_size)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.dialog_radio_descending)).setChecked(true);
        // Field 0 types nothing; only the positive button is clicked, applying both radio choices.
        answer(0, null, DialogInterface.BUTTON_POSITIVE);

        assertEquals("[Beach, Alps]", names(grid(activity)).toString());
        assertEquals("[Beach, Alps]", names(grid(start(new Intent()))).toString());
    }

    // Only the date radio is checked and the order radio is left as the dialog opens it; the
    // result puts the 2015 folder before the 2021 one.
    @Test
    public void sortByDateOrdersTheFoldersByTheirPictureDates() throws Exception {
        for (File picture : Pictures.folder("Holiday", 1).listFiles()) {
            picture.setLastModified(1609459200000L); // 2021
        }
        for (File picture : Pictures.folder("Pets", 1).listFiles()) {
            picture.setLastModified(1420070400000L); // 2015
        }
        MainActivity activity = start(new Intent());

        menu(activity, R.id.sort);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_radio_date)).setChecked(true);
        answer(0, null, DialogInterface.BUTTON_POSITIVE);

        assertEquals("[Pets, Holiday]", names(grid(activity)).toString());
    }

    // Each intent must resolve to MainActivity through the manifest; request.toString() is the
    // failure message, so a miss names the intent that failed.
    @Test
    public void otherAppsFindTheGalleryForPickGetContentAndWallpaper() {
        Intent[] requests = {
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE),
                new Intent(Intent.ACTION_GET_CONTENT).setType("vnd.android.cursor.dir/video"),
                // The type a device's media store gives its images table; Robolectric resolves none.
                new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image"),
                new Intent(Intent.ACTION_SET_WALLPAPER)};
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        for (Intent request : requests) {
            assertEquals(request.toString(), MainActivity.class.getName(), packages.resolveActivity(request, 0).activityInfo.name);
        }
    }

    // The new folder gets a placeholder picture, znewfolder.png, so it already counts one item.
    // Entering an existing name only shows a toast and leaves the grid as it was.
    @Test
    public void newFolderIsCreatedWithItsPictureAndShownOnceScanned() throws Exception {
        Pictures.folder("Camera", 1);
        MainActivity activity = start(new Intent());

        menu(activity, R.id.newdir);
        answer(R.id.dir_editText, "Trips", DialogInterface.BUTTON_POSITIVE);

        assertTrue(new File(Environment.getExternalStorageDirectory(), "Trips/znewfolder.png").isFile());
        assertEquals("[Camera (1), Trips (1)]", gridCells(grid(activity)).toString());
        assertEquals("Folder Created", ShadowToast.getTextOfLatestToast());

        menu(activity, R.id.newdir);
        answer(R.id.dir_editText, "Camera", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Directory is already exist", ShadowToast.getTextOfLatestToast());
        assertEquals("[Camera (1), Trips (1)]", gridCells(grid(activity)).toString());
    }

    // Position 0 is Camera, since the folders start in alphabetical order. An empty name is
    // refused with a toast and the folder stays. The second answer clicks the dialog that is still
    // the latest, and renaming moves the files with the folder.
    @Test
    public void renameMovesTheSelectedFolderOnDiskAndInTheGrid() throws Exception {
        Pictures.folder("Camera", 2);
        Pictures.folder("Trips", 1);
        MainActivity activity = start(new Intent());

        File root = Environment.getExternalStorageDirectory();
        select(activity, grid(activity), R.id.cab_edit, 0);
        // Empty text is the refused case; the toast text comes from the rename_folder_empty
        // resource, not from a literal.
        answer(R.id.directory_name, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.rename_folder_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "Camera").isDirectory());

        answer(R.id.directory_name, "Holiday", DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "Camera").exists());
        assertTrue(new File(root, "Holiday/picture2.png").isFile());
        assertEquals("[Holiday (2), Trips (1)]", gridCells(grid(activity)).toString());
        assertEquals(activity.getString(R.string.rename_folder_ok), ShadowToast.getTextOfLatestToast());
    }

    // Cancel leaves all three folders. Confirming positions 0 and 1 deletes Camera and Trips from
    // disk and the grid. The snackbar, read from a private static field, counts them in the
    // plural, and a single deletion uses the singular.
    @Test
    public void deleteRemovesTheSelectedFoldersFilesAndCountsThem() throws Exception {
        File camera = Pictures.folder("Camera", 2);
        Pictures.folder("Trips", 1);
        Pictures.folder("Zoo", 1);
        MainActivity activity = start(new Intent());

        select(activity, grid(activity), R.id.cab_delete, 0, 1);
        // Field 0 means no text is entered; the negative button must delete nothing.
        answer(0, null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, names(grid(activity)).size());
        select(activity, grid(activity), R.id.cab_delete, 0, 1);
        answer(0, null, DialogInterface.BUTTON_POSITIVE);

        assertFalse(new File(camera, "picture1.png").exists());
        assertEquals("[Zoo (1)]", gridCells(grid(activity)).toString());
        // snackbar is a private static field of MainActivity, read by reflection because the test
        // has no other handle on it.
        Snackbar snackbar = ReflectionHelpers.getStaticField(MainActivity.class, "snackbar");
        assertTrue(snackbar.isShownOrQueued());
        assertEquals("2 folders deleted", ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        select(activity, grid(activity), R.id.cab_delete, 0);
        answer(0, null, DialogInterface.BUTTON_POSITIVE);
        snackbar = ReflectionHelpers.getStaticField(MainActivity.class, "snackbar");
        assertEquals("1 folder deleted", ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    // Trips is made after the activity has loaded, so only the scan can bring it into the grid.
    @Test
    public void scanMediaShowsProgressThenRefreshesTheGrid() throws Exception {
        Pictures.folder("Camera", 1);
        MainActivity activity = start(new Intent());
        Pictures.folder("Trips", 1);

        // This executor checks that the progress dialog is already showing when the scan task
        // runs, then runs it; afterwards the dialog must be gone.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            command.run();
        });
        menu(activity, R.id.scanmedia);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[Camera (1), Trips (1)]", gridCells(grid(activity)).toString());
    }

    // In GET_CONTENT mode there is no options menu. A tapped folder opens MediaActivity marked
    // with get_image_intent, and that activity's result is handed back by hand. MainActivity must
    // then return the picked file's URI with its MIME type.
    @Test
    public void getContentReturnsTheTappedPictureWithItsType() throws Exception {
        File camera = Pictures.folder("Camera", 2);
        MainActivity activity = start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        RoboMenu menu = new RoboMenu(activity);
        assertFalse(activity.onCreateOptionsMenu(menu));
        assertEquals(0, menu.size());

        grid(activity).performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("get_image_intent", false));

        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, open).setup().get();
        // Idling lets MediaActivity finish loading its pictures before the tap at position 1,
        // which is picture2.png.
        shadowOf(Looper.getMainLooper()).idle();
        GridView pictures = media.findViewById(R.id.media_grid);
        pictures.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(media).getResultCode());
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(media).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Uri.fromFile(new File(camera, "picture2.png")), result.getData());
        assertEquals("image/png", result.getType());
    }

    // The folder tap starts MediaActivity for request code 3. Tapping the second picture makes its
    // decoded bitmap the wallpaper and finishes MediaActivity with RESULT_OK. Passing that result
    // back finishes MainActivity with RESULT_OK too.
    @Test
    public void setWallpaperMakesTheTappedPictureTheWallpaperAndReturnsOk() throws Exception {
        File holiday = Pictures.folder("Holiday", 2);
        MainActivity activity = start(new Intent(Intent.ACTION_SET_WALLPAPER));

        grid(activity).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, open.requestCode);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) media.findViewById(R.id.media_grid)).performItemClick(null, 1, 1);

        Bitmap picture = BitmapFactory.decodeFile(new File(holiday, "picture2.png").getPath());
        assertTrue(picture.sameAs(ShadowWallpaperManager.getWallpaper()));
        assertTrue(media.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(media).getResultCode());
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(media).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    // Denying storage access makes the activity ask with request code 1. Feeding back a double
    // denial shows the no_permissions toast and opens this package's details page in system
    // settings.
    @Test
    public void refusedStoragePermissionOpensTheAppSettingsPage() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        MainActivity activity = start(new Intent());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals(activity.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    // Each item starts an intent: the still-image camera action, SettingsActivity, and a browsable
    // ACTION_VIEW for the privacy policy.
    @Test
    public void cameraSettingsAndPrivacyItemsStartTheirIntents() {
        MainActivity activity = start(new Intent());

        menu(activity, R.id.camera);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(activity).getNextStartedActivity().getAction());
        menu(activity, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu(activity, R.id.pp);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    // With the app lists empty, loading marked done and no network, dialog 0 hides its progress
    // bar. A banner click then starts nothing, even once the network is back. The finally block
    // restores the shared statics so later tests see the loader as before.
    @Test
    public void moreAppsDialogWithAnEmptyAppListOpensAndItsBannerDoesNothing() {
        MainActivity activity = start(new Intent());
        // as an empty reply from the apps server leaves the loader
        AppSettings.moreAppsList = new ArrayList<>();
        MoreAppsLoader.bannerApps = new ArrayList<>();
        AppSettings.moreAppsPending = false;
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is how the shadow reports being offline; the original info is kept
        // so it can be restored before the banner click.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            activity.showDialog(0);
            assertEquals(View.GONE, AppSettings.moreAppsProgress.getVisibility());
            shadowOf(network).setActiveNetworkInfo(online);
            AppSettings.moreAppsImage.performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            AppSettings.moreAppsList = null;
            MoreAppsLoader.bannerApps = null;
            AppSettings.moreAppsPending = true;
        }
    }

    // setup() takes the activity through create, start and resume; the idle then runs work it
    // posted to the main looper, such as the folder load.
    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // A RoboMenuItem carries only the id, which is enough for the activity's switch on the item
    // id.
    static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the latest dialog's field, then clicks its button and lets handlers and scans run. */
    static void answer(int field, String text, int button) {
        // Zero means the dialog has no text field, as for delete confirmations, so nothing is
        // typed.
        if (field != 0) {
            ((EditText) ShadowDialog.getLatestDialog().findViewById(field)).setText(text);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the button click posted, including any scan that follows a file change,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the given cells of a modal multiple-choice grid and clicks an item of its selection bar. */
    static void select(AbsListView.MultiChoiceModeListener screen, GridView grid, int item, int... positions) {
        // Checking the first item of a multiple-choice-modal grid starts its action mode, so at
        // least one position must be given before the mode field is read.
        for (int position : positions) {
            grid.setItemChecked(position, true);
        }
        // mChoiceActionMode is the GridView's private action mode. The click goes straight to the
        // activity, passed in as the listener, with that mode and a menu item bearing the id.
        screen.onActionItemClicked(ReflectionHelpers.getField(grid, "mChoiceActionMode"), new RoboMenuItem(item));
    }

    // directories_grid is the folder grid on MainActivity's layout; every helper reads cells or
    // items through its adapter.
    static GridView grid(Activity activity) {
        return activity.findViewById(R.id.directories_grid);
    }

    /** The folder names in grid order. */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ImageDirectory) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** "name (count)" of each cell the folder grid shows, sorted. */
    static List<String> gridCells(GridView grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cells.add(((TextView) cell.findViewById(R.id.dir_name)).getText() + " "
                    + ((TextView) cell.findViewById(R.id.photo_cnt)).getText());
        }
        Collections.sort(cells);
        return cells;
    }
}
