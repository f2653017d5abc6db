/*
 * Reports the music stream's current volume as a fraction of its maximum.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.media.AudioManager;

public final class AudioVolume {

    /**
     * get volume level
     * 
     * @param context Context.
     * @return current volume in 0 and 1.
     */
    public static float getVolumeLevel(Context context) {

        // A null context or a missing audio service yields 0.
        if (context == null) {
            return 0f;
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return 0f;
        }

        // For example, level 7 of a maximum 15 gives 7/15, about 0.47; the float cast keeps the
        // fraction.
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentVolume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume / maxVolume;
    }
}
