/*
 * Signals, as a RoboSpice SpiceException, that no RequestKey is stored in SharedPreferences. A
 * fixed suffix saying so is appended to the caller's message.
 */
package com.pelvirio.zoop.lockscreen.network.error;

import com.octo.android.robospice.persistence.exception.SpiceException;

public final class MissingRequestKeyException extends SpiceException {

    public MissingRequestKeyException(String message) {
        super(message + ", There is no RequestKey in SharedPreference.");
    }
}
