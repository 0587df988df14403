/*
 * Serves one fixed file in the app's private files folder through a content URI, so another app
 * can write into it.
 */
package org.cocos2dx.cpp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets the camera write the avatar photo into the app's files folder when external storage is
 * not mounted: openFile gives files/temp_photo.jpg read-write, creating it.
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.alnolia.tambola.internal.storage/");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI and mode are not consulted: every open maps to the same temp photo file.
        File file = new File(getContext().getFilesDir(), AppActivity.TEMP_PHOTO_FILE_NAME);
        try {
            // The file is created first because MODE_READ_WRITE without MODE_CREATE fails on a
            // missing file; an existing file is left as it is.
            file.createNewFile();
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so a creation failure is wrapped into
            // one.
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, matching the photo stored behind it.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
