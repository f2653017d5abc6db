package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.TagList;

/**
 * Search tags and retrieve them as a response.
 *
 * @see com.pelvirio.zoop.lockscreen.network.request.ZoopService#getTagList(String, int)
 */
public class TagListRequest extends ZoopServiceRequest {

    private String tagName;
    private int numOfPosts;

    public TagListRequest(String tagName, int numOfPosts) {
        super(TagList.class);

        this.tagName = tagName;
        this.numOfPosts = numOfPosts;
    }

    @Override
    public TagList loadDataFromNetwork() throws Exception {
        // The inherited validateArguments checks the arguments only when loading, not at
        // construction.
        validateArguments(this, tagName, numOfPosts);
        return ((ZoopService) getService()).getTagList(tagName, numOfPosts);
    }

    @Override
    public final String buildCacheKey() {
        // The key holds only the tag name, so searches for "cat" with 5 and with 20 posts share
        // "TagListRequest:cat".
        return TagListRequest.class.getSimpleName() + ":" + tagName;
    }
}
