/*
 * Returns the file that the VideoCacheManager singleton holds for the request's post, reading the
 * post through the inherited getPost() accessor.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.util.VideoCacheManager;

import java.io.File;

public final class PostFileRequest extends PostRequest<File> {

    public PostFileRequest(Post post) {
        super(File.class, post);
    }

    @Override
    public final File loadDataFromNetwork() throws Exception {
        return VideoCacheManager.getInstance().getCachedFile(getPost());
    }
}
