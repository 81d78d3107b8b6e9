package vendorid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for a phone vendor's ID content provider (it lives on vendors' phones, not here): a
 * query answers one row with its ID in the "value" column, and call("getOAID") a bundle with code
 * 0 and that ID. The ID is a random UUID kept for the provider's lifetime.
 */
public final class VendorIdContentProvider extends ContentProvider {
    public volatile String id = UUID.randomUUID().toString();
    /** When set, call throws it, as a failing or dead provider does. */
    public volatile RuntimeException failure;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{id});
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (failure != null) {
            throw failure;
        }
        Bundle bundle = new Bundle();
        if ("getOAID".equals(method)) {
            bundle.putInt("code", 0);
            bundle.putString("id", id);
        } else {
            bundle.putInt("code", -1);
            bundle.putString("message", "unknown method " + method);
        }
        return bundle;
    }

    @Override
    public String getType(Uri uri) {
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
