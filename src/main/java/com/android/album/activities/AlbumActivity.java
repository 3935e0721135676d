/*
 * Lists the device's image or video folders as a grid of albums and opens the tapped folder in
 * AlbumMediaActivity. The grid starts on MainActivity's folder list; with storage permission, each
 * resume and each swipe refresh queries the media store, groups rows by parent folder and installs
 * a new adapter only when the result differs from the cached albums. Static fields carry pick
 * flags, the last tapped folder and the copy and move path lists, which onCreate resets for other
 * screens to read.
 */
package com.android.album.activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.album.adapter.DirectoryAdapter;
import com.android.gallery.AppSettings;
import com.android.gallery.GalleryPrefs;
import com.android.gallery.GalleryUtils;
import com.android.gallery.model.ImageDirectory;
import com.quick.gallery.phonephoto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Replaced with an empty list on every create, as is pathsToMove.
	 */
	public static List<String> pathsToCopy;
	List<ImageDirectory> loadedAlbums;
	/**
	 * Albums from the last query that changed the grid; onCreate sets it empty, so it differs from
	 * the first query unless both print the same.
	 */
	static List<ImageDirectory> albums;
	GridView albumGrid;
	SwipeRefreshLayout refreshLayout;
	static GalleryPrefs settings;
	static DirectoryAdapter mainAdapter;
	DirectoryAdapter listAdapter;
	static boolean isPickIntent;
	static boolean isImageGetContent;
	public static String selectedDirectory;
	Toolbar toolbar;
	File currentFile;
	static Parcelable restoredState;

	/**
	 * Chosen in queryAlbums from MainActivity.mediaType; a type other than 0 or 1 leaves the value
	 * from an earlier query, or null.
	 */
	Uri mediaUri = null;

	public static List<String> pathsToMove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("  " + getResources().getString(R.string.act_album));
		getSupportActionBar().setIcon(R.drawable.toolbar_icon);
		// view references
		albumGrid = (GridView) findViewById(R.id.album_grid);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.album_holder);
		// settings
		settings = GalleryPrefs.getInstance(getApplicationContext());
		// Until updateAlbums installs a different list, taps index this adapter's
		// MainActivity.directories.
		mainAdapter = new DirectoryAdapter(this, MainActivity.directories);
		albumGrid.setAdapter(mainAdapter);
		albumGrid.setOnItemClickListener(this);
		albumGrid.setLongClickable(false);
		refreshLayout.setOnRefreshListener(this);
		albums = new ArrayList<>();
		Intent intent = getIntent();
		isPickIntent = isPickIntent(intent);
		isImageGetContent = isImageGetContent(intent);
		pathsToCopy = new ArrayList<String>();
		pathsToMove = new ArrayList<String>();

		if (GalleryUtils.isActivityAlive(this)) {
			Toast.makeText(getApplicationContext(), "Please, Choose images for " + MainActivity.newAlbumName, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
							long id) {

		try {
			Intent intent = new Intent(this, AlbumMediaActivity.class);
			// The position indexes the list of the adapter the grid shows now: MainActivity's
			// folders at first, the queried albums after a reload.
			intent.putExtra("directory", ((ImageDirectory) adapter.getItemAtPosition(position)).getPath());
			// Kept statically for other screens; any exception here, such as an item that is not
			// an ImageDirectory, is swallowed and the tap does nothing.
			selectedDirectory = ((ImageDirectory) adapter.getItemAtPosition(position)).getPath();
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onRefresh() {
		updateAlbums();
		// updateAlbums runs synchronously, so the spinner stops only after the grid has been
		// updated.
		refreshLayout.setRefreshing(false);
	}


	@Override
	protected void onResume() {
		super.onResume();
		toolbar.setBackgroundColor(AppSettings.themeColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Status bar coloring is only available from API 21.
			getWindow().setStatusBarColor(AppSettings.themeColor);
		}
		// load albums
		try {
			reloadAlbumsIfAllowed();
		} catch (Exception ex) {
		}
		// Scroll state is applied after the reload, so it acts on the adapter just set.
		if (restoredState != null && albumGrid != null) {
			albumGrid.onRestoreInstanceState(restoredState);
		}
	}

	private void reloadAlbumsIfAllowed() {
		if (GalleryUtils.hasStoragePermission(getApplicationContext())) {
			// The second call sits outside this try, so anything it throws reaches the catch in
			// onResume.
			try {
				updateAlbums();
			} catch (Exception ex) {
			}
			updateAlbums();
		}
	}

	private boolean isPickIntent(Intent intent) {
		return isPickAction(intent) && (hasImageUri(intent) || hasImageMimeType(intent));
	}

	private void updateAlbums() {

		try {
			loadedAlbums = queryAlbums();
		} catch (Exception ex) {
			// A failed query changes nothing; the grid keeps its albums.
			return;
		}

		// Lists are compared by their printed text: an empty query against the empty initial cache
		// gives "[]" both times, so the grid keeps MainActivity's folders.
		if (!loadedAlbums.toString().equals(albums.toString())) {
			// replace cache and update UI
			albums = loadedAlbums;

			listAdapter = new DirectoryAdapter(this, albums);
			albumGrid.setAdapter(listAdapter);
		}
	}

	private boolean isPickAction(Intent intent) {
		return intent != null && intent.getAction() != null &&
				intent.getAction().equals(Intent.ACTION_PICK);
	}

	private List<ImageDirectory> queryAlbums() {
		Map<String, ImageDirectory> albumMap = new LinkedHashMap<>();
		List<String> invalidFiles = new ArrayList<>();

		// Runs exactly once, for the single media type chosen below.
		for (int g = 0; g < 1; g++) {
			if (MainActivity.mediaType == 0) {
				AppSettings.imagesMode = true;
				mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

			}
			if (MainActivity.mediaType == 1) {
				AppSettings.imagesMode = false;
				mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			}

			// values to retrieve from parsing
			String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
			String sort = sortOrderClause();
			Cursor cursor = getContentResolver().query(mediaUri, projection, null, null, sort);

			// An empty result makes moveToFirst false, so no albums are built.
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

				// for each row, collect missing files and count the file into its folder's album
				do {
					String picture = cursor.getString(column);
					try {
						currentFile = new File(picture);
					} catch (Exception ex) {
						// a row without a path is skipped
						continue;
					}
					String albumPath = currentFile.getParent();
					// Rows whose file no longer exists are counted in no album and are gathered
					// for the scan below.
					if (!currentFile.exists()) {
						invalidFiles.add(currentFile.getAbsolutePath());
					} else if (albumMap.containsKey(albumPath)) {
						ImageDirectory album = albumMap.get(albumPath);
						album.setMediaCount(album.getMediaCount() + 1);
						album.addSize(currentFile.length());
					} else {
						// The first file of a folder makes its album, with that file as thumbnail.
						long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
						// The thumbnail and date come from the folder's first row in cursor order,
						// so under a date descending sort it is the newest file.
						albumMap.put(albumPath, new ImageDirectory(albumPath, picture, GalleryUtils.getFileName(albumPath), 1, date, currentFile.length()));
					}
				} while (cursor.moveToNext());
			}
			// close cursor
			if (cursor != null) {
				cursor.close();
			}
		}

		// The LinkedHashMap's first-seen order is discarded by the sort below.
		List<ImageDirectory> sorted = new ArrayList<>(albumMap.values());
		// The same stored setting that shaped the query order is copied to
		// ImageDirectory.sortOrder just before sorting.
		ImageDirectory.sortOrder = settings.getDirectorySortOrder();
		Collections.sort(sorted);
		String[] files = invalidFiles.toArray(new String[invalidFiles.size()]);
		// Missing paths go to the media scanner with no MIME types and no callback; an empty array
		// is passed when none are missing.
		MediaScannerConnection.scanFile(getApplicationContext(), files, null, null);
		return sorted;
	}

	private boolean isImageGetContent(Intent intent) {
		// getType is known to be non-null here because isGetContentAction checks it first and &&
		// stops early.
		return isGetContentAction(intent) && (intent.getType().startsWith("image/") || intent.getType().equals("vnd.android.cursor.dir/image"));
	}

	private String sortOrderClause() {
		int sortOrder = settings.getDirectorySortOrder();
		// bit 0x1 sorts by file path, bit 0x400 sorts descending
		String column = ((sortOrder & 1) != 0)
				? MediaStore.MediaColumns.DATA : MediaStore.Images.ImageColumns.DATE_TAKEN;
		// For example 0x400 gives DATE_TAKEN + " DESC", 0x401 gives DATA + " DESC" and 0 gives
		// DATE_TAKEN, ascending by default.
		return ((sortOrder & 0x400) != 0) ? column + " DESC" : column;
	}

	private boolean isGetContentAction(Intent intent) {
		return intent != null && intent.getAction() != null &&
				intent.getAction().equals(Intent.ACTION_GET_CONTENT) && intent.getType() != null;
	}

	private boolean hasImageUri(Intent intent) {
		Uri data = intent.getData();
		// Only the exact collection URI matches; a URI for a single image under it does not.
		return data != null && data.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	private boolean hasImageMimeType(Intent intent) {
		String type = intent.getType();
		return type != null && (type.startsWith("image/") || type.equals("vnd.android.cursor.dir/image"));
	}
}
