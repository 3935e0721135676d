/*
 * Reacts to storage broadcasts. On media removal it calls f.a() and f.b(), then
 * PreferenceHelper.revokePermission. On media mounted or eject it reopens the app's launcher
 * activity, but only when isAppForeground finds this package on the top task. Scan-file and
 * scanner-finished actions are matched but do nothing, and any exception inside onReceive is
 * caught and dropped.
 */
package com.android.album.reciever;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.album.activities.PreferenceHelper;
import com.d.a.f;

import java.util.List;
import java.util.Objects;

public class ExternalSDcardChanges extends BroadcastReceiver {
    public ExternalSDcardChanges() {
    }

    /**
     * Asks the ActivityManager for one running task, the top one, and compares the package of its
     * top activity with this app's package. An empty task list counts as foreground, so onReceive
     * still restarts the app in that case.
     */
    public boolean isAppForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager != null ? mActivityManager.getRunningTasks(1) : null;

        if (tasks.isEmpty()) {
            return true;
        }
        ActivityManager.RunningTaskInfo topTask = tasks.get(0);

        String runningPackage = topTask.topActivity.getPackageName();
        return runningPackage.equals(context.getPackageName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Every action is handled only on KitKat or later; on older versions the receiver
            // ignores all of them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Objects.equals lets an intent with a null action fall through every branch
                // without throwing.
                if (Objects.equals(intent.getAction(), Intent.ACTION_MEDIA_REMOVED)) {
                    f.a();
                    f.b();
                    PreferenceHelper.revokePermission(context);
                } else if (Objects.equals(intent.getAction(), Intent.ACTION_MEDIA_MOUNTED)) {

                    // restart the app from its launcher activity while it is in front
                    if (isAppForeground(context)) {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the launcher
                        // activity when it is already in the task, so the app comes back at its
                        // start screen.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        context.startActivity(launchIntent);
                    }
                } else if (Objects.equals(intent.getAction(), Intent.ACTION_MEDIA_EJECT)) {

                    // Ejecting storage reopens the app in the same way as mounting it.
                    if (isAppForeground(context)) {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        context.startActivity(launchIntent);
                    }
                } else if (Objects.equals(intent.getAction(), Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)) {
                } else if (Objects.equals(intent.getAction(), Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                }
            }
        } catch (Exception error) {

        }
    }
}
