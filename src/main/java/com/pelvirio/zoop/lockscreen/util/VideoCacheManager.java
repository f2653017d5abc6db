/*
 * Keeps downloaded video files for posts in a size-bounded on-disk LRU cache keyed by post id. One
 * shared instance, made by init or lazily by getInstance, opens a DiskCache over DiskLruCache in
 * its constructor and sets the static enabled flag. Every later method checks that flag before
 * touching the cache. writeToCache stores a stream together with its HTTP response headers.
 * isCachedKey asks for a snapshot of the converted key, and getFileForKey builds the path of that
 * entry's first value file. Cache access is synchronized on the instance.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.app.Application;

import com.activeandroid.query.Select;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.Umzzal;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * 움짤 파일 캐쉬 관리자.
 *
 */
public class VideoCacheManager {
    private static final String TAG;
    /**
     * Static and rewritten by every constructor run, so it reflects the most recently built
     * instance. It is true only after a cache opened and its size limit fit the free space.
     */
    private static boolean enabled;
    private static VideoCacheManager instance;
    private DiskCache cache;

    static {
        TAG = VideoCacheManager.class.getSimpleName();
        enabled = false;
    }

    private VideoCacheManager(Application application) {
        if (application == null) {
            enabled = false;
            return;
        }
        boolean useExternal = StorageUtils.hasMoreExternalSpace(application);
        File file = StorageUtils.getDiskCacheDir(application, StorageUtils.CacheDir.ZOOP_LOCK.name(), useExternal);
        int appVersion = AppInfo.getVersionCode(application);
        if (appVersion == -1) {
            enabled = false;
            ErrorReporter.reportException(new Exception("VideoCacheManager(), appVersion == -1"));
            return;
        }
        // The budget is 3 MB per ZOOP-sourced Umzzal row, with a floor of 100 MB. For example, 50
        // rows give 150 MB, while 10 rows give 30 MB and are raised to 100 MB.
        long maxSize = Math.max(new Select().from(Umzzal.class).where("OutSource = ?", Umzzal.OutSource.ZOOP).count() * 3L * 1024 * 1024, 1024 * 1024 * 100);
        try {
            this.cache = DiskCache.open(file, appVersion, maxSize);
            enabled = true;
        } catch (IOException e) {
            enabled = false;
            ErrorReporter.reportException(e);
        }
        if (enabled) {
            com.jakewharton.disklrucache.DiskLruCache lruCache = cache.lruCache;
            if (lruCache != null) {
                long currentSize = lruCache.size();
                if (currentSize >= 0) {
                    long reservedSize = 1024 * 1024 * 10;
                    long availableSize = useExternal ? StorageUtils.getExternalFreeSpace(application) : StorageUtils.getDataFreeSpace();
                    if (availableSize < 1) {
                        ErrorReporter.reportException(new IllegalStateException("caculateMaxSize(), availablesize < 1"));
                    }
                    // Usable space is free space plus what the cache already holds, minus 10 MB
                    // reserved. With 500 MB free, 20 MB cached and a 150 MB budget, usable is 510
                    // MB and the limit is 150 MB. With 15 MB free and 3 MB cached, usable is 8 MB,
                    // at or below the reserve, so the cache is disabled.
                    long usableSize = (availableSize + currentSize) - reservedSize;
                    long calculatedMaxSize = usableSize <= reservedSize ? -1 : Math.min(maxSize, usableSize);
                    if (calculatedMaxSize < 0) {
                        enabled = false;
                        ErrorReporter.reportException(new Exception("caculatedMaxSize less than 10MB."));
                        return;
                    }
                    lruCache.setMaxSize(calculatedMaxSize);
                }
            }
        }
    }

    /**
     * init replaces this instance outright, for example with an explicitly passed Application.
     */
    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager(LockApp.instance);
        }
        return instance;
    }

    public static synchronized void init(Application application) {
        instance = new VideoCacheManager(application);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Null when disabled or when no cache was opened.
     */
    private File getCacheDirectory() {
        File file = null;
        com.jakewharton.disklrucache.DiskLruCache lruCache;

        if (enabled) {
            synchronized (this) {
                if (cache == null) {
                    return file;
                }
                lruCache = cache.lruCache;
            }
            if (lruCache != null) {
                file = lruCache.getDirectory();
            }
        }
        return file;
    }

    public final boolean isCached(Post p) {
        return p == null ? false : isCachedKey(p.getPostId());
    }

    /**
     * Returns a file only for an enabled cache, a non-empty post id and an existing entry;
     * otherwise null.
     */
    public final File getCachedFile(Post p) {
        File file = null;
        if (p == null || !(enabled)) {
            return file;
        }
        String postId = p.getPostId();
        if (postId == null || postId.isEmpty() || !isCachedKey(postId)) {
            return file;
        }
        return getFileForKey(postId);
    }

    /**
     * A key counts as cached when a snapshot exists for its converted key. The snapshot is closed
     * at once because only its presence matters. An IOException counts as not cached.
     */
    private boolean isCachedKey(String key) {
        if (!(enabled) || key == null || key.isEmpty()) {
            return false;
        }
        boolean result = true;
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;
        try {
            synchronized (this) {
                if (cache == null) {
                    return false;
                }
                snapshot = cache.lruCache.get(DiskCache.toCacheKey(key));
                if (snapshot == null) {
                    result = false;
                } else {
                    snapshot.close();
                }
            }
        } catch (IOException ignored) {
            result = false;
        }
        return result;
    }

    /**
     * Returns true after copying the stream into an entry opened with the headers. Returns false
     * without writing when disabled, when key or stream is missing, or when the headers are empty.
     * IOExceptions reach the caller after the output stream is closed.
     */
    final boolean writeToCache(String key, InputStream is, Map<String, Serializable> httpResponseHeader)
            throws IOException {
        OutputStream stream = null;
        boolean result;

        if (enabled && key != null && !key.isEmpty() && is != null && !httpResponseHeader.isEmpty()) {
            try {
                synchronized (this) {
                    if (cache == null) {
                        return false;
                    }
                    try {
                        stream = cache.openOutputStream(key, httpResponseHeader);
                        IOUtils.copy(is, stream);
                    } finally {
                        if (stream != null) {
                            stream.close();
                        }
                    }
                    result = true;
                }
            } catch (IOException e) {
                throw e;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Points at value 0 of the entry, named "<converted key>.0" in the cache directory, and makes
     * it world-readable. It does not check that the entry exists; getCachedFile checks that first.
     */
    final File getFileForKey(String key) {
        File result = null;
        File cache_dir = getCacheDirectory();
        if (cache_dir != null && key != null && !key.isEmpty()) {
            synchronized (this) {
                if (cache != null) {
                    key = DiskCache.toCacheKey(key);
                    result = new File(cache_dir, key + ".0");
                    result.setReadable(true, false);
                }
            }
        }
        return result;
    }
}
