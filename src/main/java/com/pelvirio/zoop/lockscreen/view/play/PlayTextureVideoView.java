/*
 * Adapts a ScaleTextureVideoView to the BasePlayVideoView contract. Each constructor builds the
 * inner view from the same arguments, and attachVideoView hands that view to addPlayView. The
 * setResource methods install listeners once and then give the view a Uri, and start and the
 * MediaPlayerControl queries are forwarded to it. releasePlayer and setVolume write the inner
 * view's mediaPlayer, state and volume fields directly, so this class and the view share that
 * player state.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import com.pelvirio.zoop.lockscreen.view.texturevideoview.TextureVideoView;

import java.io.File;

/**
 * 텍스처를 사용하는 플레이뷰
 */
public class PlayTextureVideoView extends BasePlayVideoView {

    private static final String TAG = PlayTextureVideoView.class.getSimpleName();
    /**
     * Assigned in each constructor and nowhere else in this class, as a ScaleTextureVideoView.
     */
    private TextureVideoView videoView;

    public PlayTextureVideoView(Context context) {
        super(context);
        videoView = new ScaleTextureVideoView(context);
    }

    public PlayTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new ScaleTextureVideoView(context, attrs);
    }

    public PlayTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new ScaleTextureVideoView(context, attrs, defStyleAttr);
    }

    /**
     * Construction only creates the inner view; it joins the layout through this call.
     */
    final void attachVideoView() {
        addPlayView(videoView);
    }

    @Override
    View getPlayView() {
        return videoView;
    }

    @Override
    MediaController.MediaPlayerControl getPlayer() {
        return videoView;
    }

    @Override
    public final void setResourceFile(File file) {
        // Listeners are installed before the Uri is handed over, so they are already in place when
        // the inner view starts using the source.
        prepareListeners();
        videoView.setVideoUri(Uri.fromFile(file));
    }

    @Override
    public final void setResourcePath(String url) {
        prepareListeners();
        videoView.setVideoUri(Uri.fromFile(new File(url)));
    }

    @Override
    public final void setResourceUri(Uri uri) {
        prepareListeners();
        videoView.setVideoUri(uri);
    }

    @Override
    public final void startPlayer() {
        videoView.start();
    }

    @Override
    public final void releasePlayer() {
        // Without a player nothing is done, so a second call is harmless.
        if (videoView.mediaPlayer != null) {
            videoView.mediaPlayer.stop();
            // reset puts the player back to idle before release frees it.
            videoView.mediaPlayer.reset();
            videoView.mediaPlayer.release();
            // With the field null, later release calls skip this block and setVolume only stores
            // the volumes.
            videoView.mediaPlayer = null;
            videoView.setKeepScreenOn(false);
            videoView.onPlayerReleased();
            // Current and target state both go back to idle, matching a view that now has no
            // player.
            videoView.currentState = TextureVideoView.STATE_IDLE;
            videoView.targetState = TextureVideoView.STATE_IDLE;
        }
    }

    @Override
    public final boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public int getAudioSessionId() {
        return videoView.getAudioSessionId();
    }

    @Override
    public final void applyScaleType(ImageView.ScaleType scaleType) {
        // The scale type is applied only when the inherited thumbnail is also non-null; otherwise
        // it is silently ignored.
        if (scaleType != null && videoView != null && thumbnail != null) {
            videoView.setScaleType(scaleType);
        }
    }

    @Override
    final boolean hasPlayView() {
        return (videoView != null);
    }

    private void prepareListeners() {
        // Each listener is created only when its slot is empty, so later setResource calls keep
        // the first listeners instead of replacing them.
        if(videoView.onPreparedListener == null) {
            videoView.setOnPreparedListener(new MediaPreparedListener(this));
        }

        if(videoView.onInfoListener == null) {
            // The info listener is written straight into the field rather than through a setter.
            videoView.onInfoListener = new MediaInfoListener(this);
        }

        if(videoView.onErrorListener == null) {
            videoView.setOnErrorListener(new MediaErrorListener(this));
        }
    }


    @Override
    public final void setVolume(float left, float right) {
        if(videoView != null) {
            // A live player gets the volume at once, and the values are also stored on the inner
            // view even when no player exists yet.
            if (videoView.mediaPlayer != null) {
                videoView.mediaPlayer.setVolume(left, right);
            }
            videoView.leftVolume = left;
            videoView.rightVolume = right;
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if(videoView != null) {
            videoView.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public final void setVideoSize(int width, int height) {
        // The base class gets the size first, and then the scaling view's own width and height
        // fields get the same values.
        super.setVideoSize(width, height);
        if(videoView != null && videoView instanceof  ScaleTextureVideoView) {
            ((ScaleTextureVideoView) videoView).videoWidth = width;
            ((ScaleTextureVideoView) videoView).videoHeight = height;
        }
    }
}
