/*
 * Resolves a chooser Uri to a file path in one of two ways. On API 19 and up, a document Uri is
 * dispatched by its provider authority, and its document id is turned either straight into a path
 * or into a MediaStore or downloads query. Other Uris are handled by scheme. Every query goes
 * through getDataColumn, and every case that matches nothing ends in null, so callers must check
 * the result.
 */
package com.lanvitra.Models;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a Uri returned by a file chooser into a path on the device's storage.
 */
public class FilePath {

    /**
     * Handles file Uris, MediaStore and other content Uris with a _data column, and the
     * external-storage, downloads and media document providers. Returns null when the Uri has no
     * readable file path (for example a cloud document).
     */
    public static String getPath(final Context context, final Uri uri) {
        // The version check comes first because DocumentsContract.isDocumentUri exists only from
        // API 19. A document Uri from any other provider skips the scheme branches below and
        // returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);

            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // "primary:Download/file.pdf"
                final String[] split = docId.split(":");
                // Only the primary volume maps to the external storage directory, and any other
                // volume id falls through to null. "primary:Download/file.pdf" gives the storage
                // root plus "/Download/file.pdf".
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Newer versions give "raw:/storage/..." instead of a numeric id.
                if (docId.startsWith("raw:")) {
                    // Drops the four-character "raw:" prefix, leaving the absolute path.
                    return docId.substring(4);
                }
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // "image:42"
                final String[] split = docId.split(":");
                // The prefix picks the MediaStore table and the part after the colon is the row
                // id, so "image:42" queries the images table with _id=42.
                final String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Any other prefix, or an id with nothing after the colon, gives null before any
                // query is made.
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Asks only for the _data column and returns its value from the first row. An empty result, a
     * missing column or any exception from the resolver gives null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on the early return as well as after an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
