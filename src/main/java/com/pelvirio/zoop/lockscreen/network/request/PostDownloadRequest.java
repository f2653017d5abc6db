/*
 * Fetches a post's image and then its video file, returning the file and forwarding download
 * progress to RoboSpice listeners.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.PostVideoCache;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.File;

public final class PostDownloadRequest extends SpiceRequest<File> {

    private final Post post;

    public PostDownloadRequest(Post post) {
        super(File.class);
        this.post = post;
    }

    @Override
    public final File loadDataFromNetwork() throws Exception {
        return downloadFile();
    }

    private File downloadFile() throws Exception {
        if (post == null) throw new NullPointerException("mPost may not be null.");

        // Image download failures of any kind are swallowed, so a missing image never stops the
        // video fetch below.
        try {
            ImageUtils.downloadPostImage(LockApp.appContext, post);
        } catch (Throwable e){
            // NO OP
        }

        File file = PostVideoCache.getInstance()
                .getVideoFile(post, new ProgressRelay(), true);
        return file;
    }

    /**
     * Inner rather than static so it can call the enclosing request's publishProgress; each
     * progress value from PostVideoCache is passed straight through.
     */
    final class ProgressRelay implements PostVideoCache.ProgressListener {

        @Override
        public final void onProgress(float progress) {
            publishProgress(progress);
        }
    }
}
