package com.android.album.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.album.adapter.DirectoryAdapter;
import com.android.album.sort.AlbumSorter;
import com.android.gallery.AppSettings;
import com.android.gallery.GalleryHelper;
import com.android.gallery.GalleryPrefs;
import com.android.gallery.GalleryUtils;
import com.android.gallery.InterstitialAds;
import com.android.gallery.MoreAppsLoader;
import com.android.gallery.model.ImageDirectory;
import com.android.gallery.sorting.SortDialogBuilder;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.quick.gallery.phonephoto.R;
import com.umeng.analytics.MobclickAgent;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Activity that shows all directories containing images or videos in grid. Starts
 * MediaActivity through intent with the path of directory containing
 * media (i.e. the directory user browses). When launched through a pick,
 * get-content or wallpaper intent, it terminates itself after passing the
 * result (image/video/wallpaper) back.
 *
 *
 * The activity is also capable of deleting all files under user
 * selected media directories. Multiple selection approach is used
 * for that purpose. Upon deletion it automatically refreshes itself.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnTouchListener,
    AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener, SortDialogBuilder.OnSortChangedListener {

    public final int placeholderCount = 0;
    // Read by the grid adapters: 0 hides the thumbnail overlay.
    public static int thumbIconMode = 0;
    // Items selected for deletion
    private static List<String> pendingDeletePaths;
    /**
     * Stored by onCreateActionMode and finished by the rename dialog once a rename succeeds, which
     * closes the selection bar that was left open for editing.
     */
    private static ActionMode actionMode;
    // Static references to saved state (between activity lifetimes)
    private static Snackbar snackbar;
    /**
     * Grid scroll state saved in onPause and restored in onResume; being static, it outlives a
     * single instance of the activity.
     */
    private static Parcelable listState;
    /**
     * Set once the delete snackbar is shown and cleared when deleteSelected runs again.
     */
    private static boolean deletePending;
    /**
     * Each launch flag is recomputed in onCreate from the starting intent and, being static, stays
     * as set until the next onCreate.
     */
    private static boolean isImagePick;
    private static boolean isVideoPick;
    private static boolean isImageGet;
    private static boolean isVideoGet;
    private static boolean isAnyGet;
    private static boolean isWallpaperPick;
    /**
     * True for any of the six launch flags; while true the options menu is not created, so create,
     * scan, sort and settings actions cannot be reached.
     */
    private static boolean hasSpecialIntent;
    /**
     * Number of checked grid items, kept by onItemCheckedStateChanged and reset to 0 when the
     * action mode ends; onPrepareActionMode shows the edit action only when it equals 1.
     */
    private static int selectedCount;
   /**
    * The list shown in the grid; grid positions from taps and from checked items index straight
    * into it, so it must only be swapped together with the adapter.
    */
   public static List<ImageDirectory> directories;
   /**
    * Path and name of the folder last tapped, set in onItemClick before MediaActivity starts.
    */
   public static String selectedDirectory;
   /**
    * Replaced with a new adapter by refreshAdapter only when the reloaded list differs from the
    * shown one.
    */
   static DirectoryAdapter directoryAdapter;
   /**
    * Result of the latest reload in refreshAdapter, compared with directories to decide whether
    * the grid needs a new adapter.
    */
   static List<ImageDirectory> refreshedDirectories;
    public static String selectedDirectoryName;
    /**
     * Set in initViews; loadDirectories and sortOrderClause read it, so no list may be loaded
     * before initViews has run.
     */
    public static GalleryPrefs preferences;
    /**
     * Name and full path typed in the new album dialog; scanNewAlbum reads the path after the
     * dialog has written the seed files.
     */
    static String newAlbumName;
    static String newAlbumPath;
    /**
     * Name and full path typed in the new folder dialog, read by scanNewFolder.
     */
    static String newDirName;
    static String newDirPath;
    /**
     * 0 lists images and 1 lists videos; loadDirectories picks the MediaStore table from it and
     * the photo and video buttons set it.
     */
    public static int mediaType = 0;
    /**
     * Whether a tap on the photo or video button must reload; switchMode clears the flag of the
     * current type and sets the other, so only a change of type reloads.
     */
    public static boolean imageLoadPending = true;
    public static boolean videoLoadPending = true;
   GridView directoriesGrid;
    ImageView photoButton;
    ImageView videoButton;
    /**
     * Content URI chosen by loadDirectories on each call from mediaType.
     */
    Uri mediaUri = null;
    /**
     * Built on each tap and started for a result, with request code 2, or 3 for wallpaper.
     */
    Intent mediaIntent;
    Toolbar toolbar;
    Dialog moreAppDialog;
    LinearLayout buttonLayout;
    /*** FB Native Ad ***/
    private LinearLayout nativeAdView;
    /**
     * The native ad being loaded; onAdLoaded fills native_ad_layout from its metadata and adds the
     * view to adContainer.
     */
    private NativeAd nativeAd;
    /**
     * Ad area below the grid, shown by loadContent when there are at most 6 folders and hidden by
     * updateAdapter when the list grows past 6.
     */
    FrameLayout adContainer;
    /**
     * Seed image of the latest album created in image mode.
     */
    File newFolderImage;
    File albumStorageDir;
    File dirStorageDir;
    /**
     * Created and shown by ScanMediaTask before its background work and dismissed when the scan
     * finishes.
     */
    private ProgressDialog progressDialog;
    /**
     * Number of checked folders in the latest confirmed delete, reset when OK is pressed and
     * passed to the snackbar text.
     */
    int deletedCount = 0;


    /***** Delete Snack Bar *****/
    private void showDeletedSnackbar(int deletedCount) {
        // Reloads before the snackbar so the grid drops the folders just emptied; files that no
        // longer exist add no directory in loadDirectories.
        directories = loadDirectories();

        // The plural resource is chosen and formatted with deletedCount, for example 3 selects the
        // many form and inserts 3; LENGTH_INDEFINITE keeps the bar up until deleteSelected
        // dismisses it.
        snackbar = Snackbar.make(
                (CoordinatorLayout) findViewById(R.id.coordinator_layout),
                getResources().getQuantityString(R.plurals.folders_deleted, deletedCount, deletedCount), Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        deletePending = true;
        // Pushes the reloaded list into the adapter already attached to the grid instead of
        // creating a new one.
        updateAdapter();
    }

    /***** Request directory access through the Storage Access Framework *****/
    public static void requestTreeAccess(Activity host) {
        // Opens the system directory picker with write permission requested; request code 20 is
        // handled in onActivityResult, which saves the tree URI only if the user chose the SD card
        // root and otherwise calls this method again.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        host.startActivityForResult(intent, 20);
    }

    /**
     * 拷贝流，先读到buffer里面，再从buffer写到输出流
     * @param input  输入流
     * @param output 输出流
     * @throws IOException
     */
    static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written as 1024,
        // 1024 and 452 bytes. Neither stream is closed here, so the callers close both in finally.
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * 刷新文件夹路径表
     */
    private void refreshDirectories(String p) {
        // loadDirectories runs on the calling thread; only the adapter update is posted to the UI
        // thread. The argument is not used.
        try {
            // Called from ScanMediaTask.onScanFinished; any exception is swallowed, so the grid
            // keeps its previous list.
            directories = loadDirectories();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAdapter();
                    directoriesGrid.requestLayout();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * True for ACTION_PICK whose data is the external images table or whose MIME type is an image
     * type, for example image/jpeg.
     */
    private boolean isImagePickIntent(Intent intent) {
        return isPickAction(intent) && (hasImageUri(intent) || isImageMimeIntent(intent));
    }

    /**
     * 新相册扫描完成后，刷新文件夹路径表
     * @param path 扫描的路径
     */
    private void onAlbumCreated(final String path) {
        // Runs once for each path reported by the scan started in scanNewAlbum; only the callbacks
        // for the directory itself pass the isDirectory check, while the seed file callbacks do
        // nothing.
        try {
            File file = new File(path);
            if (file.isDirectory()) {

                // The list is loaded on the thread that delivers the scan callback; only the swap
                // into the grid runs on the UI thread.
                final List<ImageDirectory> sorted = loadDirectories();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Swapped on the UI thread, with the grid, so a tap indexes the list shown.
                        directories = sorted;
                        updateAdapter();
                        directoriesGrid.requestLayout();
                    }
                });

                // scanNewAlbum lists the directory twice and resets the flag to 0, so the two
                // directory callbacks toggle it 0 to 1 and then 1 to 0; the second one opens
                // AlbumActivity.
                if (GalleryHelper.albumCreatedFlag == 0) {
                    GalleryHelper.albumCreatedFlag = 1;
                } else {
                    GalleryHelper.albumCreatedFlag = 0;
                    Intent intent = new Intent(MainActivity.this, AlbumActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for ACTION_PICK whose data is the external video table or whose MIME type is a video
     * type, for example video/mp4.
     */
    private boolean isVideoPickIntent(Intent intent) {
        return isPickAction(intent) && (hasVideoUri(intent) || isVideoMimeIntent(intent));
    }

    /**
     * 文件夹创建完成后，刷新适配器
     * @param path 扫描的路径
     */
    private void onFolderCreated(final String path) {
        // Counterpart of onAlbumCreated for the new folder dialog; the same two-callback toggle
        // ends in a toast instead of opening another screen.
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                final List<ImageDirectory> sorted = loadDirectories();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        directories = sorted;
                        updateAdapter();
                        directoriesGrid.requestLayout();
                        // The flag is toggled inside the UI runnable, so of the two directory
                        // callbacks from scanNewFolder only the second shows the toast.
                        if (GalleryHelper.folderCreatedFlag == 0) {
                            GalleryHelper.folderCreatedFlag = 1;
                        } else {
                            GalleryHelper.folderCreatedFlag = 0;
                            if(GalleryUtils.hasStoragePermission(MainActivity.this))
                            Toast.makeText(getApplicationContext(), "Folder Created", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        } catch (Exception e) {
        }
    }

    /**
     * Null-safe: a missing intent or action yields false instead of throwing.
     */
    private boolean isPickAction(Intent intent) {
        return intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_PICK);
    }

    /***** Rename A Folder Dialog *****/
    private void showRenameDialog(final String path) {
        // The positive button is given a null listener and its click handler is set after show,
        // because a builder listener would dismiss the dialog on every press; getButton returns
        // the button only once the dialog is shown.
        try {
            final File original = new File(path);

            View v = getLayoutInflater().inflate(R.layout.rename_directory, null);
            final EditText nameText = (EditText) v.findViewById(R.id.directory_name);
            nameText.setText(original.getName());

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.rename_folder));
            builder.setView(v);

            TextView path_dir = (TextView) v.findViewById(R.id.directory_path);
            // Shows the parent path with a trailing slash in front of the name field, so only the
            // last path segment is edited.
            path_dir.setText(original.getParent() + "/");

            builder.setPositiveButton(R.string.ok, null);
            builder.setNegativeButton(R.string.cancel, null);
            final AlertDialog dialog = builder.create();
            try {
                if (!isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }

            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar is hidden while items are checked; it is made visible again as
                    // soon as OK is pressed.
                    toolbar.setVisibility(View.VISIBLE);
                    String newName = nameText.getText().toString().trim();
                    // A name that is empty after trimming, such as three spaces, is refused and
                    // the dialog stays open.
                    if (newName.isEmpty()) {
                        if(GalleryUtils.hasStoragePermission(MainActivity.this))
                        Toast.makeText(MainActivity.this, R.string.rename_folder_empty, Toast.LENGTH_SHORT).show();
                    } else if (original.getName().equals(newName)) {
                        if(GalleryUtils.hasStoragePermission(MainActivity.this))
                        Toast.makeText(MainActivity.this, "Name is already exist", Toast.LENGTH_SHORT).show();
                    } else {
                        // Paths to rescan: the old folder, the files under the new folder and the
                        // new folder, so MediaStore can drop the rows under the old path and index
                        // those under the new one.
                        List<String> affectedPaths = new ArrayList<>();
                        affectedPaths.add(original.getAbsolutePath());
                        File newPath = new File(original.getParent(), newName);
                        if (original != null) {

                            // Folders on the removable card also go through
                            // AlbumUtils.renameOnSdCard before the plain File rename below.
                            if (GalleryHelper.sdCardPath != null && original.toString().contains(GalleryHelper.sdCardPath)) {
                                AlbumUtils.renameOnSdCard(MainActivity.this, original, newName);
                            }

                            // A failed rename leaves the old folder in place: say so and keep
                            // the dialog open.
                            if (!original.renameTo(newPath) && original.exists()) {
                                if(GalleryUtils.hasStoragePermission(MainActivity.this))
                                GalleryUtils.showToast(getApplicationContext(), R.string.rename_folder_error);
                                return;
                            }

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // Ends the selection bar that was kept open when the edit action was
                            // chosen.
                            actionMode.finish();

                            // listFiles returns null if the new path cannot be listed; the loop
                            // then throws into the empty catch and only the two folder paths are
                            // scanned.
                            File[] files = newPath.listFiles();
                            try {
                                for (File file : files) {
                                    affectedPaths.add(file.getAbsolutePath());

                                }
                            } catch (Exception e) {
                            }
                            affectedPaths.add(newPath.getAbsolutePath());
                            // The scan calls back once per path; the old path is no longer a
                            // directory, so onRenameScanned reacts only to the new folder and the
                            // success toast appears once.
                            String[] arrayPath = affectedPaths.toArray(new String[affectedPaths.size()]);
                            MediaScannerConnection.scanFile(getApplicationContext(), arrayPath, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(final String path, Uri uri) {
                                    try {
                                        onRenameScanned(path);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else {
                            if(GalleryUtils.hasStoragePermission(MainActivity.this))
                            GalleryUtils.showToast(getApplicationContext(), R.string.rename_folder_error);
                        }

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Requires a non-null type, so the get-content checks below can call getType without a null
     * check.
     */
    private boolean isGetContentIntent(Intent intent) {
        return intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_GET_CONTENT) && intent.getType() != null;
    }

    /**
     * Reloads on the callback thread and swaps the list into the grid on the UI thread, then
     * reports success; file paths from the scan are ignored.
     */
    private void onRenameScanned(final String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            final List<ImageDirectory> sorted = loadDirectories();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    directories = sorted;
                    updateAdapter();
                    directoriesGrid.requestLayout();
                    if(GalleryUtils.hasStoragePermission(MainActivity.this))
                        GalleryUtils.showToast(getApplicationContext(), R.string.rename_folder_ok);
                }
            });
        }
    }

    private boolean isImageGetIntent(Intent intent) {
        return isGetContentIntent(intent) && (intent.getType().startsWith("image/") || intent.getType().equals("vnd.android.cursor.dir/image"));
    }

    /***** Find Views and Initial UI Setup*****/
    private void initViews() {
        // Runs before anything loads, since loadDirectories reads preferences and many methods use
        // the views found here.
        preferences = GalleryPrefs.getInstance(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The two leading spaces keep the title apart from the toolbar icon set below.
        getSupportActionBar().setTitle("  " + getResources().getString(R.string.app_name));
        getSupportActionBar().setIcon(R.drawable.toolbar_icon);
        buttonLayout = (LinearLayout) findViewById(R.id.btn_ll);
        directoriesGrid = (GridView) findViewById(R.id.directories_grid);
        adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        photoButton = (ImageView) findViewById(R.id.btnPhoto);
        videoButton = (ImageView) findViewById(R.id.btnVideo);
    }

    private boolean isVideoGetIntent(Intent intent) {
        return isGetContentIntent(intent) && (intent.getType().startsWith("video/") || intent.getType().equals("vnd.android.cursor.dir/video"));
    }

    private boolean isAnyGetIntent(Intent intent) {
        return isGetContentIntent(intent) && intent.getType().equals("*/*");
    }

    /**
     * Sets the photo and video button icons to match mediaType: 0 selects the photo icon, any
     * other value the video icon.
     */
    private void updateButtonIcons() {
        if (mediaType == 0) {
            videoButton.setImageResource(R.drawable.video_unselected);
            photoButton.setImageResource(R.drawable.photo_selected);
        } else {
            videoButton.setImageResource(R.drawable.video_selected);
            photoButton.setImageResource(R.drawable.photo_unselected);
        }
    }

    private boolean isWallpaperIntent(Intent intent) {
        return intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SET_WALLPAPER);
    }

    /**
     * Marks the current type as loaded and the other as pending: after mediaType becomes 1,
     * videoLoadPending is false and imageLoadPending true, so tapping video again does not reload
     * while tapping photo does.
     */
    private void switchMode() {
        if (mediaType == 0) {
            imageLoadPending = false;
            videoLoadPending = true;
            videoButton.setImageResource(R.drawable.video_unselected);
            photoButton.setImageResource(R.drawable.photo_selected);
        }
        if (mediaType == 1) {
            videoLoadPending = false;
            imageLoadPending = true;
            videoButton.setImageResource(R.drawable.video_selected);
            photoButton.setImageResource(R.drawable.photo_unselected);
        }
    }

    /**
     * Exact equality with the external images table URI; a URI for one image or another volume
     * does not match.
     */
    private boolean hasImageUri(Intent intent) {
        Uri uri = intent.getData();
        return uri != null && uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Resets the toggle before scanning so the two directory callbacks in onAlbumCreated start
     * from 0; if the folder cannot be listed, the loop throws and the exception is printed without
     * scanning.
     */
    private void scanNewAlbum() {
        try {
            GalleryHelper.albumCreatedFlag = 0;
            File file = new File(newAlbumPath);
            final List<String> paths = new ArrayList<>();
            paths.add(file.getAbsolutePath());
            File[] files = file.listFiles();
            for (File f : files) {
                paths.add(f.getAbsolutePath());
            }
            // The directory path is added both first and last on purpose, giving the two directory
            // callbacks that the toggle in onAlbumCreated counts.
            paths.add(file.getAbsolutePath());
            String[] arrayPaths = paths.toArray(new String[paths.size()]);
            MediaScannerConnection.scanFile(getApplicationContext(), arrayPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, Uri uri) {
                    onAlbumCreated(path);
                }
            });
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Exact equality with the external video table URI.
     */
    private boolean hasVideoUri(Intent intent) {
        Uri uri = intent.getData();
        return uri != null && uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Same pattern as scanNewAlbum for the new folder dialog; failures are swallowed without a
     * message.
     */
    private void scanNewFolder() {
        try {
            GalleryHelper.folderCreatedFlag = 0;
            File folder = new File(newDirPath);
            final List<String> paths = new ArrayList<>();
            paths.add(folder.getAbsolutePath());
            File[] files = folder.listFiles();
            for (File f : files) {
                paths.add(f.getAbsolutePath());
            }
            // Second entry for the folder itself, so onFolderCreated gets two directory callbacks
            // and toasts on the second.
            paths.add(folder.getAbsolutePath());
            String[] arrayPaths = paths.toArray(new String[paths.size()]);
            MediaScannerConnection.scanFile(getApplicationContext(), arrayPaths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, Uri uri) {
                            onFolderCreated(path);
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * Null-safe MIME check used by the pick checks, whose intents may carry no type.
     */
    private boolean isImageMimeIntent(Intent intent) {
        String type = intent.getType();
        return type != null && (type.startsWith("image/") || type.equals("vnd.android.cursor.dir/image"));
    }

    /**
     * Without storage permission it only asks for read and write access with request code 1 and
     * loads nothing; onRequestPermissionsResult handles a refusal.
     */
    private void loadContent() {
        if (!GalleryUtils.hasStoragePermission(getApplicationContext())) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            try {
                // Reloads first so that AppSettings.directoryCount holds the new folder count
                // before the ad area is decided.
                refreshAdapter();
                if (adContainer != null) {
                    // With 0 to 6 folders the ad area is shown, for example with 4; with 7 it is
                    // hidden.
                    if ((AppSettings.directoryCount == 0 || AppSettings.directoryCount <= 6)) {
                        // The ad is requested only while AppSettings.nativeAdPending is set and
                        // the device is online; the flag is cleared first, so later calls only
                        // show the container.
                        if (AppSettings.nativeAdPending && InterstitialAds.isOnline(getApplicationContext())) {
                            AppSettings.nativeAdPending = false;
                            adContainer.setVisibility(View.VISIBLE);
                            loadNativeAd();
                        } else {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Null-safe MIME check for video types, used by the video pick check.
     */
    private boolean isVideoMimeIntent(Intent intent) {
        String type = intent.getType();
        return type != null && (type.startsWith("video/") || type.equals("vnd.android.cursor.dir/video"));
    }

    /**
     * Creates the native ad, fills the layout when it loads and starts loading; load errors,
     * clicks and impressions are ignored, so on failure the container stays empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // Clears any earlier view registration before the new layout is registered for
                    // clicks below.
                    if (nativeAd != null) {
                        nativeAd.unregisterView();
                    }
                    // Create native UI using the ad metadata.
                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    // Inflated with adContainer as parent for its layout params but not attached,
                    // then added by hand.
                    nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                    adContainer.addView(nativeAdView);

                    ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdBody.setText(nativeAd.getAdBody());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // Download and display the ad icon.
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                    // Download and display the cover image.
                    nativeAdMedia.setNativeAd(nativeAd);

                    // Add the ad choice icon
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Only the title and call-to-action button are registered as clickable within
                    // the container.
                    nativeAd.registerViewForInteraction(adContainer, clickableViews);
                } catch (Exception Ex) {
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        try {
            nativeAd.loadAd();
        } catch (Exception ex) {
        }
    }

    // 刷新文件夹路径表
    private void refreshAdapter() {
        // Reloads the folder list and records its size in AppSettings.directoryCount for the ad
        // rule in loadContent.
        try {
            refreshedDirectories = loadDirectories();
            AppSettings.directoryCount = refreshedDirectories.size();
        } catch (Exception e) {
        }
        // Compares the string forms of the new and shown lists; when both are empty the strings
        // are equal and no adapter is attached.
        if (!refreshedDirectories.toString().equals(directories.toString())) {
            try {
                directories = refreshedDirectories;
                // A new adapter and new listeners are attached only on change, so an unchanged
                // reload keeps the grid and its scroll position.
                directoryAdapter = new DirectoryAdapter(this, directories);
                directoriesGrid.setAdapter(directoryAdapter);
                directoriesGrid.setOnItemClickListener(this);
                directoriesGrid.setMultiChoiceModeListener(this);
                directoriesGrid.setOnTouchListener(this);
            } catch (Exception E) {
            }
        }
    }

    /***** Load and sort photo or video folders *****/
    private List<ImageDirectory> loadDirectories() {
        // Insertion order keeps the order in which folders first appear in the cursor, which
        // follows sortOrderClause until the sort below reorders them.
        Map<String, ImageDirectory> directoryMap = new LinkedHashMap<>();
        final List<String> paths = new ArrayList<>();
        // The loop body runs once, with the table chosen from mediaType.
        for (int i = 0; i < 1; i++) {
            // Sets AppSettings.imageMode to match the table queried, true for images and false for
            // videos.
            if (mediaType == 0) {
                AppSettings.imageMode = true;
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            if (mediaType == 1) {
                AppSettings.imageMode = false;
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            String projection[] = new String[]{
                    MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.DATE_TAKEN};
            final String sort = sortOrderClause();
            Cursor cursor = getContentResolver().query(mediaUri, projection, null, null, sort);
            if (cursor != null) {
                // An empty cursor skips the loop, and deleteInProgress is then left as it is.
                if (cursor.moveToFirst()) {
                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    do {
                        String filePath = cursor.getString(dataColumnIndex);
                        // a row without a path is skipped
                        if (filePath == null) {
                            // In a do-while, continue jumps to the moveToNext condition, so the
                            // cursor still advances past the row.
                            continue;
                        }
                        File imageFile = new File(filePath);
                        String directoryPath = imageFile.getParent();
                        // Rows whose file is gone add no folder; their paths are rescanned at the
                        // end so MediaStore can drop them.
                        if (!imageFile.exists()) {
                            paths.add(imageFile.getAbsolutePath());
                        } else {
                            // The first existing row seen for a folder sets its cover path and
                            // date; each later row only adds to the count and size.
                            long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                            if (directoryMap.containsKey(directoryPath)) {
                                ImageDirectory dir = directoryMap.get(directoryPath);
                                // For example three existing files in one folder give a count of
                                // 3, with each file length passed to addSize.
                                dir.setMediaCount(dir.getMediaCount() + 1);
                                dir.addSize(imageFile.length());
                            } else {
                                // A folder on the pending delete list is listed only when
                                // deleteInProgress is false; each of its rows reaches this branch,
                                // because no entry is ever made for it in the map.
                                if (!pendingDeletePaths.contains(directoryPath)) {
                                    try {
                                        String folderName = GalleryUtils.getFileName(directoryPath);
                                        ImageDirectory dir = new ImageDirectory(directoryPath, filePath, folderName, 1, date, imageFile.length());
                                        directoryMap.put(directoryPath, dir);
                                    } catch (Exception e) {
                                    }
                                } else if (!AppSettings.deleteInProgress) {
                                    try {
                                        if (pendingDeletePaths.contains(directoryPath)) {
                                            String folderName = GalleryUtils.getFileName(directoryPath);
                                            ImageDirectory dir = new ImageDirectory(directoryPath, filePath, folderName, 1, date, imageFile.length());
                                            directoryMap.put(directoryPath, dir);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    // Cleared after a full pass over a non-empty cursor, so the next load lists
                    // pending folders that still exist.
                    AppSettings.deleteInProgress = false;
                }
                cursor.close();
            }
        }
        //Sort Folders
        final List<ImageDirectory> sorted = new ArrayList<ImageDirectory>(directoryMap.values());
        try {
            Collections.sort(sorted, AlbumSorter.getComparator(SortDialogBuilder.toSortField(preferences.getSortingMode()),
                    SortDialogBuilder.toSortOrder(preferences.getSortingOrder())));
        } catch (Exception e) {

        }
        // Rescans the files that no longer exist; the array is empty when every row had a file.
        String[] arrayPaths = paths.toArray(new String[paths.size()]);
        MediaScannerConnection.scanFile(getApplicationContext(), arrayPaths, null, null);
        return sorted;
    }

    /**
     * Builds the ORDER BY for the MediaStore query from the saved folder sort bits: bit 1 sorts by
     * file path instead of date taken, and bit 0x400 appends DESC. A mode of 0x401 gives the path
     * column DESC, and 0 gives date taken ascending.
     */
    private String sortOrderClause() {
        int sortMode = preferences.getDirectorySortOrder();
        String sortMethod = MediaStore.Images.Media.DATE_TAKEN; // sort by date
        if ((sortMode & 1) != 0) { // sort by name
            sortMethod = MediaStore.MediaColumns.DATA;
        }
        if ((sortMode & 0x400) != 0) {
            sortMethod = sortMethod + " DESC";
        }
        return sortMethod;
    }

    /**
     * The builder gets this activity, which implements OnSortChangedListener; onSortChanged then
     * reloads the grid.
     */
    private void showSortDialog() {
        new SortDialogBuilder(this, true);
    }

    /**
     * Called from the delete action, which finishes the action mode as soon as this returns, so
     * the dialog works on a copy of the checked positions.
     */
    private void confirmDelete() {
        // Add selected directories to pending delete list
        // (a copy: finishing the selection bar clears the grid's own array before OK is pressed)
        final SparseBooleanArray checkedItems = directoriesGrid.getCheckedItemPositions().clone();
        // The size counts every entry in the sparse array, including ones set to false, so the
        // loop below also tests each value.
        final int count = checkedItems.size();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure want to delete ?");

        builder.setPositiveButton(R.string.ok, null); // Regular handler is overridden after dialog is displayed
        builder.setNegativeButton(R.string.cancel, null);

        final AlertDialog dialog = builder.create();

        try {
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }

        // As in the rename dialog, OK is handled after show so the dialog is closed only by this
        // handler.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start from an empty list and count so paths from an earlier selection are
                // neither deleted nor counted.
                pendingDeletePaths.clear();
                deletedCount = 0;
                try {
                    // The SD card path is refreshed on each confirm, on Android 5.0 and later, so
                    // the check below uses the current card.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            GalleryHelper.sdCardPath = AlbumUtils.getSdCardPath(getApplicationContext());
                        } catch (Exception Ex) {
                        }
                    }

                    // Each checked position indexes directories; with entries 2 true and 5 false,
                    // only folder 2 is queued and deletedCount becomes 1.
                    for (int i = 0; i < count; ++i) {
                        if (checkedItems.valueAt(i)) {
                            final int position = checkedItems.keyAt(i);
                            String path = directories.get(position).getPath();
                            pendingDeletePaths.add(path);
                            deletedCount++;

                            // Folders on the card first ask for card access and are deleted
                            // through AlbumUtils only if that access has been granted before.
                            if (GalleryHelper.sdCardPath != null && path.contains(GalleryHelper.sdCardPath)) {
                                AlbumUtils.requestSdCardAccess(MainActivity.this);
                                if (PreferenceHelper.isPermissionGranted(MainActivity.this)) {
                                    AlbumUtils.deleteOnSdCard(MainActivity.this, new File(path));
                                }
                            }
                        }
                    }
                    toolbar.setVisibility(View.VISIBLE);
                    // Set before deleting so that loadDirectories, called from showDeletedSnackbar,
                    // treats the pending paths as still being removed.
                    AppSettings.deleteInProgress = true;
                    // Deletes the queued folders, then reloads the list and shows the snackbar
                    // with the number of folders chosen.
                    deleteSelected();
                    showDeletedSnackbar(deletedCount);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        GalleryUtils.showToast(MainActivity.this, R.string.deleting);
                    }

                } catch (Exception Ex) {
                    Ex.printStackTrace();
                }


            }
        });

        // Clear list if cancel button is pressed
        button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    pendingDeletePaths.clear();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * For each queued folder that exists, deletes its direct entries and then the folder;
     * File.delete returns false instead of throwing when a subfolder or the folder is not empty,
     * and such entries stay.
     */
    private void deleteSelected() {
        if (pendingDeletePaths != null && !pendingDeletePaths.isEmpty()) {

            // Only one delete snackbar is kept; starting a new delete hides the previous one.
            if (snackbar != null)
                snackbar.dismiss(); // Dismiss the previous snackbar
            deletePending = false;
            List<String> affectedPaths = new ArrayList<>();
            for (String path : pendingDeletePaths) {
                File directory = new File(path);
                if (directory.exists()) {
                    try {
                        for (File file : directory.listFiles()) {
                            affectedPaths.add(file.getAbsolutePath());
                            file.delete();

                        }
                        affectedPaths.add(directory.getAbsolutePath());
                        directory.delete();
                    } catch (Exception e) {
                    }
                }
            }
            String[] arrayPath = affectedPaths.toArray(new String[affectedPaths.size()]);
            // Rescans every deleted path so MediaStore drops their rows; no callback is needed,
            // since showDeletedSnackbar reloads right after.
            MediaScannerConnection.scanFile(this, arrayPath, null, null);
            // Cleared after deleting so that later loadDirectories calls list these paths again if they
            // still exist.
            pendingDeletePaths.clear();
        }
    }

    /**
     * Needs a DirectoryAdapter already attached by refreshAdapter; without one the call throws
     * into the empty catch and nothing changes.
     */
    private void updateAdapter() {
        try {
            ((DirectoryAdapter) directoriesGrid.getAdapter()).setItems(directories);
            // Hides the ad area once the list grows past 6 folders; it never shows it, which is
            // left to loadContent.
            if (directories != null && directories.size() > 6 && adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the rename dialog for the first checked folder only, which with the edit action
     * visible is the single checked item; the action mode stays open until the rename succeeds.
     */
    private void editSelected() {
        try {
            final SparseBooleanArray checkedItems = directoriesGrid.getCheckedItemPositions();
            final int count = checkedItems.size();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    GalleryHelper.sdCardPath = AlbumUtils.getSdCardPath(this);
                } catch (Exception Ex) {

                }
            }
            for (int i = 0; i < count; ++i) {
                if (checkedItems.valueAt(i)) {
                    final int position = checkedItems.keyAt(i);
                    String path = directories.get(position).getPath();
                    // A folder on the card asks for card access first and opens the dialog only if
                    // access was granted earlier; otherwise the grant arrives later through
                    // request code 20.
                    if (GalleryHelper.sdCardPath != null && path.contains(GalleryHelper.sdCardPath)) {
                        AlbumUtils.requestSdCardAccess(this);
                        if (PreferenceHelper.isPermissionGranted(this)) {
                            showRenameDialog(path);
                        }
                        break;
                    } else {
                        showRenameDialog(path);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scans the first level of folders on the SD card for media files by extension, so the card
     * can be indexed; it runs from ScanMediaTask on a background thread and ignores the scan
     * callbacks.
     */
    public void scanExternalAlbums() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                String mainFolder = AlbumUtils.getSdCardPath(this);
                File folder = new File(mainFolder);
                List<String> imagePaths = new ArrayList<>();
                File[] folders = folder.listFiles();
                for (File file : folders) {
                    // Hidden folders whose names start with a dot are skipped, as are files
                    // directly under the card root.
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        File[] files = file.listFiles();
                        // An unreadable folder lists nothing; the others are still scanned.
                        if (files == null) {
                            continue;
                        }
                        for (File f : files) {
                            // Matching ignores case, so IMG_1.JPG and clip.Mp4 both match.
                            if (f.getName().toLowerCase().endsWith(".jpg") || f.getName().toLowerCase().endsWith(".jpeg") || f.getName().toLowerCase().endsWith(".png") || f.getName().toLowerCase().endsWith(".gif")
                                    || f.getName().toLowerCase().endsWith(".bmp") || f.getName().toLowerCase().endsWith(".3gp") || f.getName().toLowerCase().endsWith(".mp4") || f.getName().toLowerCase().endsWith(".webm")
                                    || f.getName().toLowerCase().endsWith(".mkv") || f.getName().toLowerCase().endsWith(".avi")) {
                                imagePaths.add(f.getAbsolutePath());
                            }
                        }
                    }
                }
                String[] arrayPaths = imagePaths.toArray(new String[imagePaths.size()]);
                MediaScannerConnection.scanFile(getApplicationContext(), arrayPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks for a name and creates that folder under the external storage root; the default OK
     * handler closes the dialog whatever happens.
     */
    public void showNewAlbumDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder;
            AlertDialog alertDialog;
            LayoutInflater li = LayoutInflater.from(MainActivity.this);

            View promptsView = li.inflate(R.layout.album_directory, null);

            alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            // set album_directory.xml to alertdialog builder
            alertDialogBuilder.setView(promptsView);

            final EditText userInput = (EditText) promptsView.findViewById(R.id.album_editText);
            albumStorageDir = Environment.getExternalStorageDirectory();
            TextView album_path = (TextView) promptsView.findViewById(R.id.album_path);
            album_path.setText(albumStorageDir + "/");

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // get user input and set it to result
                                    // edit text
                                    OutputStream fOutputStream;
                                        albumStorageDir = Environment.getExternalStorageDirectory();
                                        // The name is not trimmed; an empty name resolves to the
                                        // storage root itself, which exists, so the already-exists
                                        // toast is shown.
                                        newAlbumName = userInput.getText().toString();
                                        newAlbumPath = albumStorageDir + "/" + newAlbumName;

                                        File newdir = new File(
                                                Environment.getExternalStorageDirectory(), newAlbumName);
                                        if (!newdir.exists()) {
                                            newdir.mkdirs();
                                            // In image mode a PNG seed image is written into the
                                            // new folder so that MediaStore has a row for it.
                                            if (mediaType == 0) {
                                                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.no_folders);
                                                // A placeholder image is written so the new
                                                // directory has at least one indexed image.
                                                // loadDirectories builds directories only from MediaStore
                                                // rows, so an empty folder would never appear in the
                                                // grid.
                                                File placeholderFile = new File(newAlbumPath, "znewfolder.png");
                                                newFolderImage = placeholderFile;
                                                try {
                                                    fOutputStream = new FileOutputStream(placeholderFile);
                                                    icon.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                                                    fOutputStream.flush();
                                                    fOutputStream.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Each top-level asset is copied under its own name;
                                            // an asset that cannot be opened throws into the empty
                                            // catch and is skipped.
                                            if (mediaType == 1) {// video mode: copy the bundled assets into the new album folder
                                                AssetManager assetManager = getAssets();
                                                String[] files = null;
                                                try {
                                                    files = assetManager.list("");
                                                } catch (IOException e) {
                                                }
                                                if (files != null) {
                                                    for (String filename : files) {
                                                        InputStream in = null;
                                                        OutputStream out = null;
                                                        try {
                                                            in = assetManager.open(filename);
                                                            // Target file inside the new album, named after the
                                                            // asset.
                                                            File outFile = new File(newAlbumPath + "/" + filename);
                                                            out = new FileOutputStream(outFile);
                                                            copyStream(in, out);
                                                        } catch (IOException e) {
                                                        } finally {
                                                            if (in != null) {
                                                                try {
                                                                    in.close();
                                                                } catch (IOException e) {
                                                                }
                                                            }
                                                            if (out != null) {
                                                                try {
                                                                    out.close();
                                                                } catch (IOException e) {
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            try {
                                                if (GalleryUtils.hasStoragePermission(MainActivity.this)) {
                                                    Toast.makeText(getApplicationContext(), "Album Directory Created", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                            }
                                            // Started after the seed files are written so the scan
                                            // indexes them and the folder appears through
                                            // onAlbumCreated.
                                            scanNewAlbum();
                                        } else {
                                            try {
                                                if (GalleryUtils.hasStoragePermission(MainActivity.this)) {
                                                    Toast.makeText(MainActivity.this, "Directory is already exist", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();

            // show it
            try {
                if (!isFinishing()) {
                    alertDialog.show();
                }
            } catch (Exception e) {
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Same flow as the album dialog for a plain folder; the scan ends in onFolderCreated, which
     * toasts instead of opening AlbumActivity.
     */
    public void showNewFolderDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder;
            AlertDialog alertDialog;
            LayoutInflater li = LayoutInflater.from(MainActivity.this);

            View promptsView = li.inflate(R.layout.new_directory, null);

            alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            // set new_directory.xml to alertdialog builder
            alertDialogBuilder.setView(promptsView);

            final EditText userInput = (EditText) promptsView.findViewById(R.id.dir_editText);
            dirStorageDir = Environment.getExternalStorageDirectory();
            TextView dir_path = (TextView) promptsView.findViewById(R.id.dir_path);
            dir_path.setText(dirStorageDir + "/");

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // get user input and set it to result
                                    // edit text
                                    OutputStream fOutputStream;
                                        dirStorageDir = Environment.getExternalStorageDirectory();
                                        // Untrimmed as in the album dialog; an empty name points
                                        // at the storage root, which exists, so only the toast
                                        // appears.
                                        newDirName = userInput.getText().toString();
                                        newDirPath = dirStorageDir + "/" + newDirName;

                                        File newdir = new File(
                                                Environment.getExternalStorageDirectory(), newDirName);
                                        // Seed files are written only when the folder is new; an
                                        // existing folder is left as it is.
                                        if (!newdir.exists()) {
                                            newdir.mkdirs();

                                            if (mediaType == 0) {
                                                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.no_folders);
                                                File placeholderFile = new File(newDirPath, "znewfolder.png");
                                                try {
                                                    fOutputStream = new FileOutputStream(placeholderFile);
                                                    icon.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                                                    fOutputStream.flush();
                                                    fOutputStream.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (mediaType == 1) {// video mode: copy the bundled assets into the new folder
                                                AssetManager assetManager = getAssets();
                                                String[] files = null;
                                                try {
                                                    files = assetManager.list("");
                                                } catch (IOException e) {
                                                }
                                                if (files != null) {
                                                    for (String filename : files) {
                                                        InputStream in = null;
                                                        OutputStream out = null;
                                                        try {
                                                            in = assetManager.open(filename);
                                                            File outFile = new File(newDirPath + "/" + filename);
                                                            out = new FileOutputStream(outFile);
                                                            copyStream(in, out);
                                                        } catch (IOException e) {
                                                        } finally {
                                                            if (in != null) {
                                                                try {
                                                                    in.close();
                                                                } catch (IOException e) {
                                                                }
                                                            }
                                                            if (out != null) {
                                                                try {
                                                                    out.close();
                                                                } catch (IOException e) {
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            try {
                                            scanNewFolder();
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            if(GalleryUtils.hasStoragePermission(MainActivity.this))
                                                Toast.makeText(MainActivity.this, "Directory is already exist", Toast.LENGTH_SHORT).show();
                                        }
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();

            // show it
            try {
                if (!isFinishing()) {
                    alertDialog.show();
                }
            } catch (Exception e) {
            }
        } catch (Exception Exx) {
            Exx.printStackTrace();
        }
    }

    // Called by the sort dialog when the sort settings change
    @Override
    public void onSortChanged() {
        try {
            // Reloads with the new sort; a new adapter is attached only when the string form of
            // the list changes.
            refreshAdapter();
        } catch (Exception e) {
        }
    }

    /**
     * Delete shows the confirm dialog and ends the selection at once; edit leaves the selection
     * open until the rename dialog closes it.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.cab_delete:
                try {
                    confirmDelete();
                } catch (Exception e) {
                }
                mode.finish();
                break;
            case R.id.cab_edit:
                try {
                    editSelected();
                } catch (Exception e) {
                }

                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Handles three request codes: 2 from MediaActivity for a chosen item, 3 after a wallpaper was
     * set, and 20 from the directory picker. Other codes and non-OK results only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (resultCode == RESULT_OK) {
            try {
                // Pick intent was serviced, tell requester that it's done
                if (requestCode == 2) {
                    if (resultIntent != null) {
                        Intent result = new Intent();
                        // The returned data path is turned into a file URI; for a get-content
                        // launch the MIME type is derived from the file name and both read and
                        // write grants are added, while a pick launch gets the URI with read
                        // permission only.
                        final String filename = resultIntent.getData().getPath();
                        Uri uri = Uri.fromFile(new File(filename));
                        if (isImageGet || isVideoGet || isAnyGet) {
                            result.setDataAndTypeAndNormalize(uri, GalleryUtils.getMimeType(filename));
                            result.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else if (isImagePick || isVideoPick) {
                            result.setData(uri);
                            result.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        setResult(RESULT_OK, result);
                        finish();
                    }
                } else if (requestCode == 3) {
                    // Wallpaper was set in MediaActivity, so the caller gets RESULT_OK and the
                    // activity closes.
                    setResult(RESULT_OK);
                    finish();
                } else if (requestCode == 20) {
                    if (resultIntent != null) {
                        Uri treeUri = resultIntent.getData();
                        // Get Uri from Storage Access Framework.
                        if (AlbumUtils.isSdCardRoot(resultIntent.getData())) {
                            PreferenceHelper.grantPermission(getApplicationContext());
                            AlbumUtils.saveTreeUri(getApplicationContext(), treeUri);

                            if(GalleryUtils.hasStoragePermission(MainActivity.this))
                            Toast.makeText(MainActivity.this, R.string.got_permission_wr_sdcard, Toast.LENGTH_LONG).show();
                        } else {
                            if(GalleryUtils.hasStoragePermission(MainActivity.this))
                            Toast.makeText(MainActivity.this, "Did not select root, Please select root of SD Card", Toast.LENGTH_SHORT).show();
                            // Any other folder triggers a new picker request, repeated until the
                            // root is chosen or the picker is cancelled.
                            requestTreeAccess(MainActivity.this);
                        }
                    }
                }
            } catch (Exception Ex) {
            }
        }
        // Runs for every result, including non-OK ones.
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        // Views and preferences are set up before the button listeners, which need the buttons,
        // and before any load.
        initViews();
        updateButtonIcons();

        try {
            com.d.a.f.a(this).g();
            if (InterstitialAds.isOnline(getApplicationContext())) {
                Fabric.with(this, new Crashlytics());
                Fabric.with(this, new Answers());
                if (Fabric.isInitialized())
                    Answers.getInstance().logCustom(new CustomEvent("Main Activity"));
            }
        } catch (Exception e) {
        }

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears MediaActivity's static cache, then loads images only if not loaded yet;
                // switchMode runs last so it sees the new mediaType.
                MediaActivity.cachedMedia = null;
                MediaActivity.cachedMediaList = null;
                mediaType = 0;
                try {
                    if (imageLoadPending) {
                        loadContent();
                    }
                } catch (Exception Ex) {
                }
                switchMode();
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the photo button, for videos.
                MediaActivity.cachedMedia = null;
                MediaActivity.cachedMediaList = null;
                mediaType = 1;
                try {
                    if (videoLoadPending) {
                        loadContent();
                    }
                } catch (Exception Ex) {
                }
                switchMode();
            }
        });
        // Classifies the launch intent once; the flags decide the extras passed to MediaActivity,
        // the result built in onActivityResult and whether a menu is shown.
        final Intent intent = getIntent();
        isImagePick = isImagePickIntent(intent);
        isVideoPick = isVideoPickIntent(intent);
        isImageGet = isImageGetIntent(intent);
        isVideoGet = isVideoGetIntent(intent);
        isAnyGet = isAnyGetIntent(intent);
        isWallpaperPick = isWallpaperIntent(intent);
        // If this activity was not launched through normal launcher intent but rather through
        // ordinary pick intent, system intent etc, we must not show menu items that can alter content
        hasSpecialIntent = isImagePick || isVideoPick || isImageGet || isVideoGet || isAnyGet || isWallpaperPick;
        // Items that were selected for deletion
        pendingDeletePaths = new ArrayList<String>();
        // List of folders containing media
        directories = new ArrayList<>();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Keeps the mode so the rename dialog can end it after a successful rename.
        mode.getMenuInflater().inflate(R.menu.album_cab, menu);
        actionMode = mode;
        return true;
    }

    /***** More Apps Dialog *****/
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds the non-cancellable more-apps dialog; its list, progress bar and banner are
        // stored in AppSettings fields for MoreAppsLoader to fill.
        switch (id) {
            case 0:
                LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
                View promptv = inflater.inflate(R.layout.moreapp_dailog, (ViewGroup) findViewById(R.id.ll_root));
                AppSettings.moreAppsRecycler = (RecyclerView) promptv.findViewById(R.id.recycler_more);
                AppSettings.moreAppsRecycler.setHasFixedSize(true);
                AppSettings.moreAppsRecycler.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
                AppSettings.moreAppsProgress = (ProgressBar) promptv.findViewById(R.id.pb);
                AppSettings.moreAppsProgress.setVisibility(View.VISIBLE);
                MoreAppsLoader.loadMoreApps(getApplicationContext());

                AppSettings.moreAppsImage = (ImageView) promptv.findViewById(R.id.main_img);
                try {
                    AppSettings.moreAppsImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the link of the first banner app only when online and at least
                            // one banner app is loaded.
                            if (InterstitialAds.isOnline(getApplicationContext())) {
                                if (MoreAppsLoader.bannerApps != null && !MoreAppsLoader.bannerApps.isEmpty()) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MoreAppsLoader.bannerApps.get(0).getLinkPath())));
                                }
                            } else {
                                if(GalleryUtils.hasStoragePermission(MainActivity.this))
                                Toast.makeText(getApplicationContext(), "Please, Check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception Ex) {
                }

                ImageView imageClose = (ImageView) promptv.findViewById(R.id.close);
                imageClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The close icon is the only way to dismiss this dialog, as it is not
                        // cancellable.
                        if (moreAppDialog != null && moreAppDialog.isShowing()) {
                            moreAppDialog.dismiss();
                        }
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(promptv);
                moreAppDialog = builder.create();

                moreAppDialog.setCancelable(false);
                return moreAppDialog;

            default:
                // Any other id clears the stored dialog and returns null, so no dialog is shown.
                return moreAppDialog = null;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Returning false for a pick, get-content or wallpaper launch shows no menu, so
            // folders cannot be created or changed from that screen.
            if (hasSpecialIntent) {
                return false;
            }
            // Preparing options menu normally
            getMenuInflater().inflate(R.menu.gallery_default, menu);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Save first run preference after destroying activity
        GalleryPrefs.getInstance(getApplicationContext()).setFirstRun(false);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Restores the toolbar hidden while items were checked and resets the count for the next
        // selection.
        toolbar.setVisibility(View.VISIBLE);
        selectedCount = 0;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The toolbar is hidden while selecting; the count title updates and invalidate makes
        // onPrepareActionMode recheck the edit action.
        toolbar.setVisibility(View.GONE);
        if (checked) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        // Checking two items gives 2 and hides edit; unchecking one gives 1 and shows edit again.
        if (selectedCount > 0) {
            mode.setTitle(String.valueOf(selectedCount));
        }
        mode.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            // Passes the folder path as the directory extra; any exception is swallowed and the
            // previous intent is kept.
            mediaIntent = new Intent(this, MediaActivity.class);
            mediaIntent.putExtra("directory", directories.get(position).getPath());
            selectedDirectory = directories.get(position).getPath();
            selectedDirectoryName = directories.get(position).getName();
        } catch (Exception e) {
        }

        // A wallpaper launch uses request code 3; other launches use 2 and pass the type of result
        // requested, which onActivityResult forwards to the caller.
        if (isWallpaperPick) {
            mediaIntent.putExtra("set_wallpaper_intent", true);
            startActivityForResult(mediaIntent, 3);
        } else {
            mediaIntent.putExtra("get_image_intent", isImagePick || isImageGet);
            mediaIntent.putExtra("get_video_intent", isVideoPick || isVideoGet);
            mediaIntent.putExtra("get_any_intent", isAnyGet);
            startActivityForResult(mediaIntent, 2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.newalbum:
                // New album is offered only in image mode; in video mode a toast is shown instead.
                if (mediaType == 0) {
                    try {
                        showNewAlbumDialog();
                    } catch (Exception e) {
                    }
                } else {
                    if(GalleryUtils.hasStoragePermission(MainActivity.this))
                    Toast.makeText(getApplicationContext(), "Album is only for Images", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.scanmedia:
                try {
                    // Runs the card scan on a background thread with a progress dialog and reloads
                    // when done.
                    new ScanMediaTask().execute(new String[0]);
                } catch (Exception e) {
                }

                break;
            case R.id.newdir:
                try {
                    showNewFolderDialog();
                } catch (Exception e) {
                }
                break;
            case R.id.camera:
                try {
                    // Opens the system still-image camera; failure to start it is ignored.
                    startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
                } catch (Exception e) {
                }
                break;
            case R.id.sort:
                try {
                    showSortDialog();
                } catch (Exception e) {
                }
                break;
            case R.id.settings:
                try {
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                } catch (Exception e) {
                }
                break;
            case R.id.pp:
                try {
                    // Opens the policy page in a browser.
                    String url = "http://ppolicy.html";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(i);
                } catch (Exception e) {
                }
                break;
            default:
                // Unknown items go to the framework, whose answer is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (directoriesGrid != null) {
            // Saves the grid scroll position so onResume can restore it after the list reloads.
            listState = directoriesGrid.onSaveInstanceState();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Edit, which renames one folder, is shown only when exactly one item is checked.
        menu.findItem(R.id.cab_edit).setVisible(selectedCount == 1);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);

        // Request code 1 comes from loadContent; on refusal or an empty result the app details
        // screen opens so access can be granted there, and on a grant nothing loads here until
        // loadContent runs again.
        if (code == 1) {
            if (results.length <= 0 || results[0] != PackageManager.PERMISSION_GRANTED) {
                GalleryUtils.showToast(getApplicationContext(), R.string.no_permissions);
                //Go to app settings screen
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reads the saved theme colour and applies it to the toolbar, the status bar on Android
        // 5.0 and later, and the button bar.
        AppSettings.themeColor = AppSettings.getSavedColor(getApplicationContext(), "FColor");
        toolbar.setBackgroundColor(AppSettings.themeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(AppSettings.themeColor);
        buttonLayout.setBackgroundColor(AppSettings.themeColor);
        try {
            // Reloads on every resume, so folders changed elsewhere appear; the scroll state is
            // restored afterwards so it applies to the loaded list.
            loadContent();
        } catch (Exception e) {
        }
        if (listState != null && directoriesGrid != null) {
            directoriesGrid.onRestoreInstanceState(listState);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (deletePending) {
        }
        // Returns false so the grid still receives every touch for clicks and selection.
        return false;
    }

    /**
     * Shows a progress dialog on the UI thread, runs scanExternalAlbums in the background and then
     * closes the dialog and reloads the list on the UI thread.
     */
    class ScanMediaTask extends AsyncTask {
        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so onScanFinished can dismiss it; it is shown only if
            // the activity is not finishing.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...Scanning Media");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            try {
                if (!isFinishing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }
        /**
         * Always returns null, which becomes the result given to onPostExecute.
         */
        protected String scanInBackground(String... params) {
            try {
                scanExternalAlbums();
            } catch (Exception e) {
            }
            return null;
        }
    @Override
    protected Object doInBackground(Object[] objects) {
        // execute receives the String array as its varargs array, so casting the Object array back
        // to String array works.
        return scanInBackground((String[]) objects);
    }

        @Override
        protected void onPostExecute(Object o) {
            // The null result from the background step casts to String without error.
            onScanFinished((String) o);
        }
        protected void onScanFinished(String file) {
            // Dismiss the progress dialog after the scan finished
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The card scan results are read by reloading the list from MediaStore and posting the
            // adapter update.
            refreshDirectories(null);
        }
    }
}
