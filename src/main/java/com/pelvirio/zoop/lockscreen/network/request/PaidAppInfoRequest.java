/*
 * Fetches paid app details as an App through JsonService.getPaidAppInfo. Every instance shares the
 * cache key "PaidAppInfoRequest", so one cached result serves them all.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.App;

public class PaidAppInfoRequest extends JsonRequest<App> {

    public PaidAppInfoRequest() {
        super(App.class);
    }

    @Override
    public App loadDataFromNetwork() throws Exception {
        App paidAppInfo = getService().getPaidAppInfo();
        return paidAppInfo;
    }

    @Override
    public final String buildCacheKey() {
        return PaidAppInfoRequest.class.getSimpleName();
    }
}
