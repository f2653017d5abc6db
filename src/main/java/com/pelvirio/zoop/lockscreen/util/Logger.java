package com.pelvirio.zoop.lockscreen.util;

import com.pelvirio.zoop.lockscreen.app.LockApp;

public class Logger {

    public void logInfo(String tag, String err) {
        new StringBuilder().append(tag).append(" : ").append(err);
        LockApp app = LockApp.instance;
    }
    
    public void logError(String tag, String err, Throwable e) {
        new StringBuilder().append(tag).append(" : ").append(err);
        LockApp app = LockApp.instance;
    }
    
    public void logWarning(String tag, String err) {
        new StringBuilder().append(tag).append(" : ").append(err);
        LockApp app = LockApp.instance;
    }

}
