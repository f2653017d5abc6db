/*
 * Fetches the app header through JsonService.getAppHeader. The cache key is the bare class name,
 * so every instance shares one cached entry.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.AppHeader;

public class AppHeaderRequest extends JsonRequest<AppHeader> {

    public AppHeaderRequest() {
        super(AppHeader.class);
    }

    @Override
    public AppHeader loadDataFromNetwork() throws Exception {
        return getService().getAppHeader();
    }

    @Override
    public final String buildCacheKey() {
        return AppHeaderRequest.class.getSimpleName();
    }
}
