/*
 * Resolves media references into something the app can read. It maps document, content and file
 * URIs to filesystem paths through the content resolver, turns plain paths into file URIs, copies
 * a URI's bytes into a file, and measures images, videos and byte sizes. Size lookups for
 * MediaStore rows go from getSizeFromCursor into getSizeWithFallbacks, which tries the media
 * itself, then its thumbnail row, then a MediaStore thumbnail bitmap. A string counts as a URI
 * only when it contains "://"; otherwise it is treated as a path. Readers return null or -1 on
 * failure, while the check methods throw on bad arguments.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaUriUtil {
    private static final String TAG = MediaUriUtil.class.getSimpleName();
    public static final CharSequence SCHEME_SEPARATOR = "://";
    /**
     * Accepts only regular files whose name does not start with a dot, so a file named ".thumb" is
     * rejected.
     */
    public static FileFilter FILE_FILTER = new FileFilter() {
        @Override
        public final boolean accept(File pathname) {
            String name = pathname.getName();
            return pathname.isFile() && !name.startsWith(".");
        }
    };
    /**
     * Same rule as FILE_FILTER, applied to directories: ".cache" is rejected and "Camera" is
     * accepted.
     */
    public static FileFilter DIRECTORY_FILTER = new FileFilter() {
        @Override
        public final boolean accept(File pathname) {
            String name = pathname.getName();
            return pathname.isDirectory() && !name.startsWith(".");
        }
    };

    private MediaUriUtil() {
    }

    /**
     * Document URIs are dispatched by authority. An external storage id such as
     * "primary:DCIM/a.jpg" becomes the external storage directory plus "/DCIM/a.jpg". Download ids
     * are either "raw:" paths or numeric row ids. A media id such as "image:42" reads row 42 of
     * the matching MediaStore table. Other content URIs are queried for _data, and file URIs
     * return their path. A null or empty result is reported but still returned, so callers must
     * check it.
     */
    public static String getPath(Context context, Uri uri) {
        Uri mediaContentUri;
        String path = null;
        // DocumentsContract exists only from API 19, so the version test comes first. On older
        // devices every URI falls through to the scheme checks.
        if ((Build.VERSION.SDK_INT >= 19 ? 1 : 0) != 0 && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                // Only the primary volume is mapped; any other volume id leaves path null.
                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                // The path follows the four-character prefix, so "raw:/storage/a.mp4" yields
                // "/storage/a.mp4".
                if (id.startsWith("raw:")) {
                    path = id.substring(4);
                } else if (TextUtils.isDigitsOnly(id)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                    path = getDataColumn(context, contentUri, null, null);
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Types other than image, video or audio give no table, so no query runs and
                    // path stays null.
                    mediaContentUri = "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                }
                if (mediaContentUri != null) {
                    path = getDataColumn(context, mediaContentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        if (path == null || path.isEmpty()) {
            new IllegalStateException();
            ErrorReporter.reportException(new IllegalStateException("UriUtil.getPath(), path : " + path + ", originalUri : " + uri));
        }
        return path;
    }

    /**
     * Returns the _data value of the first matching row. It returns null when the resolver gives
     * no cursor or no rows, and getColumnIndexOrThrow throws if the column is absent. The finally
     * block closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Uri toUri(String uriOrPath) {
        return TextUtils.isEmpty(uriOrPath) ? null : isUriString(uriOrPath) ? Uri.parse(uriOrPath) : Uri.fromFile(new File(uriOrPath));
    }

    /**
     * Returns targetFile's file URI after the copy. It returns null when context or sourceUri is
     * null or any IOException occurs. Both streams are closed quietly however the copy ends.
     */
    public static Uri copyUriToFile(Context context, Uri sourceUri, File targetFile) {
        InputStream fis = null;
        Uri targetUri = null;
        FileOutputStream fos = null;
        if (context != null && sourceUri != null) {
            try {
                try {
                    fis = context.getContentResolver().openInputStream(sourceUri);
                    fos = new FileOutputStream(targetFile);
                    IOUtils.copy(fis, fos);
                    // Readable by all users, not only the owner, so other processes can open the
                    // returned file URI.
                    targetFile.setReadable(true, false);
                    targetUri = Uri.fromFile(targetFile);
                } catch (IOException ignored) {
                }
            } finally {
                IOUtils.closeQuietly(fis);
                IOUtils.closeQuietly(fos);
            }
        }
        return targetUri;
    }

    /**
     * Returns {width, height} for an image path or URI string, or null for null or empty input or
     * an undecodable source.
     */
    public static int[] getWidthAndHeight(Context context, String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        if (uriOrPath.isEmpty()) {
            return null;
        }
        return getImageSizeFromUri(context, toUri(uriOrPath));
    }

    /**
     * openInputStream handles content, file and android.resource schemes alike. Returns null for a
     * URI without "://", a null stream, or any exception.
     */
    private static int[] getImageSizeFromUri(Context context, Uri uri) {
        if (isValidUri(uri)) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the header is decoded and no pixels are allocated. For a non-image,
                    // outWidth and outHeight stay -1, wrapWidthAndHeight throws, and the catch
                    // turns that into null.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    return wrapWidthAndHeight(options.outWidth, options.outHeight);
                }
            } catch (FileNotFoundException ignored) {
            } catch (Exception ignored) {
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
        return null;
    }

    /**
     * Tries container metadata first, then falls back to the size of a thumbnail from
     * ImageUtils.createVideoThumbnail. Returns null for a null context, an empty path, or no
     * thumbnail.
     */
    private static int[] getVideoSize(Context context, String videoPath) {
        int[] size = null;
        if (context != null && !TextUtils.isEmpty(videoPath)) {
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                Uri uri = toUri(videoPath);
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(context, uri);
                String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // Metadata arrives as strings, so "1920" and "1080" give {1920, 1080}. A
                // non-numeric value makes parseInt throw, which leads to the thumbnail fallback.
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    int widthVal = Integer.parseInt(width);
                    int heightVal = Integer.parseInt(height);
                    if (widthVal > 0 && heightVal > 0) {
                        return wrapWidthAndHeight(widthVal, heightVal);
                    }
                }
            } catch (Exception ignored) {
                // falls back to a generated thumbnail below
            } finally {
                // Runs on every exit, including the early return. A failure during release is
                // swallowed so it cannot replace the result.
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                    }
                }
            }
            // A thumbnail with a zero side makes wrapWidthAndHeight throw out of this method;
            // getSizeWithFallbacks catches that.
            Bitmap bitmap = ImageUtils.createVideoThumbnail(context, videoPath);
            if (bitmap != null) {
                size = wrapWidthAndHeight(bitmap.getWidth(), bitmap.getHeight());
            }
        }
        return size;
    }

    /**
     * Non-positive sides throw, and callers rely on that as the signal that decoding failed.
     */
    private static int[] wrapWidthAndHeight(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("width or height has invalid value. width : " + width + ", height : " + height);
        }
        return new int[]{width, height};
    }

    /**
     * Reads _id and _data from the cursor's current row, which the caller must already have
     * positioned. The cursor must be non-null, open and non-empty, and mimeType must contain
     * "image" or "video". Both checks throw before any column is read.
     */
    public static int[] getSizeFromCursor(Context context, Cursor cursor, String mimeType) {
        String dataColumnName = null;
        checkCursor(cursor);
        checkMimeType(mimeType);
        String idColumnName;
        if (mimeType.contains("image")) {
            idColumnName = "_id";
            dataColumnName = "_data";
        } else if (mimeType.contains("video")) {
            idColumnName = "_id";
            dataColumnName = "_data";
        } else {
            idColumnName = null;
        }
        return getSizeWithFallbacks(context, mimeType, cursor.getInt(cursor.getColumnIndex(idColumnName)), cursor.getString(cursor.getColumnIndex(dataColumnName)));
    }

    /**
     * Returns the thumbnail file recorded for the image id as a URI. Returns null for no row, a
     * missing column, or any exception; the cursor is always closed.
     */
    private static Uri getImageThumbnailUri(Context context, int imageId) {
        Uri uri = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "image_id=?", new String[]{Integer.toString(imageId)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                uri = null;
            } else {
                int thumbnailIndex = cursor.getColumnIndex("_data");
                if (thumbnailIndex < 0) {
                    uri = null;
                } else {
                    uri = MediaUriUtil.toUri(cursor.getString(thumbnailIndex));
                }
            }
            return uri;
        } catch (Exception ignored) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as getImageThumbnailUri, matching rows on video_id.
     */
    private static Uri getVideoThumbnailUri(Context context, int videoId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "video_id=?", new String[]{Integer.toString(videoId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int thumbnailIndex = cursor.getColumnIndex("_data");
                if (thumbnailIndex >= 0) {
                    return toUri(cursor.getString(thumbnailIndex));
                }
            }
            return null;
        } catch (Exception ignored) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each stage runs only if the previous one gave nothing. First the media at path is decoded;
     * next the bounds of this id's recorded thumbnail file are read; last MediaStore is asked for
     * a MINI_KIND thumbnail, which is measured. The last two stages give a thumbnail's dimensions,
     * not the original's. A null context, bad mimeType or negative id throws before any stage.
     */
    private static int[] getSizeWithFallbacks(Context context, String mimeType, int id, String path) {
        if (context == null) {
            throw new NullPointerException("context may not be null.");
        }
        checkMimeType(mimeType);
        if (id < 0) {
            throw new IllegalArgumentException("id is invalid. id is less than zero.");
        }
        int[] wh = null;
        try {
            try {
                if (mimeType.contains("image")) {
                    wh = getWidthAndHeight(context, path);
                } else if (mimeType.contains("video")) {
                    wh = getVideoSize(context, path);
                }
                if (wh != null) {
                    return wh;
                }
            } catch (Exception ignored) {
            }
            Uri uri = null;
            if (mimeType.contains("image")) {
                uri = getImageThumbnailUri(context, id);
            } else if (mimeType.contains("video")) {
                uri = getVideoThumbnailUri(context, id);
            }
            wh = getImageSizeFromUri(context, uri);
            if (wh != null) {
                return wh;
            }
        } catch (Exception ignored) {
        }
        // Catching Error as well means a failure such as running out of memory while building the
        // bitmap yields null.
        try {
            Bitmap bitmap = null;
            if (mimeType.contains("image")) {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            } else if (mimeType.contains("video")) {
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            }
            if (bitmap == null) {
                return null;
            }
            return wrapWidthAndHeight(bitmap.getWidth(), bitmap.getHeight());
        } catch (Exception | Error ignored) {
            return null;
        } finally {
            // Runs whenever this final stage exits, whether with a size, with null, or after a
            // caught throwable.
            ImageUtils.prepare();
        }
    }

    /**
     * Returns -1 for null, empty or unreadable input.
     */
    public static long getFileSize(Context context, String uriOrPath) {
        if (uriOrPath == null) {
            return -1L;
        }
        if (uriOrPath.isEmpty()) {
            return -1L;
        }
        Uri uri = toUri(uriOrPath);
        if (uri == null) {
            return -1L;
        }
        return getUriSize(context, uri);
    }

    /**
     * The size is the available() count of the freshly opened stream. The method keeps -1 for a
     * null context, a URI without "://", or an open or read failure.
     */
    private static long getUriSize(Context context, Uri uri) {
        long size = -1L;
        if (context == null || !isValidUri(uri)) {
            return -1L;
        }
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            try {
                size = inputStream.available();
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } catch (FileNotFoundException ignored) {
        } catch (IOException ignored) {
        }
        return size;
    }

    /**
     * Throws NullPointerException when cursor is null, IllegalStateException when it is closed,
     * and IllegalArgumentException when it has zero rows.
     */
    private static void checkCursor(Cursor cursor) {
        if (cursor == null) {
            throw new NullPointerException("cursor is null.");
        }
        if (cursor.isClosed()) {
            throw new IllegalStateException("cursor is closed.");
        }
        if (cursor.getCount() <= 0) {
            throw new IllegalArgumentException("cursor.getCount() < 1.");
        }
    }

    static boolean isValidCursor(Cursor cursor) {
        try {
            checkCursor(cursor);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Matching is by substring: "image/jpeg" and "video/mp4" pass, but "audio/mpeg" throws.
     */
    private static void checkMimeType(String mimeType) {
        if (mimeType == null) {
            throw new NullPointerException("mimeType may not be null.");
        }
        if (mimeType.isEmpty()) {
            throw new IllegalArgumentException("mimeType is empty. mimeType : " + mimeType);
        }
        if (!mimeType.contains("image") && !mimeType.contains("video")) {
            throw new IllegalArgumentException("mimeType is invalid. , mimeType : " + mimeType + ", mimeType should contains 'image' or 'video'");
        }
    }

    public static boolean isUriString(String pathOrUri) {
        return !TextUtils.isEmpty(pathOrUri) && pathOrUri.contains(SCHEME_SEPARATOR);
    }

    /**
     * The exceptions thrown inside are caught, so a null URI or one without "://" gives false.
     */
    public static boolean isValidUri(Uri uri) {
        try {
            if (uri == null) {
                throw new NullPointerException("uri is null.");
            }
            String uriString = uri.toString();
            if (!isUriString(uriString)) {
                throw new IllegalStateException("uri is invalid. uri.toString() : " + uriString);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static Uri getResourceUri(Context context, int resourceId) {
        if (context == null) {
            return null;
        }
        return Uri.parse(new StringBuilder(100).append("android.resource://").append(context.getPackageName()).append("/").append(resourceId).toString());
    }
}
