// Stand-in for AndroidVideoCache's HttpProxyCacheServer, written for this project from its callers; not the library's code.
package com.danikula.videocache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A local HTTP proxy on 127.0.0.1: a request for a proxied URL downloads the origin once into the cache
 * directory (file named by the URL's MD5), then serves that file (GET/HEAD, "Range: bytes=N-[M]" with 206).
 * Past maxCacheSize the least recently used files are deleted.
 */
public class HttpProxyCacheServer {
    private static final Pattern RANGE = Pattern.compile("(?i)range:\\s*bytes=(\\d+)-(\\d*)\\s*");

    private final File dir;
    private final long maxSize;
    private final ServerSocket server;

    private HttpProxyCacheServer(File dir, long maxSize) throws IOException {
        this.dir = dir;
        this.maxSize = maxSize;
        dir.mkdirs();
        server = new ServerSocket(0, 16, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        daemon(this::acceptLoop);
    }

    public String getProxyUrl(String url) {
        try {
            return "http://127.0.0.1:" + server.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** True when the origin has been downloaded completely into the cache. */
    public boolean isCached(String url) { return file(url).exists(); }

    private File file(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "VideoCacheProxy");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket s = server.accept();
                daemon(() -> serve(s));
            }
        } catch (IOException e) {
            // server socket closed
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            String[] request = String.valueOf(in.readLine()).split(" ");
            long from = 0, to = Long.MAX_VALUE;
            boolean range = false;
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                Matcher m = RANGE.matcher(h);
                if (!m.matches()) continue;
                range = true;
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Long.parseLong(m.group(2));
            }
            OutputStream out = s.getOutputStream();
            String url = request.length > 1 ? URLDecoder.decode(request[1].substring(1), "UTF-8") : "";
            File f;
            try {
                f = fetch(url);
            } catch (IOException e) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                return;
            }
            long length = f.length();
            to = Math.min(to, length - 1);
            if (range && (from >= length || to < from)) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(new URL(url).getPath());
            out.write(((range ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + length
                    : "HTTP/1.1 200 OK") + "\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
                    + "\r\nContent-Length: " + (to - from + 1) + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n")
                    .getBytes("ISO-8859-1"));
            if (!"HEAD".equals(request[0])) {
                try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
                    file.seek(from);
                    byte[] buf = new byte[8192];
                    for (long left = to - from + 1; left > 0; ) {
                        int n = file.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) break;
                        out.write(buf, 0, n);
                        left -= n;
                    }
                }
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            // bad request or client gone
        }
    }

    /** The complete cached file of url, downloading it first if needed. */
    private File fetch(String url) throws IOException {
        File f = file(url);
        synchronized (f.getName().intern()) {
            if (!f.exists()) {
                File tmp = new File(dir, f.getName() + ".download");
                HttpURLConnection c = open(url);
                try {
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        long n = 0;
                        byte[] buf = new byte[8192];
                        for (int r; (r = in.read(buf)) > 0; n += r) out.write(buf, 0, r);
                        if (c.getContentLength() >= 0 && n != c.getContentLength()) throw new IOException("truncated " + url);
                    }
                    if (!tmp.renameTo(f)) throw new IOException("cannot store " + f);
                } finally {
                    c.disconnect();
                    tmp.delete();
                }
                evict(f);
            }
        }
        f.setLastModified(System.currentTimeMillis());
        return f;
    }

    /** Opens url, following redirects (also http to https, which HttpURLConnection does not do). */
    private static HttpURLConnection open(String url) throws IOException {
        for (int i = 0; i < 5; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            int code = c.getResponseCode();
            if (code / 100 == 2) return c;
            String next = c.getHeaderField("Location");
            c.disconnect();
            if (code / 100 != 3 || next == null) throw new IOException("HTTP " + code + " for " + url);
            url = new URL(new URL(url), next).toString();
        }
        throw new IOException("too many redirects for " + url);
    }

    private void evict(File keep) {
        File[] files = dir.listFiles((d, name) -> !name.endsWith(".download"));
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File x : files) total += x.length();
        for (File x : files) {
            if (total <= maxSize) break;
            long size = x.length();
            if (!x.equals(keep) && x.delete()) total -= size;
        }
    }

    public static final class Builder {
        private final Context context;
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) { this.context = context; }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        /** Starts the proxy (default directory: StorageUtils.getIndividualCacheDirectory; default size 512 MB). */
        public HttpProxyCacheServer build() {
            try {
                return new HttpProxyCacheServer(cacheRoot != null ? cacheRoot : StorageUtils.getIndividualCacheDirectory(context), maxCacheSize);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the video cache proxy", e);
            }
        }
    }
}
