/*
 * Picks where the app's storage folders live and manages media folders and deletion for Umzzal
 * items. getCacheDir uses the app-specific external files dir when one exists, otherwise the
 * internal files dir, and getDiskCacheDir appends the enum name. Both media-dir helpers place
 * folders under ZOOP_LOCK_MEDIA_CACHE. The free-space helpers compare the data partition with
 * external storage and return -1 when a query fails.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.pelvirio.zoop.lockscreen.model.Umzzal;

import java.io.File;

public class StorageUtils {
    private static final String logTag = StorageUtils.class.getSimpleName();

    protected StorageUtils() {
    }

    /**
     * Each constant's name() becomes the folder name, so renaming a constant moves its folder.
     */
    public enum CacheDir {
        ZOOP_LOCK, ZOOP_LOCK_TEMP, ZOOP_LOCK_MEDIA_CACHE
    }

    /**
     * The returned folder is not created here, and getDiskCacheDir throws if the chosen base is
     * unavailable.
     */
    public static File getCacheDir(Context context, CacheDir cacheDir) {
        Context applicationContext = context.getApplicationContext();
        boolean isExternalAvailable = isExternalStorageAvailable(applicationContext);
        return getDiskCacheDir(applicationContext, cacheDir.name(), isExternalAvailable);
    }

    public static File createUniqueMediaDir(Context context, Umzzal mediaUmzzal) {
        File mediaDir = null;
        if (context != null && mediaUmzzal != null && mediaUmzzal.key != null && !mediaUmzzal.key.isEmpty()) {
            String keyPart = null;
            try {
                // If this throws, keyPart stays null and the name is only the timestamp.
                keyPart = org.apache.commons.io.FilenameUtils.getBaseName(mediaUmzzal.key.replace("://", "").replace(File.separator, ""));
            } catch (Exception e) {
            }

            StringBuilder sb = new StringBuilder(100);
            sb.append(System.currentTimeMillis());
            if (keyPart != null) {
                sb.append(keyPart);
            }
            Long.toString(System.currentTimeMillis());
            File tempDir = getCacheDir(context, CacheDir.ZOOP_LOCK_MEDIA_CACHE);
            mediaDir = new File(tempDir, sb.toString());
            mediaDir.mkdirs();
        }
        return mediaDir;
    }

    /**
     * Uses the key unchanged as the folder name, so the same key maps to the same folder on each
     * call, and any separators in it create nested folders.
     */
    public static File getMediaDir(Context context, Umzzal mediaUmzzal) {
        File mediaDir = null;
        if (context != null && mediaUmzzal != null) {
            File tempDir = getCacheDir(context, CacheDir.ZOOP_LOCK_MEDIA_CACHE);
            mediaDir = new File(tempDir, mediaUmzzal.key);
            mediaDir.mkdirs();
        }
        return mediaDir;
    }

    /**
     * Items whose outSource is ZOOP are left alone and report true. For other items, the files
     * behind the video and thumbnail URIs are deleted, and any exception, such as a path that
     * cannot be resolved, makes the result false.
     */
    public static boolean deleteMediaFiles(Context context, Umzzal umzzal) {
        boolean success = true;
        if (context == null || umzzal == null) {
            return false;
        }
        if (umzzal.outSource != Umzzal.OutSource.ZOOP) {
            try {
                Uri videoUri = MediaUriUtil.toUri(umzzal.videoUri);
                String videoPath = MediaUriUtil.getPath(context, videoUri);
                File file = new File(videoPath);
                deleteFile(file, true);

                Uri thumbnailUri = MediaUriUtil.toUri(umzzal.thumbnailUri);
                String thumbnailPath = MediaUriUtil.getPath(context, thumbnailUri);
                file = new File(thumbnailPath);
                deleteFile(file, true);

                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    /**
     * A failed external query returns -1, which never exceeds the data figure (itself at least
     * -1), so the result is then false.
     */
    public static boolean hasMoreExternalSpace(Context context) {
        context = context.getApplicationContext();
        return isExternalStorageAvailable(context) && getExternalFreeSpace(context) > getDataFreeSpace();
    }

    /**
     * Deletes depth-first, so each subdirectory is emptied before its own delete. If listFiles
     * returns null, the directory itself is only deleted when deleteSelf is set. Individual delete
     * failures are ignored.
     */
    private static void deleteDirectoryContents(File directory, boolean deleteSelf) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null) {
                if (deleteSelf) {
                    directory.delete();
                }
                return;
            }
            for (File file : files) {
                if (file != null && file.exists()) {
                    if (file.isDirectory()) {
                        deleteDirectoryContents(file, true);
                    } else {
                        file.delete();
                    }
                }
            }
            if (deleteSelf) {
                directory.delete();
            }
        }
    }

    /**
     * With deleteSelf false a directory is emptied but kept; a plain file is deleted whatever
     * deleteSelf says. Missing files are skipped without error.
     */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                deleteDirectoryContents(file, deleteSelf);
            } else {
                file.delete();
            }
        }
    }

    /**
     * Rejects a null context or a null or empty name. For example, the internal branch with
     * ZOOP_LOCK_TEMP yields filesDir/ZOOP_LOCK_TEMP. Both branches use files dirs rather than
     * cache dirs.
     */
    static File getDiskCacheDir(Context context, String cacheDirName, boolean useExternalStorage) {
        if (context == null || cacheDirName == null || cacheDirName.isEmpty()) {
            throw new IllegalArgumentException("context : " + context + ", cacheDirName : " + cacheDirName);
        }
        String cachePath = null;
        context = context.getApplicationContext();
        if (useExternalStorage) {
            File externalFilesDir = StorageUtils.getExternalFilesDir(context);
            if (externalFilesDir == null) {
                throw new IllegalStateException("externalCacheDir is null.");
            }
            cachePath = externalFilesDir.getAbsolutePath();
        } else {
            File internalCacheDir = context.getFilesDir();
            if (internalCacheDir == null) {
                throw new IllegalStateException("internalCacheDir is null.");
            }
            cachePath = internalCacheDir.getAbsolutePath();
        }
        if (cachePath == null) {
            throw new IllegalStateException("cachePath is null. InternalStorage and ExternalStorage are not available");
        }
        return new File(cachePath + File.separator + cacheDirName);
    }

    /**
     * Older releases lack the long getters, so they fall back to the int ones; any failure leaves
     * -1.
     */
    public static long getDataFreeSpace() {
        long size = -1;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long availableBlocks = 0;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            // For example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000. Both operands are
            // long, so the product does not overflow int.
            size = availableBlocks * blockSize;
        } catch (Throwable ignore) {
        }
        return size;
    }

    /**
     * Same computation, but it measures the primary external storage root rather than the app's
     * own external dir, and returns -1 when no such dir exists.
     */
    public static long getExternalFreeSpace(Context context) {
        long size = -1;
        if (isExternalStorageAvailable(context)) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = 0;
                long availableBlocks = 0;
                if (Build.VERSION.SDK_INT >= 18) {
                    blockSize = stat.getBlockSizeLong();
                    availableBlocks = stat.getAvailableBlocksLong();
                } else {
                    blockSize = stat.getBlockSize();
                    availableBlocks = stat.getAvailableBlocks();
                }
                size = availableBlocks * blockSize;
            } catch (Throwable ignore) {
            }
        }
        return size;
    }

    /**
     * From API 8 the system dir is used, which may be null when external storage is unavailable.
     * Earlier releases build an Android/data/package/cache/ path by hand, which is never null.
     */
    public static File getExternalFilesDir(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null.");
        }
        context = context.getApplicationContext();
        File externalFilesDir = null;
        if (Build.VERSION.SDK_INT >= 8) {
            externalFilesDir = context.getExternalFilesDir(null);
        } else {
            String appDirStr = "/Android/data/" + context.getPackageName() + "/cache/";
            externalFilesDir = new File(Environment.getExternalStorageDirectory().getPath() + appDirStr);
        }
        return externalFilesDir;
    }

    /**
     * Counts external storage as available exactly when getExternalFilesDir returns non-null;
     * mount state is not checked directly.
     */
    private static boolean isExternalStorageAvailable(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null. isExternalStorageAvailable.");
        }
        context = context.getApplicationContext();
        return getExternalFilesDir(context) != null;
    }

}
