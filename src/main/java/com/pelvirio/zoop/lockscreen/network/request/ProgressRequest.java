/*
 * Serves as the base RoboSpice request for typed results. setRequestProgressListener is overridden
 * as public and only forwards to SpiceRequest, so callers can attach a progress listener directly.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestProgressListener;

public abstract class ProgressRequest<T> extends SpiceRequest<T> {

    public ProgressRequest(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public void setRequestProgressListener(RequestProgressListener requestProgressListener) {
        super.setRequestProgressListener(requestProgressListener);
    }
}
