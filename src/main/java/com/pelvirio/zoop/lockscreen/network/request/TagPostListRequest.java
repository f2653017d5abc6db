package com.pelvirio.zoop.lockscreen.network.request;

/**
 * Post list of a single tag, queried at path "grpt" with key "tn".
 */
public final class TagPostListRequest extends PostListRequest {

    public TagPostListRequest(String tag, String threshold) {
        super("grpt", "tn", tag, threshold);
    }
}
