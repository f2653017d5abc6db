/*
 * Loads the FAQ list through JsonService.getFaqList, with one cache entry for all instances.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.FaqList;

public class FaqListRequest extends JsonRequest<FaqList> {

    public FaqListRequest() {
        super(FaqList.class);
    }

    @Override
    public FaqList loadDataFromNetwork() throws Exception {
        return getService().getFaqList();
    }

    @Override
    public final String buildCacheKey() {
        // Uses the fully qualified class name, unlike sibling requests that key on the simple
        // name.
        return FaqListRequest.class.getName();
    }
}
