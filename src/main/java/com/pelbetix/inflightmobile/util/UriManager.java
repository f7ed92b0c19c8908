/*
 * Turns a content or file Uri into a file-system path. Document Uris from the external storage,
 * downloads and media providers are either resolved straight to a path or rewritten into a plain
 * content Uri, with a row selection where needed. Any content Uri is then queried for its data
 * column, and a file Uri yields its own path. null is returned whenever no path is found.
 */
package com.pelbetix.inflightmobile.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * This class handles Uri to File conversion. This is a utility class
 */
public class UriManager {

    /**
     * Function get the file path of the input uri
     */
    @SuppressLint("NewApi")
    public static String getPath(Uri mUri, Context context) {
        String selection = null;
        String[] selectionArgs = null;
        Uri uri = mUri;
        // Uri is different in versions after KITKAT (Android 4.4), we need to
        // deal with different Uris.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // The document id is split at each ':' and the second segment is appended to the
                // primary external storage directory. For example, primary:DCIM/a.jpg becomes the
                // storage directory followed by /DCIM/a.jpg.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The document id is parsed as a number and appended as a row id to the public
                // downloads Uri. The query below then runs without a selection.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // The segment before ':' picks the media collection, and the segment after it is
                // the row id used in the _id selection. For any other prefix, uri stays the
                // document Uri but the same selection is still applied.
                final String type = split[0];

                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }

        // Queries the DATA column. A null cursor or a missing column ends in the catch, leaving
        // the result null, and the finally closes any cursor that was opened.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // the path stays unknown
            } finally {
                if(cursor != null )
                cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path.
            return uri.getPath();
        }

        return null;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
