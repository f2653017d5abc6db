package com.pelvirio.zoop.lockscreen.util;

public class Logger {

    public void logInfo(String tag, String err) {
        new StringBuilder().append(tag).append(" : ").append(err);
    }
    
    public void logError(String tag, String err, Throwable e) {
        new StringBuilder().append(tag).append(" : ").append(err);
    }
    
    public void logWarning(String tag, String err) {
        new StringBuilder().append(tag).append(" : ").append(err);
    }

}
