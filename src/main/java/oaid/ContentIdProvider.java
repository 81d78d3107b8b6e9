/*
 * An IdProvider that needs no binding: support means a content provider resolves for the
 * authority, and the ID is read from the first row of a query.
 */
package oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Reads the ID from the "value" column of content://authority/path. */
public final class ContentIdProvider implements IdProvider {
    public final String authority;
    public final String path;

    public ContentIdProvider(String authority, String path) {
        this.authority = authority;
        this.path = path;
    }

    @Override
    public boolean isSupported(Context context) {
        return context.getPackageManager().resolveContentProvider(authority, 0) != null;
    }

    @Override
    public boolean connect(Context context) {
        // A query needs no prior connection, so this always succeeds.
        return true;
    }

    @Override
    public String getId(Context context) {
        Uri uri = Uri.parse("content://" + authority + "/" + path);
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor or an empty result gives null rather than an exception.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing;
            // try-with-resources closes the cursor either way.
            return cursor.getString(cursor.getColumnIndexOrThrow("value"));
        }
    }
}
