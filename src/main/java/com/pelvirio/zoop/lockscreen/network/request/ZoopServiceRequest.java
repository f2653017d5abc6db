/*
 * Request base for ZoopService calls that supplies the request key each call needs. resolveKey
 * reuses a key already held in preferences. Otherwise it asks the service for a key, passes it
 * through NetworkUtils.saveRequestKey and returns that call's result.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.network.error.MissingRequestKeyException;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.NetworkUtils;

public abstract class ZoopServiceRequest<T> extends RetrofitRequest<T, ZoopService> {

    public ZoopServiceRequest(Class<T> clazz) {
        super(clazz, ZoopService.class);
    }

    final String resolveKey() throws MissingRequestKeyException {
        LockPreferences prefs = new LockPreferences(LockApp.appContext);

        String key = null;

        if (NetworkUtils.hasRequestKey(prefs)) {
            key = prefs.getRequestKey().get();
        } else {
            ZoopService service = getService();
            // With no service and no stored key there is no way to obtain one, so the request
            // fails with its own description rather than returning a null key.
            if (service == null) {
                throw new MissingRequestKeyException(describe());
            }
            key = NetworkUtils.saveRequestKey(prefs, service.getRequestKey());
            if (key == null || key.isEmpty()) {
                throw new MissingRequestKeyException(describe());
            }
        }

        return key;
    }
}
