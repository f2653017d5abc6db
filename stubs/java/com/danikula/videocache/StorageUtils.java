// Stand-in for AndroidVideoCache's StorageUtils, written for this project from its callers; not the library's code.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {}

    /** "video-cache" under the app's external cache directory (its internal one when there is none); created. */
    public static File getIndividualCacheDirectory(Context context) {
        File root = context.getExternalCacheDir();
        File dir = new File(root != null ? root : context.getCacheDir(), "video-cache");
        dir.mkdirs();
        return dir;
    }
}
