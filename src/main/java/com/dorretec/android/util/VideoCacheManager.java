/*
 * Keeps one process-wide holder for a lazily built HttpProxyCacheServer. cacheVideo pre-fetches a
 * URL by reading it through that proxy, which makes the proxy fill its disk cache. The bytes pass
 * through a throwaway temp file that is deleted afterwards. getRedirectUrl is a standalone helper
 * that works out which URL a request finally lands on.
 */
package com.dorretec.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoCacheManager {

	private static final String TAG = VideoCacheManager.class.getSimpleName();

	/**
	 * volatile makes a thread that sees a non-null instance also see it fully constructed, which
	 * the double-checked locking below relies on.
	 */
	static volatile VideoCacheManager instance;

	private VideoCacheManager() {

	}

	private HttpProxyCacheServer proxy;

	/**
	 * The outer check skips the lock once the instance exists, and the inner check stops two
	 * threads that both saw null from each creating one.
	 */
	public static VideoCacheManager getInstance() {
		if (instance == null) {
			synchronized (VideoCacheManager.class) {
				if (instance == null) {
					instance = new VideoCacheManager();
				}
			}
		}
		return instance;
	}

	public static void init() {
		getInstance();
	}

	/**
	 * The proxy is built on the first call with a non-null context and reused after that, so later
	 * contexts are ignored. A null context on the first call returns null and leaves the build to
	 * a later call.
	 */
	public final HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = (context == null) ? null : newProxy(context);
        }
        return proxy;
    }

	private HttpProxyCacheServer newProxy(Context context) {
		 File mezzoDir = StorageUtils.getIndividualCacheDirectory(context);
		 File cache = new File(mezzoDir, "MEZZO_VIDEO_CACHE");
		 HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context.getApplicationContext());
		 // The limit set below is 1024 × 1024 × 100 = 104,857,600 bytes.
		 builder.cacheDirectory(cache);
		 // 100MB disk cache
		 builder.maxCacheSize(1024L * 1024 * 100);
		 return builder.build();
	}

	/**
	 * Returns the Location header when it names an .mp4 file; otherwise it returns the URL the
	 * connection ended on after reading the response. It returns null if anything throws.
	 */
	public static String getRedirectUrl(String url) {
		HttpURLConnection conn = null;
		String ret = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();

			Logger.log(Log.DEBUG,
					"getRedirectUrl(), followRedirect : " + conn.getInstanceFollowRedirects());

			Logger.log(Log.DEBUG,
					"getRedirectUrl(), orignal url: " + conn.getURL());
			conn.connect();

			int responseCode = conn.getResponseCode();
			String locationHeader =  conn.getHeaderField("Location");
			
			Logger.log(Log.DEBUG,
					"getRedirectUrl(), orignal url responseCode : "
							+ responseCode);
			
			Logger.log(Log.DEBUG,
					"getRedirectUrl(), orignal url header Location : "
							+ locationHeader);
			
			// For example, a Location value ending in "video.mp4" is returned as is, while one
			// ending in ".m3u8" or no header at all falls through to the connection's URL.
			if (TextUtils.isEmpty(locationHeader) || !locationHeader.endsWith(".mp4")) {
				Logger.log(Log.DEBUG,
						"getRedirectUrl(), connected url: " + conn.getURL());

				InputStream is = conn.getInputStream();
				URL redirectUrl = conn.getURL();
				Logger.log(Log.DEBUG, "getRedirectUrl(), redirected url: "
						+ redirectUrl);

				is.close();

				ret = redirectUrl.toString();
			} else {
				ret = locationHeader;
			}
			
		} catch (Throwable t) {
			Logger.log(Log.ERROR, "getRedirectUrl(), exception.");
		} finally {
			// Runs on both success and failure so the connection is always released.
			if (conn != null) conn.disconnect();
		}
		
		return ret;
	}

	/**
	 * Returns true when the URL is already cached or was read to the end, and false for a null
	 * context, no proxy, an empty URL or any exception.
	 */
	public final boolean cacheVideo(Context context, String url) {

		boolean ret = true;

		if (context == null) {
			ret = false;
			return false;
		}

		InputStream in = null;
		FileOutputStream ostream = null;

		try {

			HttpProxyCacheServer proxy = this.getProxy(context);

			if (proxy != null && !TextUtils.isEmpty(url)) {

				if (proxy.isCached(url)) {
					return true;
				}

				// Requesting the proxy's local URL makes the proxy fetch the origin and store it;
				// copying the stream only drives that download.
				String proxyUrl = proxy.getProxyUrl(url);
				
				in = new URL(proxyUrl).openStream();
				File directory = context.getCacheDir();
				File tempFile = new File(directory, "TEMP_VIDEO_MEZZO");
				ostream = new FileOutputStream(tempFile);
				byte[] buff = new byte[1024 * 4];
				
				while(true) {
					int readLen = in.read(buff);
					// read returns -1 at end of stream, which ends the loop.
					if (readLen <= 0)
						break;
					ostream.write(buff, 0, readLen);
				}
				
				tempFile.delete();

			} else {
				ret = false;
			}
			
		} catch (Throwable t) {
			ret = false;
			Logger.log(Log.ERROR, "Failed while reading bytes from " + url);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.log(Log.ERROR,
							"IOException during closing InputStream.");
				}
			}
			if (ostream != null) {
				try {
					ostream.close();
				} catch (IOException e) {
				}
			}
		}

		return ret;
	}
}
