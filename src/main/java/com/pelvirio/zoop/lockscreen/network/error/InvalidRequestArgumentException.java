package com.pelvirio.zoop.lockscreen.network.error;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * If request arguments have invalid value, request should not be executed.
 */
public final class InvalidRequestArgumentException extends SpiceException {

    /**
     * Class's constructor.
     *
     * @param message that explains the problem.
     */
    public InvalidRequestArgumentException(String message) {
        super(message + ", InvalidRequestArgumentException. check if request arguments are valid.");
    }
}
