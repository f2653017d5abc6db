/*
 * Looks up a post's video file through PostVideoCache with no progress listener and the flag
 * false, whereas PostDownloadRequest passes true and a listener.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.util.PostVideoCache;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.File;

public final class PostCacheRequest extends SpiceRequest<File> {

    private Post post = null;

    public PostCacheRequest(Post post) {
        super(File.class);
        this.post = post;
    }

    @Override
    public final File loadDataFromNetwork() throws Exception {
        // A null post fails fast here rather than inside the cache lookup.
        if (post == null) throw new NullPointerException("mPost may not be null.");
        File file = PostVideoCache.getInstance().getVideoFile(post, null, false);
        return file;
    }
}
