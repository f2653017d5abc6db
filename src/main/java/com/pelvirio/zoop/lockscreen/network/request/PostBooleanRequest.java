/*
 * Answers, as a Boolean, whether the VideoCacheManager singleton already holds the request's post,
 * reading that post through the inherited getPost().
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.util.VideoCacheManager;

public final class PostBooleanRequest extends PostRequest<Boolean> {

    public PostBooleanRequest(Post post) {
        super(Boolean.class, post);
    }

    @Override
    public final Boolean loadDataFromNetwork() throws Exception {
        return VideoCacheManager.getInstance().isCached(getPost());
    }
}
