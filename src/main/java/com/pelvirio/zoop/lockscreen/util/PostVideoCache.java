package com.pelvirio.zoop.lockscreen.util;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.PostMetaData;
import com.pelvirio.zoop.lockscreen.network.callback.BaseRequestListener;
import com.pelvirio.zoop.lockscreen.network.request.PostBooleanRequest;
import com.pelvirio.zoop.lockscreen.network.request.PostCacheRequest;
import com.pelvirio.zoop.lockscreen.network.request.PostDownloadRequest;
import com.pelvirio.zoop.lockscreen.network.request.PostFileRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import roboguice.util.temp.Ln;

public class PostVideoCache {

    public static final String TAG = PostVideoCache.class.getSimpleName();
    private static PostVideoCache instance;
    private static Object lock = new Object();
    /**
     * This is static but assigned in the constructor, so it stays null, and canQueue returns
     * false, until getInstance or resetInstance has run. Entries are keyed by Post, one in-flight
     * request per post.
     */
    private static ConcurrentHashMap<Post, SpiceRequest<?>> pendingRequests;

    private PostVideoCache() {

        lock = new Object();
        pendingRequests = new ConcurrentHashMap<Post, SpiceRequest<?>>();
    }

    public static PostVideoCache getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new PostVideoCache();
            }
        }
        return instance;
    }

    public static void resetInstance() {

        // Replaces the map with an empty one without cancelling running requests. Their callbacks
        // later remove entries from the new map.
        instance = new PostVideoCache();
    }

    public final synchronized boolean isPending(Post post) {

        boolean ret = false;
        if (pendingRequests.containsKey(post) == true) {
            ret = true;
        }
        return ret;
    }

    public static void queueCacheCheck(SpiceManager spiceManager, Post post, RequestCallback<Boolean> listener) {

        if (canQueue(spiceManager, post, listener)) {
            PostBooleanRequest request = new PostBooleanRequest(post);
            spiceManager.execute(request, listener);
            // Registered after execute. A second request for the same post replaces the map entry,
            // and the earlier one keeps running untracked. Only queueVideoDownload passes true to
            // onCacheResult.
            registerRequest(false, post, request, listener);
        }
    }

    public static void queueVideoDownload(SpiceManager spiceManager, Post post, RequestCallback<File> listener) {

        if (canQueue(spiceManager, post, listener)) {
            PostFileRequest request = new PostFileRequest(post);
            spiceManager.execute(request, listener);
            registerRequest(true, post, request, listener);
        }
    }

    public static void queueVideoFetch(SpiceManager spiceManager, Post post, RequestCallback<File> listener) {

        if (canQueue(spiceManager, post, listener)) {
            PostCacheRequest request = new PostCacheRequest(post);
            spiceManager.execute(request, listener);
            registerRequest(false, post, request, listener);
        }
    }

    public static void queueVideoRetrieve(SpiceManager spiceManager, Post post, RequestCallback<File> listener) {

        if (canQueue(spiceManager, post, listener)) {
            PostDownloadRequest request = new PostDownloadRequest(post);
            spiceManager.execute(request, listener);
            registerRequest(false, post, request, listener);
        }
    }

    /**
     * 해당 Post의 video 파일을 다음의 순서로 검색한다. 
     * 1. cache dir에서 검색
     * 2. 1에서 발견된 파일을 전달한다. 
     * 3. 1에서 발견되지 않은 경우 서버에서 동영상을 다운로드 해 온다. 
     * 4. 3에서 다운로드된 파일을 임시 경로에 저장한다. 
     * 5. 4를 cache dir에 저장한다. 
     * 6. 5에서 저장을 실패한 경우, 4의 경로를 전달한다.
     * 
     * @param p
     * @param l
     * @param throwOnError true이면 캐시 저장 중 발생한 예외를 그대로 던진다.
     * @return
     */
    public static File getVideoFile(Post p, ProgressListener l, boolean throwOnError) throws Exception {

        if (p == null) {
            throw new NullPointerException("post may not be null.");
        } else {

            VideoCacheManager cache = VideoCacheManager.getInstance();

            File ret;
            if (cache.isCached(p)) {
                ret = cache.getCachedFile(p);
            } else {
                ret = downloadFileAndCache(cache, p, l, throwOnError);
            }
            return ret;
        }
    }

    public static void cancelRequest(Post post) {

        if ((post != null) && (pendingRequests != null)) {
            SpiceRequest<?> targetRequest = pendingRequests.get(post);
            if (targetRequest != null)
                targetRequest.cancel();
            // The entry is removed even when no request was found.
            pendingRequests.remove(post);
        }
    }

    public static boolean canQueue(SpiceManager spiceManager, Post post, RequestCallback<?> listener) {

        if ((pendingRequests != null) && (spiceManager != null) && (post != null) && (listener != null)) {
            return true;
        } else {
            return false;
        }
    }

    public abstract static class RequestCallback<T> extends BaseRequestListener<T> {

        public Post post;

        /**
         * No-op hook. It is called at registration with true only for queueVideoDownload.
         */
        public void onCacheResult(boolean success) {
            ;
        }

        @Override
        public void onRequestFinished() {

            try {
                super.onRequestFinished();
            } catch (Throwable e) {
                throw e;
            } finally {
                try {
                    if ((pendingRequests != null) && (post != null))
                        pendingRequests.remove(post);
                } catch (Exception e) {
                    // 제거 중 발생한 예외는 무시한다.
                } finally {
                    // Cleared so a repeated finish call removes nothing.
                    post = null;
                }
            }
        }

        public RequestCallback(Class<T> resultClass, String requestName) {

            super(resultClass, requestName);
        }
    }

    private static void registerRequest(boolean cache, Post post, SpiceRequest<?> sr, RequestCallback<?> pr) {

        // The post is stored on the listener so onRequestFinished can remove its map entry.
        // Reusing a listener for another post overwrites this.
        pr.post = post;
        pr.onCacheResult(cache);
        pendingRequests.put(post, sr);
        return;
    }

    /**
     * 서버에서 동영상을 다운로드 한다.
     * - 다운로드 된 동영상 파일은 임시 경로에 저장된다. 
     * - storeInCache() 를 호출해서 임시 파일을 캐시 폴더에 저장한다. 
     * - 캐시 폴더에 존재하는 동영상 파일의 실제 경로를 얻는다. 
     * - 캐시 저장에 성공하면 임시 파일을 삭제한다. 
     * 
     * @param cache
     * @param p
     * @param l
     * @param throwOnError
     * @return
     * @throws Exception
     */
    private static File downloadFileAndCache(VideoCacheManager cache, Post p, ProgressListener l, boolean throwOnError) throws Exception {

        // A null URL makes new URL throw MalformedURLException, which is logged and rethrown.
        String dstUriStr = buildVideoUrl(p);

        InputStream is = null;
        int resLength = -1;
        HttpURLConnection httpURLConnection = null;

        try {
            URL url = new URL(dstUriStr);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            is = httpURLConnection.getInputStream();
            // This is -1 when the server sends no length. writeTempFile then returns null and an
            // IllegalStateException is thrown below.
            resLength = httpURLConnection.getContentLength();
        } catch (MalformedURLException e) {
            Ln.e(e, "Unable to create URL");
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
            throw e;
        } catch (IOException e) {
            Ln.e(e, "Unable to download binary");
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
            throw e;
        } catch (Exception e) {
            Ln.e(e, "Unexpected Exception on httpURLConnection.");
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
            throw e;
        }

        // 다운로드 된 동영상을 직접 저장한다.
        File tmpVideoFile = writeTempFile(p, l, is, resLength);
        if (tmpVideoFile == null || tmpVideoFile.exists() == false || tmpVideoFile.isDirectory() == true) {
            throw new IllegalStateException("tempVideoFile cannot be generated.");
        }

        // The temp file is read back from disk to fill the cache. storeInCache also closes this
        // stream.
        FileInputStream fis = new FileInputStream(tmpVideoFile);
        File cacheFile = null;
        try {
            cacheFile = storeInCache(cache, fis, p);
        } catch (Exception e) {
            if (throwOnError == true)
                throw e;
            cacheFile = null;
        } finally {
            IOUtils.closeQuietly(fis);
        }

        // The temp file is returned whenever caching is disabled, fails or yields nothing. It is
        // deleted only when a real cache file exists.
        if ((cacheFile == null || cacheFile.exists() == false) || cacheFile.isDirectory() == true) {
            return tmpVideoFile;
        } else {
            // 임시로 저장한 파일이 있다면 삭제한다.
            tmpVideoFile.delete();
            return cacheFile;
        }
    }

    /**
     * 입력 스트림의 동영상을 캐시에 저장하고 캐시된 파일을 돌려준다.
     * 저장할 수 없으면 null을 돌려준다.
     *
     * @param cache 저장에 사용할 캐시
     * @param is 저장할 동영상의 InputStream
     * @param post 동영상의 기준이 되는 포스트
     * @return 캐시에 저장된 파일
     */
    public static File storeInCache(VideoCacheManager cache, InputStream is, Post post) {

        boolean stored = false;
        File ret;
        if (VideoCacheManager.isEnabled() == false) {
            ret = null;
        } else if (post == null) {
            ret = null;
        } else {
            try {
                // An already cached post reports success without reading the stream.
                boolean cached = cache.isCached(post);
                if (cached == false) {
                    String postId = post.getPostId();
                    // A null or empty postId stores nothing and leads to a null result.
                    if ((postId != null) && (postId.isEmpty() == false)) {
                        File target = cache.getFileForKey(postId);
                        if (target != null) {
                            HashMap<String, Serializable> meta = new HashMap<String, Serializable>();
                            meta.put("CACHE_KEY", postId);
                            meta.put("POST", post);
                            meta.put("FILE_PATH", target.getAbsolutePath());
                            stored = cache.writeToCache(postId, is, meta);
                        }
                    }
                } else {
                    stored = cached;
                }
            } catch (IOException e) {
                Ln.e(e, "IOException. during put cache.");
            } finally {
                IOUtils.closeQuietly(is);
            }
            ret = stored ? cache.getCachedFile(post) : null;
        }
        return ret;
    }

    /**
     * 서버에서 URL을 이용해 다운로드 한 동영상을 파일 포맷으로 다시 생성한다 <br>
     * 임시 저장 위치에 이미 전체 크기의 파일이 있다면 그 파일을 그대로 돌려준다 <br>
     * 
     * @param p 동영상의 기준이 되는 포스트
     * @param listener 진행율 listener
     * @param is 다운로드 한 동영상의 InputStream
     * @param resLength is의 전체 크기
     * @return 임시 저장 위치에 저장된 파일
     * @throws IOException
     */
    private static File writeTempFile(Post p, ProgressListener listener, InputStream is, int resLength) throws IOException {

        FileOutputStream fos = null;// 다운로드 된 복사본을 저장시킬 FOS instance
        File ret = null;// return 될 File
        // A negative length (unknown size) closes the stream and returns null without writing.
        if ((p == null) || (is == null) || (resLength < 0)) {
            IOUtils.closeQuietly(is);
            ret = null;
        } else {
            try {
                File cache = StorageUtils.getCacheDir(LockApp.instance, StorageUtils.CacheDir.ZOOP_LOCK_TEMP);
                cache.mkdirs();
                ret = new File(cache, p.getPostId());

                // A temp file whose length equals resLength is reused without reading the stream,
                // e.g. an existing 1048576-byte file and a Content-Length of 1048576 skip the
                // download. Only length is compared, not content.
                if (ret.exists() == false || ret.isDirectory() == true || ret.length() != resLength) {
                    // This returns false for a file that does not exist yet, so a fresh download
                    // always logs the warning.
                    if (ret.setLastModified(System.currentTimeMillis()) == false) {
                        Ln.w("Modification time of file %s could not be changed normally ", ret.getAbsolutePath());
                    }
                    fos = new FileOutputStream(ret);
                    copyStream(is, new CopyState(listener, fos, resLength));
                }
            } catch (IOException e) {
                // a broken-off download must not count as downloaded next time (UmzzalUpdateService reuses this file too)
                ret.delete();
                throw e;
            } finally {
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(fos);
            }
        }

        return ret;
    }

    /**
     * 서버에서 다운로드 한 동영상을 저장하는데 사용된다 <br>
     * CopyState 구조체를 받아서 저장 도중에 CopyState에 넘어온 listener를 이용해 진행율을 정보를 송신한다 <br>
     * 저장을 하고 있는 도중에도 interrupt 사인이 발생하면 정지하고 InterruptedIOException을 던진다
     * 
     * @param input
     * @param info
     * @throws IOException
     */
    static private void copyStream(InputStream input, CopyState info) throws IOException {

        int bytesRead = 0;
        byte[] buff = new byte[4 * 1024];

        do {
            bytesRead = input.read(buff);
            if (bytesRead == -1)
                break;

            info.output.write(buff, 0, bytesRead);
            info.bytesCopied += bytesRead;

            if (info.listener != null) {
                // Progress is copied over total, e.g. 8192 of 32768 bytes gives 0.25.
                float progress = (float) info.bytesCopied / (float) info.totalBytes;
                info.listener.onProgress(progress);
            }

        } while (!Thread.currentThread().isInterrupted());

        info.listener = null;
        info.output = null;
        // A last read other than -1 means the loop stopped on interrupt, not end of stream. The
        // exception makes writeTempFile delete the partial file.
        if (bytesRead != -1) {
            throw new InterruptedIOException("copy interrupted after " + info.bytesCopied + " bytes");
        }
    }

    /**
     * 동영상 저장의 컨텍스트 역할을 한다 <br>
     * 동영상 저장에 사용될 listener, 파일 핸들, 파일의 크기, 복사가 완료된 크기를 포함한다
     */
    public static final class CopyState {

        ProgressListener listener;
        OutputStream output;
        final long totalBytes;
        long bytesCopied;

        public CopyState(ProgressListener l, OutputStream os, long totalSize) {
            listener = l;
            output = os;
            totalBytes = totalSize;
        }

    }

    /**
     * 받은 정보를 이용해 실제 video URL을 얻는다.
     * 
     * @param post
     * @return
     */
    public static String buildVideoUrl(Post post) {

        String dstUriStr = null;
        try {
            // Missing metadata objects throw and fall through to the fallback. A null map value
            // returns null with no fallback.
            dstUriStr = post == null ? null : post.getMd().getVu().get(PostMetaData.VU_GFY_MP4);
        } catch (Exception e) {
            // post 정보에서 URL을 얻지 못하면 postId를 뒤집어 기본 URL을 만든다.
            String temp = post.getPostId();
            if ((temp == null) || temp.isEmpty()) {
                dstUriStr = null;
            } else {
                // The postId is reversed before being placed in the path, e.g. "abc123" becomes
                // "321cba".
                StringBuffer sb = new StringBuffer(temp);
                dstUriStr = ServerConfig.url(String.format(Locale.US, "http://s3-ap-northeast-1.amazonaws.com/media-bucket/%s/p/t2/v.mp4", sb.reverse().toString()));
            }
        }
        return dstUriStr;
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing PostVideoCache. If
     * cached, it queues a download. Otherwise action 0 queues a fetch, 1 queues a retrieve, and
     * any other value queues nothing.
     */
    public class CacheCheckListener extends RequestCallback<Boolean> {

        private SpiceManager spiceManager;
        private RequestCallback<File> callback;
        private final int action;

        public CacheCheckListener(SpiceManager mgr, RequestCallback<File> l, int action) {

            super(Boolean.class, CacheCheckListener.class.getSimpleName());
            spiceManager = mgr;
            callback = l;
            this.action = action;
        }

        @Override
        public final void onResult(Boolean result) {

            // Unboxing a null result throws NullPointerException.
            boolean cached = result;
            if (cached) {
                PostVideoCache.queueVideoDownload(spiceManager, post, callback);
            } else {
                switch (action) {
                    case 0:
                        PostVideoCache.queueVideoFetch(spiceManager, post, callback);
                        break;
                    case 1:
                        PostVideoCache.queueVideoRetrieve(spiceManager, post, callback);
                        break;
                    default:
                }
            }
        }

        @Override
        public final void onRequestFinished() {

            try {
                super.onRequestFinished();
            } catch (Throwable e) {
                throw e;
            } finally {
                // After finishing, a late onResult queues nothing, because canQueue rejects the
                // null manager and listener.
                spiceManager = null;
                callback = null;
            }
        }
    }

    public static interface ProgressListener {

        void onProgress(float progress);
    }

}
