package com.pelvirio.zoop.lockscreen.view.texturevideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.MediaController;

/** A VideoView drawn on a TextureView, its player state open to its subclasses and owners. */
public class TextureVideoView extends TextureView implements MediaController.MediaPlayerControl,
        TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_PLAYBACK_COMPLETED = 5;

    public interface SurfaceSizeListener {
        void onSurfaceSizeChanged(int width, int height);
    }

    public MediaPlayer mediaPlayer;
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;
    public MediaPlayer.OnPreparedListener onPreparedListener;
    public MediaPlayer.OnInfoListener onInfoListener;
    public MediaPlayer.OnErrorListener onErrorListener;
    public float leftVolume = 1f;
    public float rightVolume = 1f;

    private Uri uri;
    private Surface surface;
    private int bufferPercentage;
    private boolean screenOnWhilePlaying;
    private ImageView.ScaleType scaleType;
    private SurfaceSizeListener surfaceSizeListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setVideoUri(Uri uri) {
        this.uri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    public Uri getVideoUri() {
        return uri;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnSurfaceSizeListener(SurfaceSizeListener l) {
        surfaceSizeListener = l;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        setKeepScreenOn(screenOn && isPlaying());
    }

    private void openVideo() {
        if (uri == null || surface == null) {
            return;
        }
        releasePlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    currentState = STATE_PREPARED;
                    mp.setVolume(leftVolume, rightVolume);
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mp);
                    }
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    currentState = targetState = STATE_ERROR;
                    return onErrorListener != null && onErrorListener.onError(mp, what, extra);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentState = targetState = STATE_PLAYBACK_COMPLETED;
                    setKeepScreenOn(false);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                }
            });
            bufferPercentage = 0;
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void releasePlayer(boolean clearTarget) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTarget) {
                targetState = STATE_IDLE;
            }
        }
    }

    /** Called by the owner after it released {@link #mediaPlayer} itself. */
    public void onPlayerReleased() {
        mediaPlayer = null;
        currentState = targetState = STATE_IDLE;
        setKeepScreenOn(false);
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            setKeepScreenOn(screenOnWhilePlaying);
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
            setKeepScreenOn(false);
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (surfaceSizeListener != null) {
            surfaceSizeListener.onSurfaceSizeChanged(width, height);
        }
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (surfaceSizeListener != null) {
            surfaceSizeListener.onSurfaceSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        releasePlayer(true);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
