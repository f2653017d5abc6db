/*
 * Builds requests and hands them to a SpiceManager with their cache keys and expiry times.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.EventList;
import com.pelvirio.zoop.lockscreen.model.PostList;
import com.pelvirio.zoop.lockscreen.network.callback.BaseRequestListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

/**
 * RequestLauncher creates and executes requests together with their cache keys and expiry durations.
 */
public final class RequestLauncher {

    public static void executeTagPostList(boolean refresh, SpiceManager spiceManager, String tag, String threshold, BaseRequestListener<PostList> listener) {
        // create request and cache key
        TagPostListRequest request = new TagPostListRequest(tag, threshold);
        String cacheKey = request.buildCacheKey();

        // Both branches use the same cache key. ALWAYS_EXPIRED ignores any cached data and goes to
        // the network, while otherwise cached data younger than 300000 ms (five minutes) is
        // reused. The result is stored under the same key either way.
        if (refresh)
            spiceManager.execute(request, cacheKey, DurationInMillis.ALWAYS_EXPIRED, listener);
        else
            spiceManager.execute(request, cacheKey, 300000L, listener);
    }

    public static void executeEventList(SpiceManager spiceManager, BaseRequestListener<EventList> listener) {
        EventListRequest request = new EventListRequest();
        // Event lists are served from cache for up to one day.
        spiceManager.execute(request, request.buildCacheKey(), DurationInMillis.ONE_DAY, listener);
    }
}
