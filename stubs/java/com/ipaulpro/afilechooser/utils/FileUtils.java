// Stand-in for aFileChooser's FileUtils, written for this project from its callers; not the library's code.
package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public final class FileUtils {
    private FileUtils() {}

    /** The file of a file:// Uri, or of a content:// Uri by its MediaStore "_data" column; otherwise null. */
    public static File getFile(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath() == null ? null : new File(uri.getPath());
        if (!"content".equals(uri.getScheme())) return null;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            int i = c == null || !c.moveToFirst() ? -1 : c.getColumnIndex("_data");
            String path = i < 0 ? null : c.getString(i);
            return path == null ? null : new File(path);
        }
    }
}
