// Stand-in for the StartApp SDK's Ad, written for this project from its callers; not the library's code.
package com.startapp.android.publish;

/** An ad of a service that has nothing to serve: it never leaves UN_INITIALIZED. */
public class Ad {
    public enum AdType { AUTOMATIC }

    public enum AdState { UN_INITIALIZED, READY }

    public enum NotDisplayedReason { AD_NOT_READY }

    NotDisplayedReason notDisplayedReason;

    public AdType getType() { return AdType.AUTOMATIC; }

    public AdState getState() { return AdState.UN_INITIALIZED; }

    public NotDisplayedReason getNotDisplayedReason() { return notDisplayedReason; }

    public String getErrorMessage() { return notDisplayedReason == null ? null : "no fill"; }
}
