/*
 * Holds one mutable boolean flag, read and written through a plain getter and setter pair.
 */
package com.pelvirio.zoop.lockscreen.model;

public class Test {
    /**
     * Starts as false until the setter is called.
     */
    private boolean enableErrorReporter;

    public boolean isEnableErrorReporter() {
        return enableErrorReporter;
    }

    public void setEnableErrorReporter(boolean enableErrorReporter) {
        this.enableErrorReporter = enableErrorReporter;
    }
}
