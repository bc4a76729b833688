package guia.de.maquillaje;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MediaStore of a device that gives this app legacy storage: images are inserted
 * with their file path (_data) and found by it. Robolectric's own MediaStore refuses _data.
 */
public class LegacyMediaStore extends ContentProvider {
    private final List<String> paths = new ArrayList<String>();
    MatrixCursor lastCursor;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Finds the row whose _data is the first selection argument. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
        // Only selectionArgs[0] is read; selection and projection are ignored, and null arguments
        // throw.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) {
            // Ids start at 1: the path at index 0 has _ID 1, matching the id that insert returned.
            cursor.addRow(new Object[] {index + 1});
        }
        // Kept so a test can check that the caller closed the cursor.
        lastCursor = cursor;
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The id is the new list size, so the third insert gives uri/3; a duplicate path gets a
        // new id, but query finds the first.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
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
