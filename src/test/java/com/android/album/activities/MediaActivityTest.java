/*
 * Tests MediaActivity, the grid of one folder's pictures, reached as a user reaches it. open
 * starts MainActivity, taps the named folder's cell and builds MediaActivity from the intent that
 * tap produced. Tests then use the grid, the options menu, the sort dialog and the selection bar,
 * which cab clicks through. They check names shown, files left on disk, toasts, snackbar text and
 * started intents; a few call AlbumUtils, PathUtils and PreferenceHelper directly. AsyncTasks run
 * inline and each helper idles the main looper, so results are settled before assertions.
 */
package com.android.album.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.album.host.MediaStoreProvider;
import com.android.album.host.Pictures;
import com.android.album.host.ShadowMediaScanner;
import com.android.gallery.model.ImageDirectory;
import com.android.gallery.model.MediaItem;
import com.quick.gallery.phonephoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/**
 * Only media scanning is shadowed here; MainActivity's mode statics are not reset, so the video
 * test restores photo mode itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class MediaActivityTest {

    /**
     * Each test gets storage access up front and synchronous AsyncTasks, the same as
     * MainActivityTest's set-up.
     */
    @Before
    public void setUp() {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // InlineExecutorService runs each submitted task at once on the submitting thread, so
        // loading and file work finish before control returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @Test
    public void openingAFolderListsItsOwnPicturesByName() throws Exception {
        File camera = Pictures.folder("Camera", 3);
        // Camera/Old is nested and Camera2 shares the name's prefix; neither one's picture may
        // appear in Camera's list.
        Pictures.folder("Camera/Old", 1);
        Pictures.folder("Camera2", 1);
        // The column count is saved before the screen opens, so the grid is built with three
        // columns.
        PreferenceHelper.saveColumnCount(RuntimeEnvironment.getApplication(), 3);

        MediaActivity activity = open("Camera");

        assertEquals("[picture1.png, picture2.png, picture3.png]", names(activity).toString());
        assertEquals(3, grid(activity).getNumColumns());
        assertEquals("Camera", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /**
     * MainActivity loads while the picture still exists, so the folder appears there. It is
     * emptied before the tap, and MediaActivity finishes when it finds nothing to show.
     */
    @Test
    public void emptyFolderClosesTheScreen() throws Exception {
        File camera = Pictures.folder("Camera", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        new File(camera, "picture1.png").delete();

        MediaActivity activity = open(main, "Camera");

        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortDialogReordersByDateAndBySize() throws Exception {
        File camera = Pictures.folder("Camera", 3);
        // Appending 5000 zero bytes makes picture1.png the largest of the three files.
        try (FileOutputStream out = new FileOutputStream(new File(camera, "picture1.png"), true)) {
            out.write(new byte[5000]);
        }
        // Dates for picture1, 2 and 3; descending date therefore gives picture2 (3000000),
        // picture1 (2000000), picture3 (1000000).
        long[] dates = {2000000, 3000000, 1000000};
        for (int i = 0; i < 3; i++) {
            new File(camera, "picture" + (i + 1) + ".png").setLastModified(dates[i]);
        }
        MediaActivity activity = open("Camera");

        sort(activity, R.id.dialog_radio_date, R.id.dialog_radio_descending);
        assertEquals("[picture2.png, picture1.png, picture3.png]", names(activity).toString());
        // Ascending size puts the enlarged picture1 last, at index 2.
        sort(activity, R.id.dialog_radio_size, R.id.dialog_radio_ascending);
        assertEquals("picture1.png", names(activity).get(2));
    }

    @Test
    public void tapOpensTheViewerOnThatPicture() throws Exception {
        File camera = Pictures.folder("Camera", 2);
        MediaActivity activity = open("Camera");

        // No column count is saved in this test, and the grid asks for AUTO_FIT columns;
        // mRequestedNumColumns is read by reflection.
        assertEquals(GridView.AUTO_FIT, (int) ReflectionHelpers.getField(grid(activity), "mRequestedNumColumns"));
        // Position 1 is picture2.png; its full path goes to the viewer in the "medium" extra.
        grid(activity).performItemClick(null, 1, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(camera, "picture2.png").getPath(), started.getStringExtra("medium"));
    }

    /**
     * Switching MainActivity to video mode makes its folder tap open the video list. The finally
     * block switches back because that mode sits in static fields this class does not reset.
     */
    @Test
    public void tapInVideoModeViewsTheVideo() throws Exception {
        File clips = new File(Environment.getExternalStorageDirectory(), "Clips");
        clips.mkdirs();
        File video = new File(clips, "clip.mp4");
        new FileOutputStream(video).close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnVideo).performClick();
        idle();
        try {
            MediaActivity activity = open(main, "Clips");
            View cell = grid(activity).getAdapter().getView(0, null, grid(activity));
            // The play_outline overlay is shown on a video cell.
            assertEquals(View.VISIBLE, cell.findViewById(R.id.play_outline).getVisibility());
            grid(activity).performItemClick(null, 0, 0);

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            // Videos are passed as content URIs from the app's file provider, with read access
            // granted, not as file paths.
            assertEquals("content://com.quick.gallery.phonephoto.provider/external_files/Clips/clip.mp4", started.getDataString());
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            assertEquals("video/*", started.getType());
        } finally {
            main.findViewById(R.id.btnPhoto).performClick();
        }
    }

    /**
     * Sharing goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT. One
     * checked item gives ACTION_SEND with one stream. Two give ACTION_SEND_MULTIPLE with a list of
     * content URIs.
     */
    @Test
    public void shareSendsOneOrSeveralContentUris() throws Exception {
        Pictures.folder("Camera", 2);
        MediaActivity activity = open("Camera");
        // On API level 24, the first to refuse file URIs in an intent.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);

        grid(activity).setItemChecked(0, true);
        cab(activity, R.id.cab_share);
        Intent one = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("content://com.quick.gallery.phonephoto.provider/external_files/Camera/picture1.png",
                one.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Both items are checked again here, so the second share sends exactly picture1 and
        // picture2.
        grid(activity).setItemChecked(0, true);
        grid(activity).setItemChecked(1, true);
        cab(activity, R.id.cab_share);
        Intent two = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, two.getAction());
        assertEquals("[content://com.quick.gallery.phonephoto.provider/external_files/Camera/picture1.png,"
                + " content://com.quick.gallery.phonephoto.provider/external_files/Camera/picture2.png]",
                two.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toString());
    }

    /**
     * Checking three items and unchecking the first leaves picture2 and picture3, hence "Copied 2
     * items". Pasting into B adds them beside own.png, renamed so no name clashes, and A keeps all
     * three originals.
     */
    @Test
    public void copyAndPastePutsCopiesInTheOtherFolder() throws Exception {
        File a = Pictures.folder("A", 3);
        File b = Pictures.folder("B", 1);
        new File(b, "picture1.png").renameTo(new File(b, "own.png"));
        MediaActivity first = open("A");
        grid(first).setItemChecked(0, true);
        grid(first).setItemChecked(1, true);
        grid(first).setItemChecked(2, true);
        grid(first).setItemChecked(0, false);
        cab(first, R.id.cab_copy);
        assertEquals("Copied 2 items", ShadowToast.getTextOfLatestToast());

        // open builds a fresh MainActivity; the copied selection survives into this second
        // MediaActivity.
        MediaActivity second = open("B");
        second.onOptionsItemSelected(new RoboMenuItem(R.id.paste));
        idle();

        assertEquals("File paste successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("[own.png, picture2.png, picture3.png]", names(second).toString());
        assertEquals(3, a.list().length);
    }

    /**
     * Positions 0 and 2 are picture1 and picture3; after the paste they sit in B and only picture2
     * stays in A.
     */
    @Test
    public void moveAndPasteTakesTheFilesOutOfTheFirstFolder() throws Exception {
        File a = Pictures.folder("A", 3);
        // Pictures.folder with 0 makes an empty folder; own.png gives B one file.
        new FileOutputStream(new File(Pictures.folder("B", 0), "own.png")).close();
        MediaActivity first = open("A");
        grid(first).setItemChecked(0, true);
        grid(first).setItemChecked(2, true);
        cab(first, R.id.cab_move);

        MediaActivity second = open("B");
        second.onOptionsItemSelected(new RoboMenuItem(R.id.paste));
        idle();

        assertEquals("File moved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("[own.png, picture1.png, picture3.png]", names(second).toString());
        assertEquals("[picture2.png]", files(a));
    }

    /**
     * With nothing copied or moved beforehand, paste only shows a toast.
     */
    @Test
    public void pasteWithNothingCopiedAsksForACopy() throws Exception {
        Pictures.folder("Camera", 1);
        MediaActivity activity = open("Camera");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.paste));

        assertEquals("Please, Copy items", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Cancel keeps all four files. Deleting positions 0 and 2 removes picture1 and picture3 and
     * reports two. Then, with card access saved, position 1 of the remaining [picture2, picture4]
     * is picture4.
     */
    @Test
    public void deleteRemovesTheSelectedFilesAndCancelKeepsThem() throws Exception {
        File camera = Pictures.folder("Camera", 4);
        MediaActivity activity = open("Camera");

        grid(activity).setItemChecked(0, true);
        cab(activity, R.id.cab_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(4, camera.list().length);
        assertEquals(4, names(activity).size());

        grid(activity).setItemChecked(0, true);
        grid(activity).setItemChecked(2, true);
        cab(activity, R.id.cab_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("[picture2.png, picture4.png]", files(camera));
        assertEquals("[picture2.png, picture4.png]", names(activity).toString());
        // The snackbar is found through the activity's own view tree, by the design library's text
        // id.
        assertEquals("2 files deleted", snackbarText(activity));

        // With card access saved, a file off the card still goes, and the count starts afresh.
        PreferenceHelper.grantPermission(activity);
        grid(activity).setItemChecked(1, true);
        cab(activity, R.id.cab_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[picture2.png]", names(activity).toString());
        assertEquals("[picture2.png]", files(camera));
        assertEquals("1 file deleted", snackbarText(activity));

        // With the last picture gone the screen closes.
        grid(activity).setItemChecked(0, true);
        cab(activity, R.id.cab_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[]", files(camera));
        assertTrue(activity.isFinishing());
    }

    /**
     * Select all checks all three and the action-mode title follows the checked count. The comment
     * below covers pressing it again.
     */
    @Test
    public void selectAllChecksEveryItemAndAgainClearsThem() throws Exception {
        Pictures.folder("Camera", 3);
        MediaActivity activity = open("Camera");
        grid(activity).setItemChecked(1, true);
        // The mode is taken once and reused; its title is the visible count, checked after each
        // change.
        ActionMode mode = ReflectionHelpers.getField(grid(activity), "mChoiceActionMode");

        cab(activity, R.id.select_all);
        assertEquals(3, grid(activity).getCheckedItemCount());
        assertEquals("3", mode.getTitle().toString());
        grid(activity).setItemChecked(1, false);
        assertEquals(2, grid(activity).getCheckedItemCount());
        assertEquals("2", mode.getTitle().toString());

        // After a manual change Select all checks every item again; pressed once more, it clears
        // them.
        cab(activity, R.id.select_all);
        assertEquals("3", mode.getTitle().toString());
        cab(activity, R.id.select_all);
        assertEquals(0, grid(activity).getCheckedItemCount());
    }

    /**
     * A tree URI names the card root only when nothing follows the encoded colon after the volume
     * id; the primary volume and a DCIM subfolder do not count. getTargetPath keeps the file name
     * and swaps in the target folder.
     */
    @Test
    public void cardRootPathAndTargetRules() throws Exception {
        assertTrue(AlbumUtils.isSdCardRoot(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A")));
        assertFalse(AlbumUtils.isSdCardRoot(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A")));
        assertFalse(AlbumUtils.isSdCardRoot(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3ADCIM")));
        assertEquals("/storage/1234-5678/B/a.jpg", PathUtils.getTargetPath("/storage/emulated/0/A/a.jpg", "/storage/1234-5678/B"));

        // The plain app context yields no card path; volumes supplies a second files folder, whose
        // path up to /Android is the card root, or a null entry, which yields none.
        assertNull(AlbumUtils.getMemoryCardPath(RuntimeEnvironment.getApplication()));
        assertEquals("/storage/1234-5678", AlbumUtils.getMemoryCardPath(volumes(new File("/storage/1234-5678/Android/data/p/files"))));
        assertNull(AlbumUtils.getMemoryCardPath(volumes(null)));
    }

    /**
     * A tree result under request code 20 that is not a card root shows a toast and asks again
     * with the same code, saving nothing. The root URI is saved and its permission persisted.
     */
    @Test
    public void treeRequestKeepsOnlyTheCardRoot() throws Exception {
        Pictures.folder("Camera", 1);
        MediaActivity activity = open("Camera");

        Intent folder = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3ADCIM"));
        activity.onActivityResult(20, Activity.RESULT_OK, folder);
        assertEquals("Did not select root, Please select root of SD Card", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, again.intent.getAction());
        assertEquals(20, again.requestCode);
        assertFalse(PreferenceHelper.isPermissionGranted(activity));

        Intent root = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A"));
        activity.onActivityResult(20, Activity.RESULT_OK, root);
        assertTrue(PreferenceHelper.isPermissionGranted(activity));
        assertEquals(root.getData(), activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    /** Clicks the folder's cell in MainActivity and starts the MediaActivity it asks for. */
    static MediaActivity open(String folder) {
        // Builds a new MainActivity each call, so two open calls in a test use separate folder
        // screens.
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), folder);
    }

    static MediaActivity open(MainActivity main, String folder) {
        // Idling first lets MainActivity finish loading so the adapter holds the folders.
        idle();
        GridView grid = main.findViewById(R.id.directories_grid);
        // Every cell whose folder name equals the argument is clicked; the folder must be in the
        // grid for an intent to be started.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ImageDirectory) grid.getAdapter().getItem(i)).getName().equals(folder)) {
                grid.performItemClick(null, i, 0);
            }
        }
        // The started intent is handed to MediaActivity unchanged, extras included, as a real
        // start would pass it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static GridView grid(MediaActivity activity) {
        return activity.findViewById(R.id.media_grid);
    }

    /** Clicks an item of the selection's action bar. */
    static void cab(MediaActivity activity, int id) {
        // The mode exists only while at least one item is checked, so callers check items first.
        ActionMode mode = ReflectionHelpers.getField(grid(activity), "mChoiceActionMode");
        // performIdentifierAction sends the item through the mode's menu to the activity's
        // action-item handler, as a real tap would.
        mode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Checks one sort field and one order on the latest dialog, confirms, then idles so the grid
     * is re-sorted.
     */
    static void sort(MediaActivity activity, int field, int order) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(field)).setChecked(true);
        ((RadioButton) dialog.findViewById(order)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * File names in adapter order, stripped of their folder, so the order the screen shows is what
     * is compared.
     */
    static List<String> names(MediaActivity activity) {
        GridView grid = grid(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(new File(((MediaItem) grid.getAdapter().getItem(i)).getPath()).getName());
        }
        return names;
    }

    static String files(File dir) {
        // dir.list() gives no set order, so names are sorted before being joined into a string.
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    static String snackbarText(MediaActivity activity) {
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** A context whose app files folders are the primary one and the given second one. */
    static Context volumes(final File second) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                // The first entry is always the primary volume; second may be null, as Android
                // reports a volume that is not available.
                return new File[]{new File("/storage/emulated/0/Android/data/p/files"), second};
            }
        };
    }

    /**
     * Runs everything queued on the main looper, letting posted UI work and follow-ups of inline
     * tasks complete.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
