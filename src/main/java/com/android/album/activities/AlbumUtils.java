/*
 * Copies, moves, deletes and renames files on the removable card through the document tree whose
 * URI saveTreeUri keeps in preferences. getMemoryCardPath finds the card's root path. isOnCard and
 * findDocument use that root to turn a plain File into a DocumentFile, walking the saved tree one
 * path part at a time. copyToSdCard is the base of moveToSdCard. Every card write needs a tree to
 * have been granted and saved first, or it returns false.
 */
package com.android.album.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Work on the removable card. Plain File calls cannot write there, so writes go through the
 * document tree that the user granted for the card's root (see saveTreeUri).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AlbumUtils {

    /**
     * The card's root, e.g. "/storage/1234-5678", taken from the app's files folders on other
     * volumes than the primary one; null when no card is mounted.
     */
    public static String getMemoryCardPath(Context context) {
        // Index 0 is the primary storage, so the loop starts at 1. Entries for volumes that are
        // not mounted are null and are skipped.
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                // end > 0 rejects a path with no "/Android/data" part (-1), and also one where the
                // part sits at the very start and would leave an empty root.
                int end = path.indexOf("/Android/data");
                if (end > 0) {
                    return path.substring(0, end);
                }
            }
        }
        return null;
    }

    public static String getSdCardPath(Context context) {
        return getMemoryCardPath(context);
    }

    /**
     * Opens the folder picker; its result comes back to the activity with request code 20.
     */
    public static void requestSdCardAccess(Activity activity) {
        MainActivity.requestTreeAccess(activity);
    }

    /**
     * True for the tree of a card's root, whose document id is the volume id and a colon, e.g.
     * "1234-5678:". The internal storage root ("primary:") and any sub-folder give false.
     */
    public static boolean isSdCardRoot(Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        return documentId.endsWith(":") && !documentId.startsWith("primary");
    }

    /**
     * Keeps the granted tree and its permission across restarts.
     */
    public static void saveTreeUri(Context context, Uri treeUri) {
        context.getSharedPreferences("SdCardTree", Context.MODE_PRIVATE).edit()
                .putString("tree_uri", treeUri.toString()).apply();
        // Without a persisted grant, the tree URI saved above could not be opened again after the
        // app restarts.
        context.getContentResolver().takePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Copies source into targetDir on the card, replacing a file of the same name. Returns false
     * when nothing was copied.
     */
    public static boolean copyToSdCard(Context context, File source, File targetDir) {
        // With source "/storage/1234-5678/DCIM/a.jpg" and targetDir "/storage/1234-5678/DCIM", the
        // target equals the source and nothing is copied.
        File target = new File(PathUtils.getTargetPath(source.getAbsolutePath(), targetDir.getAbsolutePath()));
        // Writing a file onto itself would empty it before it is read.
        if (target.getAbsolutePath().equals(source.getAbsolutePath())) {
            return false;
        }
        DocumentFile dir = findDocument(context, targetDir);
        if (dir == null) {
            return false;
        }
        // Deleting the old document first frees its name for createFile below.
        DocumentFile existing = dir.findFile(source.getName());
        if (existing != null) {
            existing.delete();
        }
        DocumentFile document = dir.createFile("application/octet-stream", source.getName());
        if (document == null) {
            return false;
        }
        // Both streams are closed on every path out of the block, including when the copy throws.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(document.getUri())) {
            MainActivity.copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies source into targetDir on the card, then deletes the source once the copy has
     * succeeded.
     */
    public static boolean moveToSdCard(Context context, File source, File targetDir) {
        if (!copyToSdCard(context, source, targetDir)) {
            return false;
        }
        // Source may sit on internal storage, in which case deleteOnSdCard falls back to
        // File.delete.
        deleteOnSdCard(context, source);
        return true;
    }

    /**
     * Deletes a file or a whole folder on the card through the tree. A path that is not on the
     * card is deleted directly.
     */
    public static boolean deleteOnSdCard(Context context, File file) {
        // Paths off the card need no tree, so findDocument is not asked.
        if (!isOnCard(context, file)) {
            return file.delete();
        }
        DocumentFile document = findDocument(context, file);
        return document != null && document.delete();
    }

    /**
     * Renames in place through the tree. It gives false when the file is off the card, no tree was
     * saved, a path part is missing or the rename fails. newName is a bare name, not a path.
     */
    public static boolean renameOnSdCard(Context context, File original, String newName) {
        DocumentFile document = findDocument(context, original);
        return document != null && document.renameTo(newName);
    }

    public static void scanPaths(Context context, String[] paths) {
        // With no MIME types the scanner works out each type itself, and with no callback
        // completion is not reported.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    private static boolean isOnCard(Context context, File file) {
        String cardPath = getMemoryCardPath(context);
        String path = file.getAbsolutePath();
        // The trailing "/" stops a sibling such as "/storage/1234-56789" from counting as inside
        // "/storage/1234-5678".
        return cardPath != null && (path.equals(cardPath) || path.startsWith(cardPath + "/"));
    }

    /**
     * Walks from the saved tree down the path below the card's root. Null when the file is not on
     * the card, no tree was saved, or a part of the path does not exist.
     */
    private static DocumentFile findDocument(Context context, File file) {
        String treeUri = context.getSharedPreferences("SdCardTree", Context.MODE_PRIVATE).getString("tree_uri", null);
        if (treeUri == null || !isOnCard(context, file)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        // For "/storage/1234-5678/DCIM/a.jpg" this leaves "/DCIM/a.jpg", which splits into "",
        // "DCIM" and "a.jpg"; the leading empty part is skipped. The card root itself leaves "",
        // so the tree's own document is returned.
        String relative = file.getAbsolutePath().substring(getMemoryCardPath(context).length());
        for (String part : relative.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            // Each step looks up a child by its display name, so the walk only finds the right
            // file when the saved tree is the card's root.
            document = document.findFile(part);
            if (document == null) {
                return null;
            }
        }
        return document;
    }
}
