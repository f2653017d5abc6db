/*
 * Loads a page of posts from ZoopService: it checks the constructor arguments, builds a one-entry
 * query map, and calls getPostList with the key from resolveKey and a fixed page size of 10. The
 * cache key covers every argument except the page size.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.PostList;

import java.util.HashMap;
import java.util.Map;

public class PostListRequest extends ZoopServiceRequest {

    private final int mNumOfPosts;
    private final String path;
    private final String queryKey;
    private final String queryParam;
    private final String thresholdPostId;

    public PostListRequest(String path, String queryKey, String queryParam, String thresholdPostId) {
        super(PostList.class);
        this.path = path;
        this.queryKey = queryKey;
        this.queryParam = queryParam;
        this.mNumOfPosts = 10;
        this.thresholdPostId = thresholdPostId;
    }

    @Override
    public PostList loadDataFromNetwork() throws Exception {
        // A null or empty string, or a non-positive count, throws InvalidRequestArgumentException,
        // which BaseRequestListener records without a toast. thresholdPostId is not checked and
        // may be null.
        if (path == null || path.isEmpty() || queryKey == null || queryKey.isEmpty() || queryParam == null || queryParam.isEmpty() || mNumOfPosts <= 0)
            throw createArgumentException("mPostListQueryKey : " + queryKey + ", mPostListQueryParam : " + queryParam + ", mNumOfPosts : " + mNumOfPosts + ", mThresholdPostId : " + thresholdPostId);

        final Map<String, String> queryMap = new HashMap<>();
        queryMap.put(queryKey, queryParam);

        return ((ZoopService) getService()).getPostList(resolveKey(), path, queryMap, mNumOfPosts, thresholdPostId);
    }

    @Override
    protected final String buildCacheKey() {
        // A null threshold appears as "null". For example, path "grpt", key "tn", param "cats" and
        // no threshold end in ":grpt:tn:cats:null".
        return getRetrofitedInterfaceClass().getSimpleName() + ":" + path + ":" + queryKey + ":" + queryParam + ":" + thresholdPostId;
    }
}
