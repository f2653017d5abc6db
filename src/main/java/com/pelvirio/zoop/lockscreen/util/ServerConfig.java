package com.pelvirio.zoop.lockscreen.util;

/**
 * Points the app's hosts at another server: the system property {@code zoop.server}
 * (e.g. {@code http://127.0.0.1:8090}, the stand-in on this machine). Unset, the code's own URLs stay.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    public static String url(String original) {
        String server = System.getProperty("zoop.server");
        if (server == null || server.isEmpty() || original == null) return original;
        int path = original.indexOf('/', original.indexOf("://") + 3);
        return server + (path < 0 ? "" : original.substring(path));
    }
}
