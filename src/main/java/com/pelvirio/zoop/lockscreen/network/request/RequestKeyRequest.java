/*
 * Fetches a new RequestKey through ZoopService.getRequestKey, which sends only the fixed client
 * header and no request key. Results are cached under "RequestKeyRequest".
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.RequestKey;

public class RequestKeyRequest extends ZoopServiceRequest {

    public RequestKeyRequest() {
        super(RequestKey.class);
    }

    @Override
    public RequestKey loadDataFromNetwork() throws Exception {
        return ((ZoopService) getService()).getRequestKey();
    }

    @Override
    public final String buildCacheKey() {
        return RequestKeyRequest.class.getSimpleName();
    }
}
