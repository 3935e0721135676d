// Host stand-in: the device's media store, which Robolectric lacks; serves runs and tests only.
package com.android.album.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the media tables (images, video, files) from the files that are on external storage at
 * the time of each call. The rows are written to an in-memory SQLite table, and the caller's
 * projection, selection, arguments and sort order run against it as they would on a device.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Extensions are compared lower-cased and without the dot (see extension). A file whose
     * extension is in neither list shows up only in the files table, with a null mime type.
     */
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "mkv", "webm", "avi", "mov"};
    /**
     * The one table that each call creates in a fresh in-memory database; every query and delete
     * runs against it.
     */
    private static final String TABLE = "media";

    /** Row ids stay the same for a path across calls, as a media store's do. */
    private static final Map<String, Long> ids = new HashMap<>();

    /** Registers the store for authority "media" in the running Robolectric test. */
    public static MediaStoreProvider install() {
        // Each test has its own external storage: drop the roots FileProvider cached for the last one.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // setupContentProvider creates the provider, calls onCreate and registers it under
        // MediaStore.AUTHORITY, so the app's resolver calls reach query and delete here. Nothing
        // in this class clears ids.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The content uri of a scanned file (images or video row, else files row), null if absent. */
    public static Uri uriFor(String path) {
        // A path that no longer exists gives null, which ShadowMediaScanner passes on as the scan
        // result.
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String ext = extension(file.getName());
        Uri table = MediaStore.Files.getContentUri("external");
        if (contains(IMAGE_TYPES, ext)) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (contains(VIDEO_TYPES, ext)) {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // The id comes from idFor, the same one that fill writes as _id, so a later query on this
        // uri finds the row through where. For example, the first path ever seen gives
        // .../images/media/1.
        return Uri.withAppendedPath(table, String.valueOf(idFor(file.getAbsolutePath())));
    }

    @Override
    public boolean onCreate() {
        // There is nothing to prepare, because every call builds its rows again from storage.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rows reflect storage at this moment, so files added or removed between calls show up on
        // the next query without a scan.
        SQLiteDatabase db = fill(uri);
        try {
            // The caller's selection and arguments go straight to SQLite, so they must name the
            // columns created in fill. An item uri adds an _id condition through where.
            Cursor rows = db.query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
            // Copied out so that the in-memory database can be closed here.
            MatrixCursor result = new MatrixCursor(rows.getColumnNames(), rows.getCount());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Each value is copied by its SQLite storage type, so the MatrixCursor keeps
                    // numbers as numbers instead of strings; datetaken, for example, stays a long.
                    switch (rows.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row[i] = rows.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row[i] = rows.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row[i] = rows.getBlob(i);
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            row[i] = null;
                            break;
                        default:
                            row[i] = rows.getString(i);
                    }
                }
                result.addRow(row);
            }
            rows.close();
            return result;
        } finally {
            // The returned MatrixCursor holds its own copies, so the database is closed on every
            // path, including when the query throws.
            db.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes the real files that the selection matches. No row needs removing, because the
        // table is rebuilt on every call.
        SQLiteDatabase db = fill(uri);
        int count = 0;
        try {
            Cursor rows = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, where(uri, selection), selectionArgs, null, null, null);
            while (rows.moveToNext()) {
                // A file that File.delete reports as not removed is not counted, so the count can
                // be lower than the number of matched rows.
                if (new File(rows.getString(0)).delete()) {
                    count++;
                }
            }
            rows.close();
        } finally {
            db.close();
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        if ("images".equals(table)) {
            return "image/*";
        }
        if ("video".equals(table)) {
            return "video/*";
        }
        return null;
    }

    /** An in-memory table holding one row per current file of the uri's table. */
    private static SQLiteDatabase fill(Uri uri) {
        // The table segment picks the filter: images keeps only image extensions, video only video
        // ones, and file or an empty segment keeps every file.
        String table = table(uri);
        // create(null) opens a new in-memory database, so every call starts empty, and the caller
        // must close it.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER,"
                + " date_modified INTEGER, _size INTEGER, _display_name TEXT, mime_type TEXT, bucket_display_name TEXT)");
        List<File> files = new ArrayList<>();
        // The whole external storage tree is walked on each call; collect yields files only, never
        // directories.
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            String ext = extension(file.getName());
            boolean image = contains(IMAGE_TYPES, ext);
            boolean video = contains(VIDEO_TYPES, ext);
            if (("images".equals(table) && !image) || ("video".equals(table) && !video)) {
                continue;
            }
            ContentValues values = new ContentValues();
            // _id stays the same for an absolute path through idFor, so a uri handed out earlier
            // still matches the same file's row.
            values.put(MediaStore.MediaColumns._ID, idFor(file.getAbsolutePath()));
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // datetaken is kept in milliseconds and date_modified in seconds. For example,
            // lastModified 1234567 gives datetaken 1234567 and date_modified 1234 after integer
            // division.
            values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // jpg maps to image/jpeg and other image extensions to image/<ext>, so png gives
            // image/png. Video extensions go through videoMime, and any other extension stores
            // null.
            values.put(MediaStore.MediaColumns.MIME_TYPE, image ? (ext.equals("jpg") ? "image/jpeg" : "image/" + ext)
                    : video ? videoMime(ext) : null);
            // The bucket is the name of the file's direct parent folder, so DCIM/a.png gives DCIM.
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            db.insert(TABLE, null, values);
        }
        return db;
    }

    /** "images", "video" or "file" from content://media/<volume>/<table>/... */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : "";
    }

    /** An item uri (.../media/<id>) narrows the caller's selection to that row. */
    private static String where(Uri uri, String selection) {
        String id = uri.getLastPathSegment();
        if (id == null || !id.matches("\\d+")) {
            return selection;
        }
        String byId = MediaStore.MediaColumns._ID + "=" + Long.parseLong(id);
        // The caller's selection is put in parentheses so an OR inside it cannot widen the id
        // match. For example, id 3 with a=1 OR b=2 gives _id=3 AND (a=1 OR b=2).
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is not a readable directory, for example before external
        // storage exists; such a folder adds nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subfolders are walked depth-first. The order follows listFiles and is not fixed, so
            // a caller that needs an order must pass sortOrder.
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }

    /**
     * Ids are handed out in the order paths are first seen, starting at 1. Entries are never
     * removed, so size()+1 is always unused; with two paths known, the next new path gets 3.
     */
    private static synchronized long idFor(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    private static String extension(String name) {
        // Takes the text after the last dot, lower-cased with Locale.ROOT, so IMG.JPG gives jpg
        // under any default locale. A name without a dot gives an empty string, which matches no
        // type, and .png gives png.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean contains(String[] types, String ext) {
        for (String type : types) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private static String videoMime(String ext) {
        // Only the extensions whose mime subtype differs from the extension are listed; mp4 and
        // webm fall through to video/<ext>.
        switch (ext) {
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            case "avi":
                return "video/avi";
            case "mov":
                return "video/quicktime";
            default:
                return "video/" + ext;
        }
    }
}
