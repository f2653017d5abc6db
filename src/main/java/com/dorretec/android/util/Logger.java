/*
 * Formats a message for a given Android log level by prefixing the name of the calling method in
 * brackets. This only happens while the static debugEnabled flag is set. The stack trace is read
 * only after the flag check, so disabled calls stay cheap.
 */
package com.dorretec.android.util;

import android.util.Log;

public final class Logger {
    /**
     * Starts false, so log does nothing until some code sets this flag.
     */
    public static boolean debugEnabled = false;
    public static Logger instance = null;

    public static void log(int level, String message) {
        if (debugEnabled) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // Index 3 skips the stack-walking frames and log itself on Android's layout, leaving
            // the caller of log.
            String method = stack[3].getMethodName();
            if (debugEnabled) {
                // Levels are android.util.Log constants; any other value falls to default and
                // builds nothing.
                switch (level) {
                    case Log.VERBOSE:
                        StringBuilder vMessage = new StringBuilder();
                        // For example, method onCreate and message "started" give "[onCreate]
                        // started".
                        vMessage.append("[").append(method).append("] ").append(message);
                        break;
                    case Log.DEBUG:
                        StringBuilder dMessage = new StringBuilder();
                        dMessage.append("[").append(method).append("] ").append(message);
                        break;
                    case Log.INFO:
                        StringBuilder iMessage = new StringBuilder();
                        iMessage.append("[").append(method).append("] ").append(message);
                        break;
                    case Log.WARN:
                        StringBuilder wMessage = new StringBuilder();
                        wMessage.append("[").append(method).append("] ").append(message);
                        break;
                    case Log.ERROR:
                        StringBuilder eMessage = new StringBuilder();
                        eMessage.append("[").append(method).append("] ").append(message);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
