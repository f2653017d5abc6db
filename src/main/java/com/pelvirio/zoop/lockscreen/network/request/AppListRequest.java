/*
 * Loads the recommended-app list through JsonService.getAppList. It is cached under the simple
 * class name "AppListRequest", so every instance uses one cache entry.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.AppList;

public class AppListRequest extends JsonRequest<AppList> {

    public AppListRequest() {
        super(AppList.class);
    }

    @Override
    public AppList loadDataFromNetwork() throws Exception {
        return getService().getAppList();
    }

    @Override
    public final String buildCacheKey() {
        return AppListRequest.class.getSimpleName();
    }
}
