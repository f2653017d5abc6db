/*
 * Handles the result of a request-key request by saving the received RequestKey through
 * NetworkUtils with the application instance. Toast display is switched off, so receiving a key
 * shows nothing to the user.
 */
package com.pelvirio.zoop.lockscreen.network.callback;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.model.RequestKey;
import com.pelvirio.zoop.lockscreen.util.NetworkUtils;

public class RequestKeyListener extends BaseRequestListener<RequestKey> {

    public RequestKeyListener() {
        super(RequestKey.class, RequestKeyListener.class.getSimpleName());
        showToast = false;
    }

    @Override
    public final void onResult(RequestKey result) {
        NetworkUtils.saveRequestKey(LockApp.instance, result);
    }
}
