/*
 * Callback contract for a ManVideoPlayer that reports progress, messages, start and completion,
 * each call passing the player that raised it.
 */
package com.dorretec.android.listener;

import com.dorretec.android.view.ManVideoPlayer;

public interface VideoPlayerListener {
    void onProgress(ManVideoPlayer player, int progress);

    void onMessage(ManVideoPlayer player, String message);

    void onStart(ManVideoPlayer player, int value);

    void onComplete(ManVideoPlayer player, int value);
}
