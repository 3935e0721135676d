/*
 * Shows the images or videos that sit directly inside one folder, chosen by the "directory" intent
 * extra and MainActivity.mediaType, in a grid filled from a MediaStore query, and lets the user
 * pick items to copy or move into a new album. Loading goes through loadAlbumItems, whose result
 * reloadAlbumList and refreshAfterScan store in the static albumItems before the adapter is
 * rebuilt or refreshed; an empty result deletes the folder if it is empty and closes the screen.
 * In the multi-choice action mode, copySelected or moveSelected append the checked paths to
 * AlbumActivity's shared lists and save the mode as "album_c" in preferences. The Done button then
 * runs CopyAlbumTask or MoveAlbumTask, which write into MainActivity.newAlbumPath, rescan the
 * folder and return to MainActivity after the second directory callback. Much of this state lives
 * in static fields here and in MainActivity, AlbumActivity, AppSettings and GalleryHelper, so the
 * order of these calls matters.
 */
package com.android.album.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.album.adapter.PhotoVideoAdapter;
import com.android.gallery.AppSettings;
import com.android.gallery.GalleryHelper;
import com.android.gallery.GalleryPrefs;
import com.android.gallery.GalleryUtils;
import com.android.gallery.model.MediaItem;
import com.android.gallery.sorting.SortDialogBuilder;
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
 * The activity is its own listener for pull-to-refresh, the Done click, grid touches, multi-choice
 * checks, item clicks and sort changes, so all of these callbacks share its fields.
 */
