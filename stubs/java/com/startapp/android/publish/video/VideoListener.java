// Stand-in for the StartApp SDK's VideoListener, written for this project from its callers; not the library's code.
package com.startapp.android.publish.video;

public interface VideoListener {
    void onVideoCompleted();
}
