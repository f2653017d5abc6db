/*
 * Fetches lock app info as an App from lockscreen_lock_app.json through JsonService. It is cached
 * under the single key "LockAppInfoRequest".
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.App;

public class LockAppInfoRequest extends JsonRequest<App> {

    public LockAppInfoRequest() {
        super(App.class);
    }

    @Override
    public App loadDataFromNetwork() throws Exception {
        return getService().getLockAppInfo();
    }

    @Override
    public final String buildCacheKey() {
        return LockAppInfoRequest.class.getSimpleName();
    }
}
