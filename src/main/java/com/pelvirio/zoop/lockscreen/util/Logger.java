/*
 * Base logger whose info, error and warning methods have empty bodies.
 */
package com.pelvirio.zoop.lockscreen.util;

public class Logger {

    public void logInfo(String tag, String err) {
    }
    
    public void logError(String tag, String err, Throwable e) {
    }
    
    public void logWarning(String tag, String err) {
    }

}
