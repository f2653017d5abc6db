/*
 * Plays a MezzoVideoInfo video ad in a ManVideoPlayer as one page of the lock screen.
 * PlaybackEventFragment routes play and stop events to startPlayback and stop. Every piece of
 * controller work in this class is skipped until a subclass assigns adHandler, and playback also
 * needs videoPlayer. Playback volume follows the "volume" preference and is reapplied on resume
 * and on each VolumeEvent.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.content.Context;

import com.dorretec.android.util.MezzoVideoInfo;
import com.dorretec.android.view.ManVideoPlayer;
import com.pelvirio.zoop.lockscreen.ad.mezzo.MezzoAdController;
import com.pelvirio.zoop.lockscreen.events.VolumeEvent;
import com.pelvirio.zoop.lockscreen.events.LockActionEvent;
import com.pelvirio.zoop.lockscreen.events.BackPressedEvent;
import com.pelvirio.zoop.lockscreen.util.AudioVolume;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;

public class MezzoAdFragment extends PlaybackEventFragment {
    private static final String TAG = MezzoAdFragment.class.getSimpleName();
    /**
     * A subclass sets this once the view is bound; it is null until then.
     */
    ManVideoPlayer videoPlayer;
    /**
     * The controller is attached as both the player listener and the error listener; stop, setup
     * and the lifecycle hooks do nothing while it is null.
     */
    MezzoAdController adHandler;

    @Override
    protected final String getLogTag() {
        return TAG;
    }

    @Override
    protected final void startPlayback() {
        LockPreferences preferences = getPreferences();

        if (preferences == null || adHandler == null) {
            return;
        }

        // Once the "isMezzoPlayed" preference is true, no ad is shown.
        boolean isMezzoPlayed = preferences.booleanField("isMezzoPlayed", false).get();

        if (isMezzoPlayed) {
            return;
        }

        ManVideoPlayer player = videoPlayer;

        if (player == null) {
            return;
        }

        // Ad info is loaded from the player's context and must pass isValid before any listener is
        // bound.
        MezzoVideoInfo info = MezzoVideoInfo.load(player.getContext());

        if (!MezzoVideoInfo.isValid(info)) {
            return;
        }

        // Listeners are attached just before showAdFromVideoInfo, so the controller receives this
        // ad's callbacks.
        player.setManVideoPlayerErrorListner(adHandler);
        player.setManVideoPlayerListner(adHandler);
        player.showAdFromVideoInfo(info);
    }

    @Override
    protected final void stop() {
        if (adHandler != null) {
            adHandler.pauseVideo(videoPlayer);
            // Other components learn of the stop through the posted STOPPED action.
            adHandler.postPlayerState(LockActionEvent.LockAction.STOPPED);
        }
    }

    @Override
    protected final void setup() {
        if (adHandler != null) {
            adHandler.zoneId = "LOCK_SCREEN";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVolume();

        if (adHandler != null) {
            // The player is resumed only when the controller reports that it is not playing.
            if (!adHandler.playing && videoPlayer != null) {
                videoPlayer.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        // The inherited onPause has already called stop(), so the video is paused and STOPPED
        // posted before this second pause.
        super.onPause();
        if (adHandler != null) {
            adHandler.pauseVideo(videoPlayer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adHandler != null) {
            MezzoAdController.destroyVideo(videoPlayer);
        }
    }

    public void onEvent(BackPressedEvent event) {
        if (adHandler != null) {
            MezzoAdController.backPressedVideo(videoPlayer);
        }
    }

    public void onEvent(VolumeEvent choice) {
        // A zero value is ignored. ON and OFF both re-read the preference rather than using the
        // event value, and any other value does nothing.
        if (choice == null || choice.value == 0) {
            return;
        }

        if (choice.value == VolumeEvent.Type.ON) {
            updateVolume();
        } else if (choice.value == VolumeEvent.Type.OFF) {
            updateVolume();
        }
    }

    private void updateVolume() {
        if (videoPlayer == null) {
            return;
        }

        Context context = getContext();

        if (context == null) {
            return;
        }

        LockPreferences preferences = getPreferences();

        if (preferences == null) {
            return;
        }

        float volume;

        // When "volume" is true, both channels get the level from AudioVolume; when false, they
        // are muted with 0.
        if (preferences.booleanField("volume", false).get()) {
            volume = AudioVolume.getVolumeLevel(context);
        } else {
            volume = 0.0f;
        }

        if (videoPlayer != null) {
            videoPlayer.setVolume(volume, volume);
        }
    }
}
