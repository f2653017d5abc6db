package com.pelvirio.zoop.lockscreen.util;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Video cache over DiskLruCache: value 0 is the file, value 1 its metadata (SimpleDiskCache style).
 */
public class DiskCache {

    public final DiskLruCache lruCache;

    private DiskCache(DiskLruCache lruCache) {
        this.lruCache = lruCache;
    }

    public static DiskCache open(File dir, int appVersion, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(dir, appVersion, 2, maxSize));
    }

    public static String toCacheKey(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public OutputStream openOutputStream(String key, Map<String, Serializable> metadata) throws IOException {
        final DiskLruCache.Editor editor = lruCache.edit(toCacheKey(key));
        if (editor == null) {
            throw new IOException("entry is being edited: " + key);
        }
        try {
            ObjectOutputStream meta = new ObjectOutputStream(editor.newOutputStream(1));
            meta.writeObject(new HashMap<String, Serializable>(metadata));
            meta.close();
            return new FilterOutputStream(editor.newOutputStream(0)) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    super.close();
                    editor.commit(); // DiskLruCache drops the entry if a write failed
                }
            };
        } catch (IOException e) {
            editor.abort();
            throw e;
        }
    }
}
