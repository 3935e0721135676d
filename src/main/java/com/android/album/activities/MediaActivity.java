/*
 * Shows the photos or videos directly inside one folder in a grid and lets the user open, pick,
 * share, delete, copy, move and paste them. initViews reads the folder and the pick or wallpaper
 * mode from the launching intent. onResume queries MediaStore through queryMedia and binds the
 * result to a PhotoVideoAdapter, and the grid's multi-choice mode sends selection actions to
 * onActionItemClicked. Copy and move fill static path lists and a "url_c" preference; Paste hands
 * these to CopyTask, MoveTask or, for SD-card destinations, PasteTask, each ending with a media
 * scan whose callbacks requery and refresh the grid. Deletes mark paths in pendingDeletePaths,
 * which queryMedia hides, then run DeleteTask and requery.
 */
package com.android.album.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.album.adapter.PhotoVideoAdapter;
import com.android.gallery.AppSettings;
import com.android.gallery.GalleryHelper;
import com.android.gallery.GalleryPrefs;
import com.android.gallery.GalleryUtils;
import com.android.gallery.InterstitialAds;
import com.android.gallery.MoreAppsLoader;
import com.android.gallery.model.MediaItem;
import com.android.gallery.sorting.SortDialogBuilder;
import com.best.camera.sticker.AdManager;
import com.facebook.ads.AdView;
import com.quick.gallery.phonephoto.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Receives the grid's touch, multi-choice and item-click callbacks and the sort dialog's change
 * callback; loadMediaList registers it for the three grid callbacks each time it installs a new
 * adapter.
 */
