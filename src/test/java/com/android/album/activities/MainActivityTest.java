package com.android.album.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void gridShowsEachPictureFolderWithItsCount() throws Exception {
        Pictures.folder("Camera", 3);
        Pictures.folder("Trips", 2);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[Camera (3), Trips (2)]", gridCells(activity).toString());
    }

    /** "name (count)" of each cell the folder grid shows, sorted. */
    static List<String> gridCells(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.directories_grid);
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
