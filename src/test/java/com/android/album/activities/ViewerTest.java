/*
 * Robolectric tests for the screens that show media: the folder pager opened from the grid, and
 * the photo and video viewers opened by an ACTION_VIEW intent from another app. Each test builds
 * its activities with controllers so it can recreate them or run their lifecycle by hand. It then
 * checks which page fragment is shown, the title, whether the action bar is showing after a tap,
 * and the share intent. Shared helpers force a layout pass before reading the bar state, unwrap
 * the chooser to reach the ACTION_SEND intent, and confirm that a pager page decodes the expected
 * file.
 */
package com.android.album.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.android.album.host.MediaStoreProvider;
import com.android.album.host.Pictures;
import com.android.album.host.ShadowMediaScanner;
import com.android.gallery.MyViewPager;
import com.android.gallery.fragments.ImagePage;
import com.android.gallery.fragments.VideoPage;
import com.quick.gallery.phonephoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class ViewerTest {

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void folderViewerPagesThroughTheFoldersPicturesAndOpensTheEditors() throws Exception {
        // A folder of three pictures, named picture1 to picture3, gives the pager pages to move
        // between.
        File folder = Pictures.folder("Camera", 3);
        MediaActivity grid = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra("directory", folder.getAbsolutePath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) grid.findViewById(R.id.media_grid)).performItemClick(null, 1, 1);

        ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup();
        ViewPagerActivity viewer = controller.get();
        MyViewPager pager = viewer.findViewById(R.id.view_pager);
        // Pager position n shows picture n+1, so the tapped position 1 opens on picture2. Each
        // move must update the title and selectedPath as well as the page.
        assertShows(viewer, pager, new File(folder, "picture2.png"));
        pager.setCurrentItem(2);
        assertShows(viewer, pager, new File(folder, "picture3.png"));
        pager.setCurrentItem(0);
        assertShows(viewer, pager, new File(folder, "picture1.png"));

        ImageView image = currentPage(pager).getView().findViewById(R.id.page_image);
        // Each tap on the image toggles the bars, first hiding them and then showing them again.
        image.performClick();
        assertFalse(barsShown(viewer));
        image.performClick();
        assertTrue(barsShown(viewer));

        // Share is checked while picture1 is current, so the shared Uri must point at that file.
        Uri shared = assertShared(viewer, R.id.viewer_share, "image/*");
        assertTrue(shared.toString(), shared.toString().endsWith("/Camera/picture1.png"));
        // Each menu click starts one activity, read back at once so the next click's intent is not
        // confused with it.
        shadowOf(viewer).clickMenuItem(R.id.viewer_effects);
        assertEquals(EffectsActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        shadowOf(viewer).clickMenuItem(R.id.viewer_text);
        assertEquals(TextActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        // After the device turns, a tap on the restored page still hides the bars.
        viewer = controller.recreate().get();
        pager = viewer.findViewById(R.id.view_pager);
        assertShows(viewer, pager, new File(folder, "picture1.png"));
        currentPage(pager).getView().findViewById(R.id.page_image).performClick();
        assertFalse(barsShown(viewer));
    }

    @Test
    public void photoFromAnotherAppShowsWithHiddenBarsAndSharesItsUri() throws Exception {
        // A Download folder with one picture is opened by Uri, as another app would send it.
        Uri uri = Uri.fromFile(new File(Pictures.folder("Download", 1), "picture1.png"));
        ActivityController<PhotoActivity> controller =
                Robolectric.buildActivity(PhotoActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        PhotoActivity photo = controller.get();

        Fragment page = photo.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertTrue(page instanceof ImagePage);
        ImageView image = page.getView().findViewById(R.id.page_image);
        // The decoded bitmap is 64 px wide, which shows the image file itself was loaded into the
        // page.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("picture1.png", photo.getTitle().toString());
        // An external photo opens with the bars hidden, and the first tap shows them.
        assertFalse(barsShown(photo));
        image.performClick();
        assertTrue(barsShown(photo));
        assertEquals(uri, assertShared(photo, R.id.menu_share, "image/*"));

        // After the device turns, the bars start hidden and a tap on the restored page shows them.
        photo = controller.recreate().get();
        Fragment restored = photo.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertFalse(barsShown(photo));
        restored.getView().findViewById(R.id.page_image).performClick();
        assertTrue(barsShown(photo));
    }

    @Test
    public void videoFromAnotherAppShowsInAVideoPageAndSharesItsUri() throws Exception {
        File clip = new File(Pictures.folder("Movies", 0), "clip.mp4");
        // 64 zero bytes are enough for the file to exist; the check is only on the Uri given to
        // the VideoView, not on playback.
        Files.write(clip.toPath(), new byte[64]);
        Uri uri = Uri.fromFile(clip);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();

        Fragment page = video.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertTrue(page instanceof VideoPage);
        assertEquals(uri.toString(), shadowOf((VideoView) page.getView().findViewById(R.id.page_video)).getVideoURIString());
        assertEquals("clip.mp4", video.getTitle().toString());
        assertFalse(barsShown(video));
        // For video, the tap goes to the page's root view rather than to an image.
        page.getView().performClick();
        assertTrue(barsShown(video));
        assertEquals(uri, assertShared(video, R.id.menu_share, "video/*"));
    }

    @Test
    public void photoViewerBackFromAVideoViewerSharesAndTogglesItsOwnItem() throws Exception {
        Uri uri = Uri.fromFile(new File(Pictures.folder("Download", 1), "picture1.png"));
        File clip = new File(Pictures.folder("Movies", 0), "clip.mp4");
        Files.write(clip.toPath(), new byte[64]);
        // The photo viewer is stopped while a video viewer runs its whole lifecycle, then is
        // resumed, so its tap and share must still act on its own photo.
        ActivityController<PhotoActivity> photo =
                Robolectric.buildActivity(PhotoActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().pause().stop();
        Robolectric.buildActivity(VideoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(clip)))
                .setup().pause().stop().destroy();
        photo.restart().start().resume();

        photo.get().getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getView()
                .findViewById(R.id.page_image).performClick();
        assertTrue(barsShown(photo.get()));
        assertEquals(uri, assertShared(photo.get(), R.id.menu_share, "image/*"));
    }

    @Test
    public void photoViewerStartedWithoutDataStaysEmpty() {
        // An ACTION_VIEW intent with no data must leave the viewer open with no page fragment
        // added.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo.isFinishing());
        assertNull(photo.getSupportFragmentManager().findFragmentById(R.id.fragment_holder));
    }

    /**
     * Whether the action bar shows once the window is laid out again, as on a device's next frame
     * (the host lays out only on request, and a playing VideoView's surface has none).
     */
    private static boolean barsShown(AppCompatActivity activity) {
        // The layout is requested by hand, and one second is idled so the bar's show or hide has
        // time to finish before isShowing is read.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.getSupportActionBar().isShowing();
    }

    /** Picks the share item; the chooser wraps an ACTION_SEND of the type, whose stream is returned. */
    private static Uri assertShared(AppCompatActivity viewer, int shareItem, String type) {
        // The next started intent is the chooser; the extra it wraps is the actual share.
        shadowOf(viewer).clickMenuItem(shareItem);
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static Fragment currentPage(MyViewPager pager) {
        // Asking the adapter for the current position returns the page fragment already shown
        // there, so its view can be reached.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The current page is an ImagePage drawing the file; the title and selectedPath follow it. */
    private static void assertShows(ViewPagerActivity viewer, MyViewPager pager, File file) {
        // Idling first lets the page change and the bitmap load finish before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(file.getName(), viewer.getTitle().toString());
        assertEquals(file.getAbsolutePath(), MediaActivity.selectedPath);
        Fragment page = currentPage(pager);
        assertTrue(page instanceof ImagePage);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.page_image)).getDrawable();
        // The bitmap must have been decoded from exactly this file's path, not just any image.
        assertEquals(file.getAbsolutePath(), shadowOf(shown.getBitmap()).getCreatedFromPath());
    }
}