public class AlbumMediaActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener,
        AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener, SortDialogBuilder.OnSortChangedListener {

    /**
     * Log tag used when loadAlbumItems logs the content URI it chose.
     */
    public static final String TAG = AlbumMediaActivity.class.getSimpleName();

    GridView mediaGrid;
    SwipeRefreshLayout refreshLayout;
    /**
     * Items now shown; onCreate starts it as an empty list so the first reloadAlbumList has a list
     * to compare against.
     */
    public static List<MediaItem> albumItems;
    /**
     * Holds the same list object that loadAlbumItems last returned.
     */
    public static List<MediaItem> lastLoadedItems;
    /**
     * Grid scroll state saved in onPause only across a configuration change and restored in
     * onResume; null otherwise.
     */
    public static Parcelable listState;
    public static boolean touchBlocked;
    public static boolean pickImagesOnly;
    public static boolean pickVideosOnly;
    public static boolean pickAnyMedia;
    /**
     * Folder whose direct children are listed; it is both the MediaStore LIKE prefix and the
     * literal part of the child-path regex in loadAlbumItems.
     */
    public static String albumDirectory;

    ImageView doneButton;
    Toolbar toolbar;
    private Menu actionMenu;
    private ProgressDialog progressDialog;
    public static GalleryPrefs galleryPrefs;
    /**
     * Number of checked items shown as the action mode title; kept by onItemCheckedStateChanged
     * and selectAll and reset to 0 when the mode ends.
     */
    public static int selectedCount;
    /**
     * Paths that loadAlbumItems leaves out; created empty in onCreate before any load.
     */
    public static List<String> excludedPaths;

    /**
     * Null until copySelected runs; onClick treats null here and in movePaths as nothing to paste.
     */
    public static List<String> copiedPaths;
    /**
     * Set by moveSelected; its size bounds the loop in MoveAlbumTask.
     */
    public static List<String> movePaths;
    public static String copySourcePath;
    public static String currentMoveSource;
    public static String copyTargetPath;
    public static String moveTargetPath;
    public static String copyFileName;
    public static String moveFileName;
    public static List<String> copiedSourcePaths;
    public static List<String> movedPaths;
    /**
     * Preferences file whose album_c key records the pending operation: 0 for copy, 1 for move.
     */
    public static SharedPreferences prefs;
    /**
     * Chosen in loadAlbumItems from MainActivity.mediaType; for any other type it keeps the URI
     * from the previous load.
     */
    public static Uri albumUri = null;
    static File copySourceFile;
    File moveSourceFile;
    static InputStream copyInput;
    static InputStream moveInput;
    static OutputStream copyOutput;
    static OutputStream moveOutput;
    static int copyBytesRead;
    static int moveBytesRead;
    byte[] copyBuffer;
    byte[] moveBuffer;
    public String copySource;
    public String moveSourcePath;
    public int copiedCount = 0;
    public int movedCount = 0;
    boolean selectAllInProgress = false;
    RelativeLayout doneContainer;

    /**
     * Builds the paths of one directory level and recurses into each subdirectory before issuing
     * this level's scan, so deeper levels are requested first, with one scanFile request per
     * directory. The caller must pass a directory: onRefresh checks isDirectory because
     * children.length needs a non-null listing.
     */
    private void scanFilesRecursively(File root) {
        File[] children = root.listFiles();
        String[] paths = new String[children.length];
        int pathPos=0;
        for (File f : root.listFiles()) {
            paths[pathPos] = f.getPath();
            pathPos++;
            if (f.isDirectory()) {
                scanFilesRecursively(f);
            }
        }
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, null);
    }

    /**
     * Resets GalleryHelper.operationState to 0 and asks the media scanner for the folder, each
     * child and the folder again; every completed path goes to refreshAfterScan. Any exception,
     * such as a null listing for a missing folder, ends the method without a scan.
     */
    private void scanAlbumFolder(String folderPath) {
        try {
            GalleryHelper.operationState = 0;
            File newAlbum = new File(folderPath);
            List<String> paths = new ArrayList<>();
            paths.add(newAlbum.getAbsolutePath());
            File[] files = newAlbum.listFiles();
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
            paths.add(newAlbum.getAbsolutePath());
            String[] items = paths.toArray(new String[paths.size()]);

            MediaScannerConnection.scanFile(getApplicationContext(), items, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            refreshAfterScan(path);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Only directory reports act; file reports are ignored. The scanner callback may arrive off
     * the UI thread, so the MediaStore reload runs here and only view work and navigation are
     * posted. With operationState reset to 0, the first directory report sets it to 1 and the
     * second sets it back to 0 and leaves.
     */
    private void refreshAfterScan(String scannedPath) {
        if (new File(scannedPath).isDirectory()) {
            albumItems = loadAlbumItems();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAdapter();
                    mediaGrid.requestLayout();
                    // the album folder itself is reported twice; finish on the second report
                    if (GalleryHelper.operationState == 0) {
                        GalleryHelper.operationState = 1;
                    } else {
                        GalleryHelper.operationState = 0;
                        // The album is filled: the next album starts with nothing to paste.
                        copiedPaths = null;
                        movePaths = null;
                        // copyMode is set by the task that finished: true after CopyAlbumTask,
                        // false after MoveAlbumTask.
                        if (AppSettings.copyMode) {
                            Toast.makeText(AlbumMediaActivity.this, "Album paste successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AlbumMediaActivity.this, "Album moved successfully", Toast.LENGTH_SHORT).show();
                        }
                        // Finishing after starting MainActivity keeps this screen out of the back
                        // stack.
                        Intent intent = new Intent(AlbumMediaActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }


    /**
     * Runs on each onResume; without storage permission the screen closes instead of querying
     * MediaStore.
     */
    private void initIfPermitted() {
        if (GalleryUtils.hasStoragePermission(getApplicationContext()))
            reloadAlbumList();
        else
            finish();

    }

    /**
     * Compares the string forms of the old and new lists; an unchanged list keeps the current
     * adapter and scroll position. On the first resume albumItems is the empty list from onCreate,
     * so a folder with no media returns early without finishing and keeps the onCreate adapter.
     */
    private void reloadAlbumList() {
        //load album files in new list
        List<MediaItem> newItems = loadAlbumItems();

        //check if item lists are different
        if (newItems.toString().equals(albumItems.toString()))
            return;

        //else update GUI
        albumItems = newItems;
        // An empty new list finishes the activity instead of building an adapter.
        if (!finishIfEmpty()) {
            PhotoVideoAdapter photoVideoAdapter = new PhotoVideoAdapter(this, albumItems);
            mediaGrid.setAdapter(photoVideoAdapter);
            mediaGrid.setOnItemClickListener(this);
            mediaGrid.setMultiChoiceModeListener(this);
            mediaGrid.setOnTouchListener(this);
            touchBlocked = false;
            // Replaces the app name set in onCreate with the folder's own name.
            getSupportActionBar().setTitle(GalleryUtils.getFileName(albumDirectory));
        }
    }

    /**
     * Deletes the folder only when it is a directory with no entries left; a folder still holding
     * other files stays.
     */
    private void deleteEmptyDirectory() {
        File directory = new File(albumDirectory);
        if (directory.isDirectory()) {
            if (directory.listFiles().length == 0)
                directory.delete();
        }
    }

    /**
     * The LIKE query returns every path starting with albumDirectory, and the regex keeps only
     * direct children: with albumDirectory /x/A, /x/A/p.jpg passes, while /x/A/sub/p.jpg and
     * /x/AB/p.jpg are dropped.
     */
    public List<MediaItem> loadAlbumItems() {
        List<MediaItem> foundItems = new ArrayList<MediaItem>();
        List<String> missingItemPaths = new ArrayList<String>();

        // The body runs once; items are marked as videos in video mode.
        for (int i = 0; i < 1; i++) {
            if (MainActivity.mediaType == 0) {
                albumUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Log.e(TAG, "album_uri1 is : " + albumUri);
            }

            if (MainActivity.mediaType == 1) {
                albumUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Log.e(TAG, "album_uri2 is : " + albumUri);
            }

            // A prefix match also returns sibling folders that share the prefix, which the regex
            // below removes.
            String[] folderSelection = new String[]{albumDirectory + "%"};
            String mediaSelection = MediaStore.MediaColumns.DATA + " like ? ";
            String[] mediaProjection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
            Cursor cursor = getContentResolver().query(albumUri, mediaProjection, mediaSelection, folderSelection, null);

            // Pattern.quote makes dots and other regex characters in the folder path match
            // literally.
            String childPattern = Pattern.quote(albumDirectory) + "/[^/]*";
            if (cursor != null && cursor.moveToFirst()) {
                int pathIx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                do {
                    String filePath = cursor.getString(pathIx);
                    if (filePath != null && filePath.matches(childPattern)) {
                        if (!excludedPaths.contains(filePath)) {
                            File file = new File(filePath);
                            // Rows whose file no longer exists are collected rather than shown, so
                            // the scan after the loop can update them.
                            if (file.exists()) {
                                long mediaDateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                                // Each item records its path, whether it is a video, its
                                // DATE_TAKEN value and its file size.
                                MediaItem mediaItem = new MediaItem(filePath, MainActivity.mediaType == 1, mediaDateTaken, file.length());
                                foundItems.add(mediaItem);
                            } else {
                                missingItemPaths.add(file.getAbsolutePath());
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        }

        // sortOrder is a static field on MediaItem, so it must be set from the stored preference
        // before Collections.sort uses the items' natural ordering.
        MediaItem.sortOrder = galleryPrefs.getSortOrder();
        Collections.sort(foundItems);

        //have system remove missing media entries from content resolver
        String[] missingPaths = missingItemPaths.toArray(new String[missingItemPaths.size()]);
        MediaScannerConnection.scanFile(getApplicationContext(), missingPaths, null, null);

        // The same list is returned and kept in lastLoadedItems, not a copy.
        lastLoadedItems = foundItems;
        return foundItems;
    }

    /**
     * Returns true after calling finish when albumItems is empty, so callers skip their adapter
     * work; the folder is deleted first only if it holds nothing at all.
     */
    public boolean finishIfEmpty() {
        boolean finish = false;
        if (albumItems.size() <= 0) {
            deleteEmptyDirectory();
            finish();
            finish = true;
        }
        return finish;
    }

    /**
     * Reuses the grid's current adapter and assumes it is a PhotoVideoAdapter.
     */
    public void refreshAdapter() {
        if (!finishIfEmpty()) {
            PhotoVideoAdapter mediaAdapter = (PhotoVideoAdapter) mediaGrid.getAdapter();
            mediaAdapter.setItems(albumItems);
        }
    }

    /**
     * Example with 3 items: the count becomes 1, 2 and 3 as positions 0 to 2 are checked, and each
     * check callback only clears the flag, so the title ends at 3.
     */
    public void selectAll() {
        selectedCount = 0;
        if (albumItems != null) {
            for (int i = 0; i < albumItems.size(); i++) {
                // The flag is set before each check so that onItemCheckedStateChanged consumes it
                // instead of incrementing the count. selectedCount is maintained here during
                // select-all, counted from zero and raised before each check.
                selectAllInProgress = true;
                selectedCount++;
                mediaGrid.setItemChecked(i, true);
            }
        }
    }

    /**
     * Appends each checked position's path to AlbumActivity.pathsToCopy without clearing it here,
     * so the toast reports the size of the whole list rather than just this selection.
     */
    public void copySelected() {
        // The sparse array can hold false entries for positions that were unchecked, hence the
        // valueAt test.
        SparseBooleanArray checked = mediaGrid.getCheckedItemPositions();
        int size = checked.size();
        for (int i = 0; i < size; i++) {
            if (checked.valueAt(i)) {
                int position = checked.keyAt(i);
                copySourcePath = albumItems.get(position).getPath();
                AlbumActivity.pathsToCopy.add(copySourcePath);
                copiedCount++;
            }
        }

        //save settings
        SharedPreferences.Editor prefedit = AlbumMediaActivity.prefs.edit();
        // album_c 0 tells onClick to run CopyAlbumTask; commit writes it synchronously.
        prefedit.putInt("album_c", 0);
        prefedit.commit();
        // The new ArrayList is replaced at once; the result is that copiedPaths becomes non-null
        // and is the same list as AlbumActivity.pathsToCopy.
        copiedPaths = new ArrayList<String>();
        copiedPaths = AlbumActivity.pathsToCopy;
        Toast.makeText(getApplicationContext(), "Copied " + AlbumActivity.pathsToCopy.size() + " items", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does the same as copySelected for moves, appending to AlbumActivity.pathsToMove and saving
     * album_c as 1, but shows no toast.
     */
    public void moveSelected() {
        SparseBooleanArray checked = mediaGrid.getCheckedItemPositions();
        int size = checked.size();
        for (int i = 0; i < size; i++) {
            if (checked.valueAt(i)) {
                int position = checked.keyAt(i);
                currentMoveSource = albumItems.get(position).getPath();
                AlbumActivity.pathsToMove.add(currentMoveSource);
                movedCount++;
            }
        }

        //save settings
        SharedPreferences.Editor prefedit = AlbumMediaActivity.prefs.edit();
        prefedit.putInt("album_c", 1);
        prefedit.commit();

        movePaths = new ArrayList<String>();
        movePaths = AlbumActivity.pathsToMove;
    }


    /**
     * Reloads so loadAlbumItems reads the sort order now stored in galleryPrefs.
     */
    @Override
    public void onSortChanged() {
        reloadAlbumList();
    }

    /**
     * Copy and move record the checked items and then end the action mode, which calls
     * onDestroyActionMode; unknown items return false so they are handled elsewhere.
     */
    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        //process selected items
        boolean consumed = true;

        switch (item.getItemId()) {

            case R.id.cab_album_copy:
                toolbar.setVisibility(View.VISIBLE);
                copySelected();
                mode.finish();
                break;

            case R.id.cab_album_move:
                toolbar.setVisibility(View.VISIBLE);
                moveSelected();
                mode.finish();
                break;

            // Select-all toggles on AppSettings.selectAllEnabled and treats the first action menu
            // item as its button; any exception is swallowed.
            case R.id.select_allalbum:
                try {
                    toolbar.setVisibility(View.VISIBLE);
                    if (AppSettings.selectAllEnabled) {
                        actionMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_select_all_off));
                        AppSettings.selectAllEnabled = false;
                        mode.finish();
                    } else {
                        // selectAll runs before the icon and flag are set, because each check
                        // invalidates the mode and onPrepareActionMode turns them off again.
                        selectAll();
                        actionMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_select_all_on));
                        AppSettings.selectAllEnabled = true;
                    }
                } catch (Exception e) {
                }

                break;

            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    /**
     * With copiedPaths and movePaths both null, Done only shows a hint naming
     * MainActivity.newAlbumName.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.album_btnDone:
                if ((copiedPaths == null) && (movePaths == null)) {
                    Toast.makeText(getApplicationContext(), "Please, Copy items for " + MainActivity.newAlbumName, Toast.LENGTH_SHORT).show();
                } else {
                    // A stored 0, or no stored value, runs CopyAlbumTask; a stored 1 runs
                    // MoveAlbumTask.
                    int status = prefs.getInt("album_c", 0);
                    if (status == 0) {
                        new CopyAlbumTask().execute(new String[0]);
                    } else {
                        if (prefs.getInt("album_c", 1) == 1) {
                            new MoveAlbumTask().execute(new String[0]);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reads the intent extras and wires listeners but loads nothing; the first load happens in
     * onResume through initIfPermitted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_media);
        galleryPrefs = GalleryPrefs.getInstance(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("  " + getResources().getString(R.string.app_name));
        getSupportActionBar().setIcon(R.drawable.toolbar_icon);

        mediaGrid = (GridView) findViewById(R.id.album_media_grid);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.album_media_holder);
        doneButton = (ImageView) findViewById(R.id.album_btnDone);
        doneContainer = (RelativeLayout) findViewById(R.id.rl_done);
        // Stored in a static field so copySelected, moveSelected and onClick share the same file.
        prefs = getSharedPreferences("aSettingPreference", MODE_PRIVATE);

        pickImagesOnly = getIntent().getBooleanExtra("get_image_intent", false);
        pickVideosOnly = getIntent().getBooleanExtra("get_video_intent", false);
        pickAnyMedia = getIntent().getBooleanExtra("get_any_intent", false);
        excludedPaths = new ArrayList<String>();
        refreshLayout.setOnRefreshListener(this);
        albumDirectory = getIntent().getStringExtra("directory");
        albumItems = new ArrayList<MediaItem>();
        // An album that is empty at its first load keeps this adapter, so a paste can refresh it.
        mediaGrid.setAdapter(new PhotoVideoAdapter(this, albumItems));
        copiedSourcePaths = new ArrayList<String>();
        movedPaths = new ArrayList<String>();
        doneButton.setOnClickListener(this);

        // Done appears only when MainActivity.newAlbumPath equals AlbumActivity.selectedDirectory,
        // the same test the tasks repeat for each file.
        if (MainActivity.newAlbumPath.equals(AlbumActivity.selectedDirectory)) {
            doneContainer.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
        } else {
            doneContainer.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the inflated menu so onActionItemClicked can change the select-all icon.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.album_media_cab, menu);
        actionMenu = menu;
        return true;
    }

    /**
     * Shows the toolbar that was hidden while items were checked, and resets select-all and the
     * count for the next action mode.
     */
    @Override
    public void onDestroyActionMode(ActionMode action) {
        toolbar.setVisibility(View.VISIBLE);
        AppSettings.selectAllEnabled = false;
        selectedCount = 0;
    }

    /**
     * Example: checking two items gives 1 then 2, and unchecking one gives 1. Any exception here
     * is swallowed.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode action, int position, long itemId, boolean checked) {
        toolbar.setVisibility(View.GONE);
        try {
            if (checked) {
                if (selectAllInProgress)
                    selectAllInProgress = false;
                else
                    selectedCount++;
            } else {
                selectedCount--;
            }

            // At zero the title keeps its last value, since it changes only while the count is
            // positive.
            if (selectedCount > 0)
                action.setTitle(String.valueOf(selectedCount));
            action.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {

    }

    /**
     * The state is kept only when the activity is recreated for a configuration change; otherwise
     * it is cleared, so onResume restores nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaGrid != null && isChangingConfigurations())
            listState = mediaGrid.onSaveInstanceState();
        else
            listState = null;
    }

    /**
     * Resets select-all to off each time the mode is prepared, including after every invalidate in
     * onItemCheckedStateChanged.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        AppSettings.selectAllEnabled = false;
        menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_select_all_off));
        return false;
    }

    /**
     * The scans are asynchronous, so files they add may appear only on a later refresh or resume,
     * not in the reload that follows at once.
     */
    @Override
    public void onRefresh() {
        //scan directory
        File directory = new File(albumDirectory);
        if (directory.isDirectory())
            scanFilesRecursively(directory);

        //refresh directory
        reloadAlbumList();

        //disable refreshing animation
        refreshLayout.setRefreshing(false);
    }

    /**
     * The theme color is applied again on each resume; the saved scroll state is restored only
     * after initIfPermitted has set up the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setBackgroundColor(AppSettings.themeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppSettings.themeColor);
        }
        initIfPermitted();
        if (listState != null && mediaGrid != null)
            mediaGrid.onRestoreInstanceState(listState);
    }

    /**
     * Returning false lets the grid handle every touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent touch) {
        return false;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, copies the queued files in the background,
     * then dismisses the dialog and starts the folder scan that leads back to MainActivity.
     */
    class CopyAlbumTask extends AsyncTask {

        /**
         * Runs on the background thread. The loop bound comes from copiedPaths, while elements are
         * read from AlbumActivity.pathsToCopy; after copySelected both name the same list.
         */
        protected String copyFiles(String... inputFile) {
            try {
                for (int i = 0; i < copiedPaths.size(); i++) {
                    copySourcePath = AlbumActivity.pathsToCopy.get(i);
                    copyFileName = copySourcePath.substring(copySourcePath.lastIndexOf("/") + 1);
                    copySource = AlbumActivity.pathsToCopy.get(i);
                    copiedSourcePaths.add(copySource);
                    copySourceFile = new File(copiedSourcePaths.get(i));
                    // Each file keeps its name inside MainActivity.newAlbumPath; FileOutputStream
                    // overwrites any existing file with that name.
                    copyTargetPath = MainActivity.newAlbumPath + "/" + copyFileName;

                    // The check runs again for each file; if it fails, that file is skipped.
                    if (MainActivity.newAlbumPath.equals(AlbumActivity.selectedDirectory)) {
                        try {
                            copyInput = new FileInputStream(copySource);
                            copyOutput = new FileOutputStream(copyTargetPath);
                            // Copies in 1024-byte chunks: a 2500-byte file is copied in reads of
                            // 1024, 1024 and 452 bytes, after which read returns -1.
                            copyBuffer = new byte[1024];

                            while ((copyBytesRead = copyInput.read(copyBuffer)) > 0) {
                                copyOutput.write(copyBuffer, 0, copyBytesRead);
                            }
                            copyOutput.flush();
                            copyOutput.close();
                            copyInput.close();
                        } catch (Exception e) {
                        } finally {
                            // Closes both streams again whether or not the copy failed; errors
                            // raised while closing are ignored.
                            try {
                                copyInput.close();
                                copyOutput.close();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        Toast.makeText(AlbumMediaActivity.this, "It's not album directory", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
            // Always returns null; onCopyFinished takes the folder from the intent instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field that onCopyFinished dismisses; it is not shown if the
            // activity is already finishing.
            progressDialog = new ProgressDialog(AlbumMediaActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);

            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        /**
         * Marks the run as a copy for the toast in refreshAfterScan, then rescans the folder named
         * by the directory extra.
         */
        protected void onCopyFinished(String file) {
            AppSettings.copyMode = true;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String scanFile = getIntent().getStringExtra("directory");
            scanAlbumFolder(scanFile);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return copyFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCopyFinished((String) o);
        }
    }

    /**
     * Follows the same flow as CopyAlbumTask, but deletes each source after copying it and leaves
     * AppSettings.copyMode false.
     */
    class MoveAlbumTask extends AsyncTask {

        protected String moveFiles(String... inputFile) {
            try {
                for (int i = 0; i < movePaths.size(); i++) {
                    currentMoveSource = AlbumActivity.pathsToMove.get(i);
                    moveFileName = currentMoveSource.substring(currentMoveSource.lastIndexOf("/") + 1);
                    moveSourcePath = AlbumActivity.pathsToMove.get(i);
                    movedPaths.add(moveSourcePath);
                    moveSourceFile = new File(movedPaths.get(i));
                    moveTargetPath = MainActivity.newAlbumPath + "/" + moveFileName;

                    if (MainActivity.newAlbumPath.equals(AlbumActivity.selectedDirectory)) {
                        try {
                            moveInput = new FileInputStream(moveSourcePath);
                            moveOutput = new FileOutputStream(moveTargetPath);
                            moveBuffer = new byte[1024];

                            while ((moveBytesRead = moveInput.read(moveBuffer)) > 0) {
                                moveOutput.write(moveBuffer, 0, moveBytesRead);
                            }
                            moveOutput.flush();
                            moveOutput.close();
                            moveInput.close();

                            // Reached only if the copy and both closes raised no exception, so a
                            // failed copy leaves the source file where it was.
                            File removeFile = new File(moveSourcePath);
                            removeFile.delete();

                        } catch (Exception e) {
                        } finally {
                            try {
                                moveInput.close();
                                moveOutput.close();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        Toast.makeText(AlbumMediaActivity.this, "It's not album directory", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(AlbumMediaActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);

            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        /**
         * Any exception while dismissing the dialog or starting the scan is swallowed.
         */
        protected void onMoveFinished(String file) {
            try {
                AppSettings.copyMode = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String scanFile = getIntent().getStringExtra("directory");
                scanAlbumFolder(scanFile);

            } catch (Exception e) {
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return moveFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onMoveFinished((String) o);
        }
    }

}