public class MediaActivity extends AppCompatActivity
        implements
        View.OnTouchListener,
        AbsListView.MultiChoiceModeListener,
        AdapterView.OnItemClickListener,
        SortDialogBuilder.OnSortChangedListener {

    private static final String TAG = MediaActivity.class.getSimpleName();

    /**
     * Folder whose direct children are listed, taken from the "directory" intent extra; queryMedia
     * uses it both as the LIKE prefix and inside the direct-child regex, and the action bar title
     * is its file name.
     */
    private static String directoryPath;
    private static Snackbar snackbar;
    /**
     * Paths confirmed for deletion; queryMedia leaves them out, so they disappear from the grid as
     * soon as a requery runs. Cancel, or DeleteTask's finish, empties it.
     */
    private static List<String> pendingDeletePaths;
    /**
     * Grid scroll state kept across a configuration change; it is static, so it outlives the
     * destroyed instance and reaches the recreated one in onResume.
     */
    private static Parcelable listState;
    /**
     * The list the adapter shows. Grid positions index into it, so the click, selection, share and
     * delete handlers all read from it, and it must be replaced together with the adapter's items.
     */
    static List<MediaItem> mediaItems;
    // Cleared by MainActivity whenever the photo/video mode changes.
    static List<MediaItem> cachedMedia;
    static List<MediaItem> cachedMediaList;
    public static GalleryPrefs settings;
    //delete snackbar
    private static boolean showSnackbar;
    /**
     * Number of checked grid items, kept by onItemCheckedStateChanged and selectAll, reset when
     * the action mode ends, and shown as the action mode title.
     */
    private static int checkedCount;
    static boolean isImagePickMode;
    static boolean isVideoPickMode;
    static boolean isAnyPickMode;
    static boolean isWallpaperMode;
    /**
     * Set on every item click, before the pick, wallpaper or view branch is chosen; public static,
     * so they stay readable after this activity finishes.
     */
    public static String selectedPath;
    public static int selectedPosition;
    /**
     * Preferences file holding "url_c": 0 after Copy, 1 after Move. Paste reads it to decide which
     * list to use.
     */
    public static SharedPreferences prefs;
    public static String copyPath;
    public static String destinationPath;
    static InputStream copyInput;
    static OutputStream copyOutput;
    static int copyBytesRead;
    public static String movePath;
    public static String moveDestinationPath;
    static InputStream moveInput;
    static OutputStream moveOutput;
    static int moveBytesRead;
    static String currentFileName;


    /**
     * Clipboard of copied and moved source paths. Being static, they survive leaving this screen,
     * so Paste in another folder's MediaActivity can use them; null means nothing to paste, and
     * both are set back to null once a paste's scan ends.
     */
    static List<String> copiedPaths = null;
    static List<String> movedPaths = null;
    Toolbar toolbar;
    Dialog moreAppDialog;
    LinearLayout mainLayout;
    LinearLayout bannerContainer;


    GridView gridView;
    /**
     * A clone of the checked positions taken when delete is chosen, and its entry count; the OK
     * handler reads these after the selection has ended.
     */
    SparseBooleanArray checkedPositions;
    int checkedSize;

    private AdView adView;
    private Menu actionMenu;
    private ProgressDialog progressDialog;
    private ProgressDialog pasteProgressDialog;

    /**
     * Chosen in queryMedia from MainActivity.mediaType: the image table for 0, the video table for
     * 1.
     */
    Uri mediaUri = null;
    int copyCount = 0;
    int moveCounter = 0;
    boolean flag;
    File moveFile;
    byte[] moveBuffer;
    byte[] copyBuffer;


    /**
     * Result of the latest query in loadMediaList. As a field it keeps its previous value when a
     * query throws, so the comparison then runs against the older result.
     */
    List<MediaItem> refreshedItems;

    /**
     * Zero, used as the reset value for the shared scan and banner counters and as the default
     * when "url_c" has never been stored.
     */
    public final int initialValue = 0;

    /**
     * Paths DeleteTask tried in its last run; showDeletedSnackbar puts this number in the message.
     */
    int deletedCount = 0;

    /**
     * Consumed, meaning set back to false, by the next onItemCheckedStateChanged call that reports
     * a check.
     */
    boolean programmaticCheck = false;

    private AdManager mAdManager;


    /**
     * Creates the AdManager on first use; later calls keep the same instance.
     */
    public void showGiftAd() {
        if (mAdManager == null) {
            mAdManager = new AdManager();
        }
    }


    /**
     * Requeries after a delete and refreshes the grid while any items remain; with none left the
     * screen closes. Exceptions are absorbed.
     */
    private void showDeletedSnackbar(final int deletedCount) {
        try {
            mediaItems = queryMedia();
            if (mediaItems != null && !finishIfEmpty()) {
                // Indefinite, so the message stays on screen until dismissed. The quantity string
                // gets deletedCount twice: once to pick the plural form and once as its format
                // argument.
                snackbar = Snackbar.make((CoordinatorLayout) findViewById(R.id.coordinator_layout),
                        getResources().getQuantityString(R.plurals.files_deleted, deletedCount, deletedCount),
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
                showSnackbar = true;
                refreshAdapter();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the system folder picker with a write grant, for the activity passed in; request code
     * 20 is the one onActivityResult checks.
     */
    public static void openDocumentTree(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 20);
    }


    /**
     * Rescans a folder and every entry in it so MediaStore picks up pasted or moved files. The
     * folder path is added first and last, so one call produces two directory completions: with
     * scanCompletions reset to 0 here, onPathScanned flips it to 1 on the first and reaches its
     * toast branch on the second. If listFiles returns null the loop throws, and the callers
     * absorb it.
     */
    private void scanFolder(String path) {

        GalleryHelper.scanCompletions = 0;

        File dir = new File(path);

        List<String> paths = new ArrayList<>();
        paths.add(dir.getAbsolutePath());

        for (File f : dir.listFiles()) {
            paths.add(f.getAbsolutePath());
        }
        paths.add(dir.getAbsolutePath());

        String[] pathList = paths.toArray(new String[paths.size()]);
        MediaScannerConnection.scanFile(getApplicationContext(), pathList, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        onPathScanned(path);
                    }
                });
    }


    /**
     * Sends all items through one ACTION_SEND_MULTIPLE chooser. Any failure, for example
     * FileProvider refusing a path outside its configured folders, is absorbed and no chooser
     * appears.
     */
    private void shareItems(List<MediaItem> items) {

        String chooserTitle = getResources().getString(R.string.share_via);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("image/* video/*");

        try {
            ArrayList<Uri> files = new ArrayList<>(items.size());

            // From API 24 on, files are shared as content URIs. The authority, package name plus
            // ".provider", must match the FileProvider declared for this app. Lower versions send
            // file URIs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                for (MediaItem item : items) {
                    File newFile = new File(item.getPath());
                    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", newFile);
                    files.add(contentUri);
                }


            } else {
                for (MediaItem item : items) {
                    files.add(Uri.fromFile(new File(item.getPath())));
                }
            }
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(Intent.createChooser(sendIntent, chooserTitle));
        } catch (Exception e) {
        }
    }


    /**
     * Called once for each scanned path. File completions only log, and only directory completions
     * requery; the grid update is posted to the UI thread because scanner callbacks need not
     * arrive there.
     */
    private void onPathScanned(final String path) {
        if (new File(path).isDirectory()) {
            mediaItems = queryMedia();
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshAdapter();
                            gridView.requestLayout();

                            // the result toast is shown on every second scan completion
                            if (GalleryHelper.scanCompletions == initialValue) {
                                GalleryHelper.scanCompletions = 1;
                            } else {
                                GalleryHelper.scanCompletions = initialValue;
                                // Both branches empty the clipboard lists; lastPasteWasCopy, set
                                // by the task that started the scan, only picks the toast wording.
                                if (AppSettings.lastPasteWasCopy) {
                                    copiedPaths = null;
                                    movedPaths = null;
                                    if (GalleryUtils.isActivityAlive(MediaActivity.this)) {
                                        Toast.makeText(MediaActivity.this, "File paste successfully", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    copiedPaths = null;
                                    movedPaths = null;
                                    if (GalleryUtils.isActivityAlive(MediaActivity.this)) {
                                        Toast.makeText(MediaActivity.this, "File moved successfully", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
        } else {
            Log.e("===ElseNoDir", "");
        }
    }

    /**
     * Looks views up, so it must run after setContentView and before setupBanner and onResume,
     * which use mainLayout, bannerContainer, toolbar, gridView and mediaItems.
     */
    private void initViews() {
        settings = GalleryPrefs.getInstance(getApplicationContext());
        toolbar= (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("  " + getResources().getString(R.string.app_name));
        getSupportActionBar().setIcon(R.drawable.ic_neww);
        gridView = (GridView) findViewById(R.id.media_grid);
        prefs = MediaActivity.this.getSharedPreferences("SettingPreference",MODE_PRIVATE);
        isImagePickMode = getIntent().getBooleanExtra("get_image_intent", false);
        isVideoPickMode = getIntent().getBooleanExtra("get_video_intent", false);
        // Any of the three pick-mode extras makes a tap return the file instead of opening it, and
        // the wallpaper extra makes it set the file as the wallpaper.
        isAnyPickMode = getIntent().getBooleanExtra("get_any_intent", false);
        isWallpaperMode = getIntent().getBooleanExtra("set_wallpaper_intent", false);
        // pendingDeletePaths is static, so a new list here keeps exclusions from an earlier
        // screen's delete out of this folder's queries.
        pendingDeletePaths = new ArrayList<>();
        directoryPath = getIntent().getStringExtra("directory");
        mediaItems = new ArrayList<>();
        mainLayout=(LinearLayout)findViewById(R.id.main_ll);
        bannerContainer=(LinearLayout)findViewById(R.id.banner_container);
        if (gridView != null) {
            try {
                int numOfColumns = PreferenceHelper.getColumnCount(getApplicationContext());
                // A stored count of 0 means no fixed count: the grid fits as many columns as its
                // width allows. Any other value is used as the exact column count.
                if (numOfColumns == 0) {
                    gridView.setNumColumns(GridView.AUTO_FIT);
                } else {
                    gridView.setNumColumns(numOfColumns);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * The banner area is shown on each online visit, and the isNativeAndFbAds preference flips
     * every time: a visit that finds it true preloads an interstitial if none is held and stores
     * false, and a visit that finds it false stores true. onBackPressed shows the interstitial
     * only while the preference is false, so under this toggling the visit that preloaded it is
     * the one that shows it on back. Offline, only the content weight is set and the banner
     * container is left as it is.
     */
    private void setupBanner(){

        AppSettings.bannerLoadState=initialValue;
        if (InterstitialAds.isOnline(getApplicationContext())) {
            try {
                if (AppSettings.bannerLoadState == initialValue) {
                    AppSettings.bannerLoadState = 1;

                    if (PreferenceHelper.isNativeAndFbAds(getApplicationContext())) {
                        if (InterstitialAds.interstitialAd == null) {
                            InterstitialAds.loadInterstitial(getApplicationContext());
                        }

                        PreferenceHelper.saveNativeAndFbAds(getApplicationContext(), false);

                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.weight = 2.0f;
                        mainLayout.setLayoutParams(params);
                        bannerContainer.setVisibility(View.VISIBLE);
                        loadAd();
                    } else {
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.weight = 2.0f;
                        mainLayout.setLayoutParams(params);
                        PreferenceHelper.saveNativeAndFbAds(getApplicationContext(), true);
                        bannerContainer.setVisibility(View.VISIBLE);
                        loadAd();
                    }

                } else {
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = 2.0f;
                    mainLayout.setLayoutParams(params);
                }
            } catch (Exception e) {
            }
        } else {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight=2.0f;
            mainLayout.setLayoutParams(params);
        }
    }


    /**
     * Without storage permission the screen closes instead of querying; a failing load is absorbed
     * and the grid keeps what it had.
     */
    private void checkPermissionAndLoad() {
        if (GalleryUtils.hasStoragePermission(getApplicationContext())) {
            try {
                loadMediaList();
            } catch (Exception e) {
            }
        } else {
            finish();
        }
    }

    /**
     * The adapter is rebuilt when the old list is empty or the two lists' string forms differ. If
     * queryMedia throws, refreshedItems keeps its previous value. On the first call, mediaItems is
     * the empty list from initViews.
     */
    private void loadMediaList() {
        try {
            refreshedItems = queryMedia();
        } catch (Exception e) {
        }
        // Comparing string forms lets a resume on an unchanged folder keep the current adapter and
        // grid state instead of rebuilding them; any difference, including a new sort order,
        // rebuilds.
        if (mediaItems.isEmpty() || !refreshedItems.toString().equals(mediaItems.toString())) {
            mediaItems = refreshedItems;
            if (!finishIfEmpty()) {
                PhotoVideoAdapter adapter = new PhotoVideoAdapter(this, mediaItems);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(this);
                gridView.setMultiChoiceModeListener(this);
                gridView.setOnTouchListener(this);

                // A freshly loaded list means no delete message is pending.
                showSnackbar = false;
                getSupportActionBar().setTitle(GalleryUtils.getFileName(directoryPath));
            }
        }
    }

    private void showSortDialog() {
        // This activity is passed to the builder and implements OnSortChangedListener, whose
        // onSortChanged reloads the list.
        new SortDialogBuilder(this, false);
    }

    /**
     * Builds the sorted list of existing media files directly inside directoryPath. MediaStore
     * rows whose file is gone are not listed but handed to the media scanner so the store can
     * catch up. It reads pendingDeletePaths and settings, so initViews must have run first.
     */
    private List<MediaItem> queryMedia() {
        List<MediaItem> mediaList = new ArrayList<>();
        List<String> scannablePaths = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            boolean isVideo = MainActivity.mediaType == 1;
            if (MainActivity.mediaType == 0) {
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            if (MainActivity.mediaType == 1) {
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            // The LIKE prefix narrows the query to paths that start with the folder, which also
            // matches subfolders and siblings sharing the prefix; the regex then keeps direct
            // children only. For "/x/DCIM", "/x/DCIM/a.jpg" passes, while "/x/DCIM/Camera/b.jpg"
            // and "/x/DCIM2/c.jpg" fail. Pattern.quote keeps dots or brackets in the folder name
            // literal.
            String likeDir = directoryPath + "%";
            String[] args = new String[]{likeDir};
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
            Cursor cursor = getContentResolver().query(mediaUri, projection, MediaStore.MediaColumns.DATA + " like ? ", args, null);
            String matchDir = Pattern.quote(directoryPath) + "/[^/]*";
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        do {
                            String path = cursor.getString(columnIndex);
                            // A path already queued for deletion is skipped even while its file
                            // still exists, so deleted items vanish before DeleteTask ends.
                            if (path.matches(matchDir) && !pendingDeletePaths.contains(path)) {
                                File f = new File(path);
                                if (f.exists()) {
                                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                                    // isVideo comes from the mode, not the row; the size is the
                                    // file's current length on disk.
                                    mediaList.add(new MediaItem(path, isVideo, dateTaken, f.length()));
                                } else {
                                    scannablePaths.add(f.getAbsolutePath());
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // MediaItem.sortOrder is static and is set from the saved preference just before the sort.
        MediaItem.sortOrder = settings.getSortOrder();
        try {
            // A failing comparison is absorbed, and the list is returned in whatever order the
            // sort left it.
            Collections.sort(mediaList);
        } catch (Exception iae) {
        }
        String[] scanPaths = scannablePaths.toArray(new String[scannablePaths.size()]);
        // Stale rows are scanned with no callback, so this query returns at once and a later query
        // sees the corrected store.
        MediaScannerConnection.scanFile(getApplicationContext(), scanPaths, null, null);
        return mediaList;
    }

    /**
     * Closes the screen when mediaItems is empty and returns true, so callers skip any adapter
     * work; with items it returns false and changes nothing.
     */
    private boolean finishIfEmpty() {
        boolean empty = false;
        if (mediaItems.size() <= 0) {
            finish();
            empty = true;
        }
        return empty;
    }

    /**
     * A single selected item goes through GalleryUtils.shareMedia; two or more go through
     * shareItems as one multiple-send.
     */
    private void shareSelected() {
        List<MediaItem> selected = getSelectedItems();
        if (selected.size() <= 1) {
            GalleryUtils.shareMedia(selected.get(0), MediaActivity.this);
            return;
        }
        shareItems(selected);
    }

    /**
     * The grid's array may hold false entries for positions that were unchecked, so only true
     * values are taken. Its keys are kept in ascending order, so the result follows grid order.
     */
    private List<MediaItem> getSelectedItems() {
        List<MediaItem> selectedItems = new ArrayList<>();
        SparseBooleanArray checked = gridView.getCheckedItemPositions();
        int len = checked.size();
        for (int i = 0; i < len; i++) {
            if (checked.valueAt(i)) {
                int pos = checked.keyAt(i);
                selectedItems.add(mediaItems.get(pos));
            }
        }
        return selectedItems;
    }

    private void showDeleteConfirm() {
        // A copy, since ending the selection clears the grid's own array before OK is pressed.
        checkedPositions = gridView.getCheckedItemPositions().clone();
        checkedSize = checkedPositions.size();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle("Are you sure want to delete ?");
        // Null listeners here are replaced after show, since the buttons exist only then. A
        // listener set directly on a button also stops the dialog's automatic dismiss, which is
        // why each handler dismisses it itself.
        dialogBuilder.setPositiveButton(R.string.ok, null);
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = dialogBuilder.create();
        try {
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // The paths are added before either task branch, so queryMedia already hides
                    // them even when DeleteTask does not start here.
                    for (int i = 0; i < checkedSize; i++) {
                        if (checkedPositions.valueAt(i)) {
                            int pos = checkedPositions.keyAt(i);
                            String path = mediaItems.get(pos).getPath();

                            pendingDeletePaths.add(path);
                        }
                    }

                    /*For sdcard delete*/

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            GalleryHelper.sdCardPath = AlbumUtils.getSdCardPath(getApplicationContext());
                        } catch (Exception e) {
                        }
                    }

                    // A folder under the SD-card root needs tree access: access is requested each
                    // time, and DeleteTask starts only when access had already been granted.
                    // Otherwise the paths stay in pendingDeletePaths and the grant arrives later
                    // through onActivityResult.
                    if (GalleryHelper.sdCardPath != null && MainActivity.selectedDirectory.contains(GalleryHelper.sdCardPath)) {
                        AlbumUtils.requestSdCardAccess(MediaActivity.this);

                        if (PreferenceHelper.isPermissionGranted(MediaActivity.this)) {
                            new DeleteTask().execute(new String[0]);
                        }

                    } else {
                        new DeleteTask().execute(new String[0]);
                    }
                } catch (Exception e) {
                }

            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties pendingDeletePaths, including any paths left by an earlier confirmed
                // delete that did not start, so those items show again on the next query.
                pendingDeletePaths.clear();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Pushes mediaItems into the existing adapter without rebuilding it, or closes the screen when
     * the list is empty. It needs loadMediaList to have installed a PhotoVideoAdapter; otherwise
     * the cast or call fails and is absorbed.
     */
    private void refreshAdapter() {
        try {
            if (!finishIfEmpty()) {
                PhotoVideoAdapter adapter = (PhotoVideoAdapter) gridView.getAdapter();
                adapter.setItems(mediaItems);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Adds a new banner view to bannerContainer and starts loading it; the listener callbacks take
     * no action, and onDestroy releases the view.
     */
    public void loadAd() {

        adView = new AdView(this, "YOUR_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.setAdListener(new com.facebook.ads.AbstractAdListener() {

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        try {
            adView.loadAd();
        } catch (Exception e) {
        }

    }

    /**
     * Returns true when destPath lies under the SD-card root, and the caller then skips the plain
     * CopyTask or MoveTask. In that case access is requested, and PasteTask starts only if access
     * was granted earlier, with operation stored as the pending kind PasteTask reads; "delete"
     * never starts it. Off the SD card it returns false and does nothing.
     */
    public boolean handlePasteOperation(final String destPath,
                                        final Activity activity,
                                        final String operation,
                                        String filePath) {

        boolean found = false;

        // sdCardPath is refreshed only on API 21 and up; below that the value already held in
        // GalleryHelper is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                GalleryHelper.sdCardPath = AlbumUtils.getSdCardPath(this);
            } catch (Exception e) {
            }
        }

        if (GalleryHelper.sdCardPath != null && destPath.contains(GalleryHelper.sdCardPath)) {

            found = true;

            AlbumUtils.requestSdCardAccess(this);

            if (PreferenceHelper.isPermissionGranted(this)) {
                try {
                    if (!operation.equals("delete")) {
                        AppSettings.pendingOperation = operation;
                        new PasteTask().execute(new String[0]);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return found;
    }


    /**
     * Rescans the folder from the launching intent; the scan callbacks in onPathScanned requery,
     * refresh the grid and show the paste or move toast. A failure to start the scan is absorbed.
     */
    public void reloadCurrentDirectory() {
        String currentDirPath = getIntent().getStringExtra("directory");
        try {
            scanFolder(currentDirPath);
        } catch (Exception e) {
        }


    }


    /**
     * programmaticCheck is raised before each setItemChecked so onItemCheckedStateChanged skips
     * its own increment; this loop does the counting instead, from zero and before each check,
     * so the count matches the checked items at every step.
     */
    public void selectAll() {

        checkedCount = 0;

        if (mediaItems != null) {
            for (int i = 0; i < mediaItems.size(); i++) {
                programmaticCheck = true;
                checkedCount++;
                gridView.setItemChecked(i, true);
            }
        }

    }

    /**
     * Fills the clipboard used by Paste and records copy as the pending kind. The toast counts
     * the items copied.
     */
    public void copySelected() {
        SparseBooleanArray checked = gridView.getCheckedItemPositions();
        int len = checked.size();

        copiedPaths = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            if (checked.valueAt(i)) {
                int pos = checked.keyAt(i);
                String targetPath = mediaItems.get(pos).getPath();
                flag = Boolean.parseBoolean(targetPath);
                copyPath = targetPath;
                copiedPaths.add(targetPath);
                copyCount++;
            }
        }


        // commit writes synchronously, so the copy marker is stored before the user can reach
        // Paste.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("url_c", 0);  //0-> means copy value
        editor.commit();

        if (GalleryUtils.isActivityAlive(MediaActivity.this)) {
            Toast.makeText(getApplicationContext(), "Copied " + copiedPaths.size() + " items", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fills the move clipboard and stores 1 as the pending kind; unlike copy it shows no toast.
     * Both lists may be set at once, and "url_c" decides which one Paste uses.
     */
    public void moveSelected() {
        SparseBooleanArray checked = gridView.getCheckedItemPositions();
        int len = checked.size();

        movedPaths = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            if (checked.valueAt(i)) {
                int pos = checked.keyAt(i);
                String targetPath = mediaItems.get(pos).getPath();
                movePath = targetPath;
                movedPaths.add(targetPath);
                moveCounter++;
            }
        }


        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("url_c", 1);  //1-> means move value
        editor.commit();

    }


    /**
     * Reloads after a sort change; loadMediaList rebuilds the adapter only if the re-sorted list's
     * string form differs from the current one.
     */
    @Override
    public void onSortChanged() {
        try {
            loadMediaList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each selection action reads the grid's checked positions before mode.finish, because ending
     * the mode clears them. Unknown ids return false so other handlers can take them.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {   //select menu options
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.cab_delete:
                try {
                    toolbar.setVisibility(View.VISIBLE);
                    showDeleteConfirm();
                    mode.finish();
                } catch (Exception e) {
                }

                break;
            case R.id.cab_share:
                try {
                    toolbar.setVisibility(View.VISIBLE);
                    shareSelected();
                    mode.finish();
                } catch (Exception e) {

                }
                break;
            case R.id.cab_copy:
                try {
                    toolbar.setVisibility(View.VISIBLE);
                    copySelected();
                    mode.finish();
                } catch (Exception e1) {
                }
                break;

            case R.id.cab_move:
                try {
                    toolbar.setVisibility(View.VISIBLE);
                    moveSelected();
                    mode.finish();
                } catch (Exception e1) {
                }
                break;
            case R.id.select_all:

                try {
                    toolbar.setVisibility(View.VISIBLE);
                    // A second tap ends the mode, which also unchecks every item and resets the
                    // count.
                    if (AppSettings.allSelected) {
                        actionMenu.getItem(0).setIcon(ContextCompat.getDrawable(MediaActivity.this, R.drawable.ic_action_select_all_off));
                        AppSettings.allSelected = false;
                        mode.finish();
                    } else {
                        selectAll();
                        // The icon and flag are set after selectAll returns: each check inside it
                        // calls mode.invalidate and so onPrepareActionMode, which turns both off
                        // again.
                        actionMenu.getItem(0).setIcon(ContextCompat.getDrawable(MediaActivity.this, R.drawable.ic_action_select_all_on));
                        AppSettings.allSelected = true;
                    }
                } catch (Exception e) {
                }
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }


    /**
     * Handles the folder picker started by openDocumentTree. Only the SD card's root is accepted;
     * its tree URI is saved and the permission flag set, which later SD-card deletes and pastes
     * check. Any other folder shows a toast and reopens the picker, so the cycle ends when the
     * root is picked or the picker is cancelled, since a cancel is not RESULT_OK.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            if (data != null) {
                Uri treeUri = data.getData();

                try {
                    if (AlbumUtils.isSdCardRoot(data.getData())) {
                        PreferenceHelper.grantPermission(getApplicationContext());
                        AlbumUtils.saveTreeUri(getApplicationContext(), treeUri);

                        if (GalleryUtils.isActivityAlive(MediaActivity.this)) {
                            Toast.makeText(MediaActivity.this, R.string.got_permission_wr_sdcard, Toast.LENGTH_LONG).show();
                        }

                    } else {
                    /*not root*/
                        if (GalleryUtils.isActivityAlive(MediaActivity.this)) {
                            Toast.makeText(MediaActivity.this, "Did not select root, Please select root of SD Card", Toast.LENGTH_SHORT).show();
                        }
                        openDocumentTree(MediaActivity.this);
                    }
                } catch (Exception e) {
                }
            }

        }
    }

    @Override
    public void onBackPressed() {   //press back key

        // super runs first, so the screen is already finishing when the interstitial is requested.
        super.onBackPressed();

        if (InterstitialAds.isOnline(getApplicationContext())) {
            try {
                // Shows the interstitial only while isNativeAndFbAds is false and the back-press
                // ad is enabled in AppSettings.
                if (!PreferenceHelper.isNativeAndFbAds(getApplicationContext()) && AppSettings.adOnBackEnabled) {
                    InterstitialAds.showInterstitial(getApplicationContext());
                }
            } catch (Exception e) {
            }

        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        // Views and intent extras must be read before setupBanner uses mainLayout and
        // bannerContainer; the media list itself is loaded later, in onResume.
        initViews();
        setupBanner();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {   //delete,share menu option on selection

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.cab_media, menu);
        // Kept so onActionItemClicked can swap the select-all icon.
        actionMenu = menu;
        return true;
    }

    /**
     * Builds the more-apps dialog for id 0 and returns null for any other id. The recycler,
     * progress bar and header image go into AppSettings statics, and MoreAppsLoader.loadMoreApps
     * is started while the progress bar is visible.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case 0:
                LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.moreapp_dailog, (ViewGroup) findViewById(R.id.ll_root));
                AppSettings.moreAppsRecycler = (RecyclerView) layout.findViewById(R.id.recycler_more);
                AppSettings.moreAppsRecycler.setHasFixedSize(true);
                AppSettings.moreAppsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
                AppSettings.moreAppsProgress = (ProgressBar) layout.findViewById(R.id.pb);
                AppSettings.moreAppsProgress.setVisibility(View.VISIBLE);
                MoreAppsLoader.loadMoreApps(getApplicationContext());
                AppSettings.moreAppsImage = (ImageView) layout.findViewById(R.id.main_img);
                try {
                    AppSettings.moreAppsImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (InterstitialAds.isOnline(getApplicationContext())) {
                                // Opens the link of the first banner app, only when online and at
                                // least one app was loaded.
                                if (MoreAppsLoader.bannerApps != null && !MoreAppsLoader.bannerApps.isEmpty()) {
                                    MediaActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MoreAppsLoader.bannerApps.get(0).getLinkPath())));
                                }

                            } else {
                                if (GalleryUtils.isActivityAlive(MediaActivity.this)) {
                                    Toast.makeText(MediaActivity.this.getApplicationContext(), "Please, Check your internet connection", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    });
                } catch (Exception e) {

                }

                ImageView close = (ImageView) layout.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (moreAppDialog != null && moreAppDialog.isShowing()) {
                            moreAppDialog.dismiss();
                        }
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                moreAppDialog = builder.create();
                // Not cancelable, so back or an outside tap does not close it; only the close
                // image does.
                moreAppDialog.setCancelable(false);
                break;
            default:
                moreAppDialog = null;
                break;
        }

        return moreAppDialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        // adView stays null when setupBanner never loaded a banner, for example when offline.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the selection restores the toolbar hidden while it ran, and resets the count and
        // the select-all flag.
        toolbar.setVisibility(View.VISIBLE);
        AppSettings.allSelected = false;
        checkedCount = 0;
    }

    /**
     * Keeps checkedCount in step with the grid: a user check adds one, a check from selectAll only
     * consumes programmaticCheck, and any uncheck subtracts one. At zero the title keeps its last
     * value.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        toolbar.setVisibility(View.GONE);
        try {
            if (checked) {
                if (programmaticCheck) {
                    programmaticCheck = false;
                } else {
                    checkedCount++;
                }

            } else {
                checkedCount--;
            }

            if (checkedCount > 0) {
                mode.setTitle(String.valueOf(checkedCount));
            }
            // invalidate makes the mode call onPrepareActionMode again, which resets the
            // select-all flag and icon.
            mode.invalidate();
        } catch (Exception e) {
        }

    }

    /**
     * In pick mode the plain file path is returned as the result data with RESULT_OK. In wallpaper
     * mode the file becomes the wallpaper and RESULT_OK is returned. Otherwise images open in
     * ViewPagerActivity and videos through ACTION_VIEW, after an interstitial when that is enabled.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   //click on single media item

        try {
            String path = mediaItems.get(position).getPath();
            selectedPath = path;
            selectedPosition = position;
            // Static; the name after the last slash, so "/x/DCIM/a.jpg" gives "a.jpg".
            currentFileName = path.substring(path.lastIndexOf("/") + 1);
            if (isImagePickMode || isVideoPickMode || isAnyPickMode) {
                Intent resultIntent = new Intent();
                // Uri.parse of a plain path gives a URI with no scheme; the caller receives the
                // path itself as the data.
                resultIntent.setData(Uri.parse(path));
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else if (isWallpaperMode) {
                // Any exception from decoding or setting the wallpaper is absorbed, and the screen
                // then stays open because finish is not reached.
                WallpaperManager.getInstance(this).setBitmap(BitmapFactory.decodeFile(path));
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // Mode 0 means images, which open in the pager viewer with the path as "medium";
                // any other mode is treated as video.
                if (MainActivity.mediaType == 0) {
                    Intent viewPagerIntent = new Intent(this, ViewPagerActivity.class);
                    viewPagerIntent.putExtra("medium", path);
                    viewPagerIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(viewPagerIntent);
                } else {
                    if (AppSettings.adOnVideoEnabled) {
                        InterstitialAds.showInterstitial(getApplicationContext());
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // As in shareItems: a content URI from API 24 on, a file URI before.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(path)), "video/*");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                    }
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {

            case R.id.morefd:
                try {
                    showGiftAd();
                } catch (Exception e) {
                }
                break;
            case R.id.sort:
                try {
                    showSortDialog();
                } catch (Exception e) {
                }

                break;
            case R.id.paste:

                // Paste needs a copy or move list from this or an earlier MediaActivity; without
                // one it only shows a toast.
                if (copiedPaths != null || movedPaths != null) {

                    try {

                        // 0 pastes as a copy and 1 as a move into MainActivity.selectedDirectory.
                        // The SD-card route is tried first, and the plain task runs only when the
                        // destination is not on the SD card; any other stored value does nothing.
                        int result = (prefs.getInt("url_c", initialValue));  //0-> means copy value
                        if (result == 0) {


                            if (!handlePasteOperation(MainActivity.selectedDirectory, MediaActivity.this, "copy", "")) {
                                new CopyTask().execute(new String[0]);
                            }

                        } else {

                            if (result == 1 && !handlePasteOperation(MainActivity.selectedDirectory, MediaActivity.this, "move", "")) {
                                new MoveTask().execute(new String[0]);
                            }
                        }


                    } catch (Exception e) {
                    }


                } else {
                    if (GalleryUtils.isActivityAlive(MediaActivity.this)) {
                        Toast.makeText(getApplicationContext(), "Please, Copy items", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }



    @Override
    protected void onPause() {
        super.onPause();
        // The grid state is kept only across configuration changes; on any other pause it is
        // cleared, so a later resume does not restore an old position.
        if (gridView != null && isChangingConfigurations()) {
            listState = gridView.onSaveInstanceState();
        } else {
            listState = null;
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Runs on every invalidate, so each check change turns select-all off. Returning false
        // reports that the menu was not changed.
        AppSettings.allSelected = false;
        menu.getItem(0).setIcon(ContextCompat.getDrawable(MediaActivity.this, R.drawable.ic_action_select_all_off));
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // The theme color is applied on every resume, so a color changed on another screen shows
        // when returning here.
        toolbar.setBackgroundColor(AppSettings.themeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppSettings.themeColor);
        }
        try {
            // Reloads on every resume, so changes made in the viewer or elsewhere appear; the
            // scroll state is restored after the load so it applies to the current adapter.
            checkPermissionAndLoad();
        } catch (Exception e) {
        }
        if (listState != null && gridView != null) {
            gridView.onRestoreInstanceState(listState);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (showSnackbar) {
        }
        // Returns false so touches still reach the grid's own click and selection handling.
        return false;
    }

    /**
     * Copies each copied path into MainActivity.selectedDirectory under its own file name on a
     * background thread, behind a non-cancelable dialog, then rescans the folder this screen
     * shows. A file whose copy throws is skipped and the loop goes on with the next.
     */
    class CopyTask extends AsyncTask {

        protected String copyFiles(String... params) {

            try {
                for (int i = 0; i < copiedPaths.size(); i++) {

                    copyPath = copiedPaths.get(i);
                    destinationPath = MainActivity.selectedDirectory + "/" +
                            copyPath.substring(copyPath.lastIndexOf("/") + 1);

                    // Pasting a file into its own folder would open it for writing over itself, so
                    // equal paths are skipped: "/x/a.jpg" into "/x" gives "/x/a.jpg". Any other
                    // file already at the destination is overwritten, since FileOutputStream
                    // truncates it.
                    if (!copyPath.equals(destinationPath)) {

                        try {
                            copyInput = new FileInputStream(copyPath);
                            copyOutput = new FileOutputStream(destinationPath);
                            copyBuffer = new byte[1024];

                            // read returns -1 at end of file, which ends the loop; each pass moves
                            // at most 1024 bytes.
                            while ((copyBytesRead = copyInput.read(copyBuffer)) > 0) {
                                copyOutput.write(copyBuffer, 0, copyBytesRead);
                            }
                            copyOutput.flush();
                            copyOutput.close();
                            copyInput.close();

                        } catch (Exception ex) {
                            // A stream the failed file did not open is the previous, closed one.
                            try {
                                copyInput.close();
                                copyOutput.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

            } catch (Exception e) {
            }


            return null;
        }

        /**
         * Runs on the UI thread. lastPasteWasCopy is set before the scan so onPathScanned picks
         * the copy toast; the clipboard lists are emptied there, not here.
         */
        protected void onCopyFinished(String results) {
            AppSettings.lastPasteWasCopy = true;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String currentDirPath = getIntent().getStringExtra("directory");
            try {
                scanFolder(currentDirPath);
            } catch (Exception e) {
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MediaActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            try {
                if (!isFinishing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }


        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute passes a String array through the untyped AsyncTask, so this cast holds.
            return copyFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onCopyFinished((String) result);
        }
    }

    /**
     * Works like CopyTask, then deletes each source once its copy has been written and closed; if
     * the copy throws, the source stays where it was.
     */
    class MoveTask extends AsyncTask {

        protected String moveFiles(String... params) {

            try {

                for (int i = 0; i < movedPaths.size(); i++) {

                    movePath = movedPaths.get(i);
                    moveFile = new File(movedPaths.get(i));

                    moveDestinationPath = MainActivity.selectedDirectory + "/" +
                            movePath.substring(movePath.lastIndexOf("/") + 1);
                    if (!movePath.equals(moveDestinationPath)) {

                        try {

                            moveInput = new FileInputStream(movePath);
                            moveOutput = new FileOutputStream(moveDestinationPath);
                            moveBuffer = new byte[1024];

                            while ((moveBytesRead = moveInput.read(moveBuffer)) > 0) {
                                moveOutput.write(moveBuffer, 0, moveBytesRead);
                            }
                            moveOutput.flush();
                            moveOutput.close();
                            moveInput.close();
                            File from = new File(movePath);
                            from.delete();

                        } catch (Exception ex) {
                            // A stream the failed file did not open is the previous, closed one.
                            try {
                                moveInput.close();
                                moveOutput.close();
                            } catch (Exception e) {
                            }
                        }

                    }

                }

            } catch (Exception e) {
            }


            return null;
        }

        protected void onMoveFinished(String results) {
            // Set before the scan so onPathScanned shows the move toast rather than the paste
            // toast.
            AppSettings.lastPasteWasCopy = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String currentDirPath = getIntent().getStringExtra("directory");
            try {
                scanFolder(currentDirPath);
            } catch (Exception e) {
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MediaActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            try {
                if (!isFinishing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return moveFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onMoveFinished((String) result);
        }
    }


    /**
     * Copies or moves to an SD-card folder through AlbumUtils, for the kind stored in
     * AppSettings.pendingOperation, scanning each target that succeeds and reporting progress to a
     * horizontal dialog.
     */
    class PasteTask extends AsyncTask {

        protected String transferFiles(String... params) {

            try {

                if (AppSettings.pendingOperation != null) {

                    if (AppSettings.pendingOperation.equals("copy")) {

                        // The pending kind is cleared before the loop, so a second run without a
                        // new handlePasteOperation call does nothing.
                        AppSettings.pendingOperation = null;

                        for (int i = 0; i < copiedPaths.size(); i++) {
                            copyPath = copiedPaths.get(i);
                            if (AlbumUtils.copyToSdCard(getApplicationContext(), new File(copyPath), new File(MainActivity.selectedDirectory))) {
                                AlbumUtils.scanPaths(getApplicationContext(), new String[]{PathUtils.getTargetPath(copyPath, MainActivity.selectedDirectory)});
                            }

                            // Reported after item i finishes, as i*100/size in integer math: for 4
                            // files 0, 25, 50 and 75. The dialog is dismissed without showing 100.
                            publishProgress(new Integer[]{i * 100 / copiedPaths.size()});

                        }


                        // Set on the worker thread once the loop ends; onPathScanned reads it to
                        // choose the toast wording.
                        AppSettings.lastPasteWasCopy = true;

                    } else if (AppSettings.pendingOperation.equals("move")) {

                        AppSettings.pendingOperation = null;

                        for (int i = 0; i < movedPaths.size(); i++) {
                            movePath = movedPaths.get(i);


                            if (AlbumUtils.moveToSdCard(getApplicationContext(), new File(movePath), new File(MainActivity.selectedDirectory))) {
                                AlbumUtils.scanPaths(getApplicationContext(), new String[]{PathUtils.getTargetPath(movePath, MainActivity.selectedDirectory)});
                            }
                            publishProgress(new Integer[]{i * 100 / movedPaths.size()});

                        }
                        AppSettings.lastPasteWasCopy = false;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Empties both clipboard lists, closes the dialog and rescans the current folder; the
         * scan's second directory completion shows the toast chosen by lastPasteWasCopy.
         */
        protected void onTransferFinished(String results) {

        /*clear list*/
            try {
                if (copiedPaths != null) {
                    copiedPaths.clear();
                }
                copiedPaths = null;
                movedPaths = null;


                if (pasteProgressDialog != null && pasteProgressDialog.isShowing()) {
                    pasteProgressDialog.dismiss();
                }


            /*force refresh continue*/
                reloadCurrentDirectory();
            } catch (Exception e) {
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pasteProgressDialog = new ProgressDialog(MediaActivity.this);
            pasteProgressDialog.setMessage("Please wait...");
            pasteProgressDialog.setIndeterminate(false);
            pasteProgressDialog.setCancelable(false);
            pasteProgressDialog.setMax(100);
            pasteProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            try {
                if (!isFinishing()) {
                    pasteProgressDialog.show();
                }
            } catch (Exception e) {
            }

        }

        /**
         * Called through onProgressUpdate on the UI thread with the single percentage
         * publishProgress sent.
         */
        protected void updateTransferProgress(Integer... values) {

            if (pasteProgressDialog != null && pasteProgressDialog.isShowing()) {
                pasteProgressDialog.setProgress(values[0]);
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return transferFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTransferFinished((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateTransferProgress((Integer[]) values);
        }
    }

    /**
     * Deletes every path in pendingDeletePaths on a background thread with a horizontal progress
     * dialog, then clears the list and requeries through showDeletedSnackbar.
     */
    class DeleteTask extends AsyncTask {

        protected String deleteFiles(String... params) {

            deletedCount = 0;
            try {
                for (int i = 0; i < pendingDeletePaths.size(); i++) {

                    try {

                        File file = new File(pendingDeletePaths.get(i));
                        // Counted before the delete is tried, so deletedCount is the number of
                        // paths attempted.
                        deletedCount++;

                        // With SD-card tree access granted, every path goes through
                        // AlbumUtils.deleteOnSdCard and its MediaStore row is removed on success.
                        // Without it a plain File.delete is used, and queryMedia later hands the
                        // stale row to the scanner.
                        if (PreferenceHelper.isPermissionGranted(getApplicationContext())) {
                            try {
                                if (AlbumUtils.deleteOnSdCard(MediaActivity.this, file)) {

                                    try {
                                        getContentResolver().delete(GalleryHelper.filesUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
                                    } catch (Exception e) {
                                        e.toString();
                                    }

                                }
                            } catch (Exception e) {
                            }
                        } else {
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        // Same percentage scheme as PasteTask: for 5 files 0, 20, 40, 60 and 80.
                        publishProgress(new Integer[]{i * 100 / pendingDeletePaths.size()});

                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }


            return null;
        }

        protected void onDeleteFinished(String result) {

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    GalleryUtils.showToast(MediaActivity.this, R.string.deleting);
                }

                // Cleared before the requery, so a file that could not be deleted shows in the
                // grid again.
                pendingDeletePaths.clear();

                showDeletedSnackbar(deletedCount);
            } catch (Exception e) {
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MediaActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            try {
                if (!isFinishing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }

        }

        /**
         * Runs on the UI thread through onProgressUpdate; values holds the one percentage
         * publishProgress sent.
         */
        protected void updateProgress(Integer... values) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(values[0]);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return deleteFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDeleteFinished((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }
    }
}
