/*
 * setUp installs the fake media store, grants storage, selects image mode, and runs AsyncTasks at
 * once on the caller's thread, so each screen has finished loading when its setup returns. The
 * helpers chain the screens by hand: newAlbum goes through MainActivity's menu and name dialog,
 * and open taps a folder and builds the AlbumMediaActivity it starts. fillAlbum runs the whole
 * copy or move flow and checks each step. Grid contents and menu actions go through
 * MainActivityTest's helpers.
 */
package com.android.album.activities;

import static com.android.album.activities.MainActivityTest.answer;
import static com.android.album.activities.MainActivityTest.gridCells;
import static com.android.album.activities.MainActivityTest.menu;
import static com.android.album.activities.MainActivityTest.names;
import static com.android.album.activities.MainActivityTest.select;
import static com.android.album.activities.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** New album: MainActivity creates it, AlbumActivity lists the folders, AlbumMediaActivity fills it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class AlbumActivityTest {

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivityTest.STORAGE);
        // mediaType is static and survives between tests, so it is reset to images here;
        // videoModeMakesNoAlbum sets it to 1.
        MainActivity.mediaType = 0;
        // Runnable::run executes each AsyncTask on the calling thread, so no background executor
        // has to be drained.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void copiedPicturesArePastedIntoTheNewAlbum() throws Exception {
        File camera = Pictures.folder("Camera", 2);

        // Camera holds two pictures, and fillAlbum copies both into Summer.
        File album = fillAlbum(R.id.cab_album_copy);

        assertEquals("Album paste successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(album, "picture1.png").isFile() && new File(album, "picture2.png").isFile());
        // A copy leaves the source pictures in Camera.
        assertTrue(new File(camera, "picture1.png").isFile());

        // Autumn is a second album with no pictures selected for it, so Done only asks for a copy.
        // The folder keeps just the placeholder it was created with.
        AlbumActivity chooser = newAlbum("Autumn");
        AlbumMediaActivity autumn = open(chooser, chooser.findViewById(R.id.album_grid), "Autumn");
        autumn.findViewById(R.id.album_btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please, Copy items for Autumn", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Autumn").list().length);
    }

    @Test
    public void movedPicturesLeaveTheirFolder() throws Exception {
        File camera = Pictures.folder("Camera", 2);

        File album = fillAlbum(R.id.cab_album_move);

        assertEquals("Album moved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(album, "picture1.png").isFile() && new File(album, "picture2.png").isFile());
        // A move empties Camera; its two pictures are now in Summer.
        assertEquals(0, camera.list().length);
    }

    @Test
    public void selectAllCountsTheCheckedPicturesAfterAnUntick() throws Exception {
        Pictures.folder("Camera", 3);
        AlbumActivity chooser = newAlbum("Summer");
        AlbumMediaActivity camera = open(chooser, chooser.findViewById(R.id.album_grid), "Camera");
        GridView pictures = camera.findViewById(R.id.album_media_grid);

        // Selection starts at position 0, then select-all from the bar checks all three.
        select(camera, pictures, R.id.select_allalbum, 0);
        // The grid's multi-choice ActionMode is private, so it is read by reflection to check its
        // title.
        ActionMode mode = ReflectionHelpers.getField(pictures, "mChoiceActionMode");
        assertEquals(3, pictures.getCheckedItemCount());
        pictures.setItemChecked(1, false);
        assertEquals(2, pictures.getCheckedItemCount());
        // The title follows the checked count on an untick too: 3 minus 1 gives "2".
        assertEquals("2", mode.getTitle().toString());
    }

    @Test
    public void refreshListsTheQueriedFoldersAndOpensTheTappedOne() throws Exception {
        Pictures.folder("Camera", 2);
        AlbumActivity chooser = newAlbum("Summer");
        // Alps is made after the chooser loaded, so only onRefresh can list it.
        Pictures.folder("Alps", 1);

        chooser.onRefresh();
        GridView folders = chooser.findViewById(R.id.album_grid);
        // The folders appear in name order with counts, and Summer's 1 is its placeholder file.
        assertEquals("[Alps (1), Camera (2), Summer (1)]", gridCells(folders).toString());
        assertEquals("Alps", open(chooser, folders, "Alps").getSupportActionBar().getTitle());
    }

    @Test
    public void picturesArePastedIntoAnAlbumThatWasEmptyWhenOpened() throws Exception {
        Pictures.folder("Camera", 1);
        AlbumActivity chooser = newAlbum("Summer");
        GridView folders = chooser.findViewById(R.id.album_grid);
        AlbumMediaActivity camera = open(chooser, folders, "Camera");
        // Choosing the copy item records Camera's picture for pasting before Summer is opened.
        select(camera, camera.findViewById(R.id.album_media_grid), R.id.cab_album_copy, 0);
        File album = new File(Environment.getExternalStorageDirectory(), "Summer");
        // Deleting the placeholder makes Summer empty when it is opened, which is the case under
        // test.
        new File(album, "znewfolder.png").delete();

        open(chooser, folders, "Summer").findViewById(R.id.album_btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Album paste successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(album, "picture1.png").isFile());
    }

    @Test
    public void videoModeMakesNoAlbum() {
        MainActivity.mediaType = 1;
        MainActivity activity = start(new Intent());

        // In video mode, the new-album item only shows a toast and starts no chooser.
        menu(activity, R.id.newalbum);

        assertEquals("Album is only for Images", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Makes album "Summer" from MainActivity, selects Camera's pictures in AlbumActivity's Camera
     * folder with the given selection-bar item, then opens the album and presses Done.
     */
    private static File fillAlbum(int item) {
        AlbumActivity chooser = newAlbum("Summer");
        File album = new File(Environment.getExternalStorageDirectory(), "Summer");
        // A new album holds only the placeholder znewfolder.png, which is why it shows up as a
        // folder with one item.
        assertEquals(Arrays.asList("znewfolder.png"), Arrays.asList(album.list()));
        assertEquals("Please, Choose images for Summer", ShadowToast.getTextOfLatestToast());
        GridView folders = chooser.findViewById(R.id.album_grid);
        assertEquals("[Camera (2), Summer (1)]", gridCells(folders).toString());

        AlbumMediaActivity camera = open(chooser, folders, "Camera");
        GridView pictures = camera.findViewById(R.id.album_media_grid);
        assertEquals(2, pictures.getAdapter().getCount());
        // Positions 0 and 1 are both of Camera's pictures.
        select(camera, pictures, item, 0, 1);

        AlbumMediaActivity summer = open(chooser, folders, "Summer");
        assertEquals("Summer", summer.getSupportActionBar().getTitle());
        View done = summer.findViewById(R.id.album_btnDone);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the paste, the screen finishes and returns to MainActivity.
        assertTrue(summer.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(summer).getNextStartedActivity().getComponent().getClassName());
        return album;
    }

    /** Makes the named album from MainActivity's menu and starts the folder chooser it opens. */
    private static AlbumActivity newAlbum(String name) {
        MainActivity main = start(new Intent());
        menu(main, R.id.newalbum);
        // Types the name into the dialog's field and presses the positive button, which starts
        // AlbumActivity.
        answer(R.id.album_editText, name, DialogInterface.BUTTON_POSITIVE);
        // Robolectric records the started intent but launches nothing, so the activity is built
        // from it here.
        AlbumActivity chooser = Robolectric.buildActivity(AlbumActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chooser;
    }

    /** Taps the named folder in AlbumActivity's grid and starts the screen it opens. */
    private static AlbumMediaActivity open(Activity chooser, GridView folders, String name) {
        int position = names(folders).indexOf(name);
        // A null view is passed; the grid's click listener is driven by the position alone.
        folders.performItemClick(null, position, position);
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        AlbumMediaActivity activity = Robolectric.buildActivity(AlbumMediaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
