/*
 * Fetches update information as an App by passing lockscreen_update_app.json to JsonService's
 * {json_file} getter. All instances cache under "UpdateAppInfoRequest".
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.App;

public class UpdateAppInfoRequest extends JsonRequest<App> {

    public UpdateAppInfoRequest() {
        super(App.class);
    }

    @Override
    public App loadDataFromNetwork() throws Exception {
        return getService().getUpdateAppInfo("lockscreen_update_app.json");
    }

    @Override
    public final String buildCacheKey() {
        return UpdateAppInfoRequest.class.getSimpleName();
    }
}
