/*
 * Callback contract that receives a MediaPlayer error with its what and extra codes.
 */
package com.dorretec.android.listener;

import android.media.MediaPlayer;

public interface MediaPlayerListener {
    void onError(MediaPlayer mediaPlayer, int what, int extra);
}
