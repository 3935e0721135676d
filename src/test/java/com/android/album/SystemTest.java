/*
 * Checks the app's wiring as the host builds it: the Application class named in the manifest, and
 * the storage-card receivers the manifest declares. Card broadcasts are delivered by hand to each
 * receiver the package manager resolves. The foreground task is faked through the shadow
 * ActivityManager, so the receivers see a chosen top activity.
 */
package com.android.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.android.album.activities.MainActivity;
import com.android.album.activities.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hostCreatesTheApplicationFromTheManifest() {
        assertTrue(app instanceof AlbumAideApplication);
        // The singleton must already be set once Robolectric has created the application from the
        // manifest.
        assertSame(app, AlbumAideApplication.getInstance());
        assertSame(app, AlbumAideApplication.getInstance().mContext);
    }

    @Test
    public void removedCardRevokesItsAccess() throws Exception {
        // Access is granted first, so the assertion shows the broadcast is what revoked it.
        PreferenceHelper.grantPermission(app);
        card(Intent.ACTION_MEDIA_REMOVED);
        assertFalse(PreferenceHelper.isPermissionGranted(app));
    }

    @Test
    public void mountedCardRestartsTheAppOnlyWhileItIsInFront() throws Exception {
        // The app's own MainActivity is on top, the case where a restart is expected.
        inFront(new ComponentName(app, MainActivity.class));
        card(Intent.ACTION_MEDIA_MOUNTED);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes the restart clear whatever sits above MainActivity instead
        // of stacking a new copy.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        inFront(new ComponentName("com.other.app", "com.other.app.Home"));
        card(Intent.ACTION_MEDIA_EJECT);
        // getNextStartedActivity already consumed the earlier restart, so null means the eject
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void inFront(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        // setTasks replaces the task list that the ActivityManager reports as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Delivers the card broadcast, as the system sends it, to the receivers the manifest declares for it. */
    private void card(String action) throws Exception {
        // The intent carries the card's file URI as data, as the system's media broadcasts do.
        Intent intent = new Intent(action, Uri.parse("file:///storage/sdcard1"));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        // Receivers may post work to the main looper; idle runs it before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
