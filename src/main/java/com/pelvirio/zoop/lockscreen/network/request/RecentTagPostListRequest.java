/*
 * Requests the most recent posts for a set of tags from ZoopService, sending the resolved request
 * key as a header. The constructor normalises the tag list once. Loading and cache-key building
 * both check that at least one tag remains.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.PostList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentTagPostListRequest extends ZoopServiceRequest {

    /**
     * Holds sorted, unique, non-empty tags, so equal tag sets give equal cache keys.
     */
    private List<String> tags;
    private int numOfPosts;
    private String thresholdPostId;

    public RecentTagPostListRequest(List<String> tagList) {
        super(PostList.class);

        // build sorted list without empty or duplicated tags
        final List<String> sortedList = new ArrayList<>();
        // A null tagList throws NullPointerException here, before validateTags can run.
        for (String element : tagList) {
            if (element == null || element.isEmpty() || sortedList.contains(element))
                continue;

            sortedList.add(element);
        }
        // Example: ["b", "", "a", "b", null] becomes ["a", "b"].
        Collections.sort(sortedList);

        this.tags = sortedList;
        // The page size is fixed at 10, and the threshold stays null.
        this.numOfPosts = 10;
        this.thresholdPostId = null;
    }

    @Override
    public PostList loadDataFromNetwork() throws Exception {
        // Throws IllegalArgumentException if every tag was filtered out, so no call is made with
        // an empty list.
        validateTags(tags);

        if (numOfPosts <= 0)
            throw createArgumentException("mNumOfPosts : " + numOfPosts + ", mThresholdPostId : " + thresholdPostId);

        return ((ZoopService) getService()).getPostListTagListRecent(resolveKey(), tags, numOfPosts, thresholdPostId);
    }

    @Override
    public final String buildCacheKey() {
        validateTags(tags);

        // Tags ["a", "b"] give "RecentTagPostListRequest:[a, b]null", because the null threshold
        // is appended as text.
        return RecentTagPostListRequest.class.getSimpleName() + ":" + tags.toString() + thresholdPostId;
    }

    private static void validateTags(List<String> tags) {
        if (tags == null)
            throw new NullPointerException("mTagList may not be null.");

        if (tags.size() <= 0)
            throw new IllegalArgumentException("mTagList must have at least one tag. mTagList.size() : " + tags.size());
    }
}
