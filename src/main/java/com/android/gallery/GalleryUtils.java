/*
 * Static helpers for the gallery screens. They cover file names and MIME types from paths, a
 * timestamped photo name, toasts, sharing a media item through a chooser, and showing or hiding
 * the action bar or a control layout together with the system bars. Others report whether storage
 * read permission is granted, whether an activity can still be used, and whether the device has
 * on-screen navigation keys. None of them keeps state, so they can be called in any order. The
 * show and hide pairs replace the decor view's system UI flags outright rather than adding to
 * them.
 */
package com.android.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.gallery.model.MediaItem;
import com.quick.gallery.phonephoto.R;

import java.io.File;
import java.util.Locale;

public class GalleryUtils {

    /**
     * Takes everything after the last slash, so "/DCIM/a.jpg" gives "a.jpg". A path with no slash
     * has lastIndexOf -1, so the whole string comes back.
     */
    public static String getFileName(String mediaPath) {
        return mediaPath.substring(mediaPath.lastIndexOf("/") + 1);
    }

    /**
     * The name of a saved photo: the date and time to the second, each part padded, so a name does
     * not come back and replace an earlier photo. 16 December 2026, 07:05:17 gives
     * Photo_20261216070517.png.
     */
    public static String photoFileName(Time time) {
        // Locale.US keeps the digits ASCII whatever the device locale is, and Time.month counts
        // from zero, hence the +1.
        return String.format(Locale.US, "Photo_%d%02d%02d%02d%02d%02d.png",
                time.year, time.month + 1, time.monthDay, time.hour, time.minute, time.second);
    }

    public static void showToast(Context context, int stringId) {
        Toast.makeText(context, context.getResources().getString(stringId), Toast.LENGTH_SHORT).show();
    }

    public static int getNavigationBarHeight(Resources resources) {
        int currentNavigationBarHeight = 0;
        // Looks up the framework's navigation_bar_height dimension by name. When the platform has
        // no such resource the id is 0 and the result stays 0. The value is the configured size,
        // whether or not a bar is actually on screen.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            currentNavigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return currentNavigationBarHeight;
    }

    public static void shareMedia(MediaItem mediaItem, Activity context)
    {
        String shareVia = context.getResources().getString(R.string.share_via);
        Intent sharingIntent = new Intent();
        File originalFile = new File(mediaItem.getPath());
        sharingIntent.setAction(Intent.ACTION_SEND);
        // From Nougat on, the file is shared through the FileProvider whose authority is the
        // package name plus ".provider", and the read grant lets the receiving app open it. That
        // authority must match a provider declared for the app, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", originalFile));
            if (mediaItem.isVideo())
                sharingIntent.setType("video/*");
            else
                sharingIntent.setType("image/*");

        } else {
            // Older versions share a plain file Uri, which needs no provider.
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(originalFile));
            if (mediaItem.isVideo())
                sharingIntent.setType("video/*");
            else
                sharingIntent.setType("image/*");

        }
            // The share_via string becomes the chooser's title.
            context.startActivity(Intent.createChooser(sharingIntent, shareVia));

    }
    public static void showActionBarUi(ActionBar mActionBar, Window mWindow) {
        if (mActionBar != null) {
            mActionBar.show();
        }
        View decorView = mWindow.getDecorView();
        // Only layout flags are set, so the status and navigation bars show again while the
        // content stays laid out as if they were hidden. This keeps the content from jumping when
        // the bars are hidden later.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public static void showLayoutUi(LinearLayout layout_ui, Window mWindow) {
        if (layout_ui != null) {
            layout_ui.setVisibility(View.VISIBLE);
        }
        View decorView = mWindow.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public static void hideActionBarUi(ActionBar mActionBar, Window mWindow) {
        if (mActionBar != null) {
            mActionBar.hide();
        }
        View decorView = mWindow.getDecorView();
        // Adds LOW_PROFILE, FULLSCREEN and IMMERSIVE to the layout flags used when showing, so the
        // status bar hides without moving the content.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;


        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Uses the same flags as hideActionBarUi. GONE also removes the layout's space rather than
     * leaving a gap where it was.
     */
    public static void hideLayoutUi(LinearLayout layout_ui, Window mWindow) {
        if (layout_ui != null) {
            layout_ui.setVisibility(View.GONE);
        }
        View decorView = mWindow.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;


        decorView.setSystemUiVisibility(uiOptions);
    }

    public static boolean hasStoragePermission(Context context) {
        // Only READ_EXTERNAL_STORAGE is checked, so a true result says nothing about write access.
        int permissionReadExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionReadExternalStorage == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean isActivityAlive(Activity mContext) {
        // isDestroyed only exists from JELLY_BEAN_MR1 on. Older devices therefore always get true,
        // even for a null activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            return true;
        }
        return mContext != null &&
                !mContext.isFinishing() &&
                !mContext.isDestroyed();
    }
    public static boolean hasNavigationBar(Activity mContext) {
        boolean hasSoftwareKeys = false;

        // Compares the full display size with the area the app may use, and takes any difference
        // as room held by on-screen keys. On a 1080x1920 screen with a 1080x1794 usable area, the
        // 126-pixel gap in height gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = mContext.getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;

            // the usable area is smaller than the real display when on-screen keys take space
            if ((realWidth - displayMetrics.widthPixels) > 0
                    || (realHeight - displayHeight) > 0) {
                hasSoftwareKeys = true;
            }
        } else {
            // Without real display metrics, a device that has neither a hardware menu key nor a
            // hardware back key is taken to have software keys.
            boolean hasMenuKey = ViewConfiguration.get(mContext).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }

        return hasSoftwareKeys;
    }
    /**
     * Public key string. Its value must stay the same for anything stored under it to be found
     * again.
     */
    public static String SECURITY_QUESTION_SET_KEY="issecurityquestionset";

    public static String getMimeType(String url) {
        String type = null;
        // The result is null when the extension has no known MIME type, and the empty string only
        // when no extension was obtained at all, so callers must handle both.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return type;
        }
        return "";
    }
}
