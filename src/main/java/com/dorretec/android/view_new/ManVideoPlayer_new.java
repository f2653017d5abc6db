package com.dorretec.android.view_new;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dorretec.android.listener.MediaPlayerListener;
import com.dorretec.android.listener.VideoPlayerListener;
import com.dorretec.android.util.Logger;
import com.dorretec.android.util.VideoCacheManager;
import com.dorretec.android.vast.VastParser;
import com.dorretec.android.view.ManVideoPlayer;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The in-view VAST video player ManVideoPlayer embeds: plays the ad's media file from the video cache (its local
 * proxy), sends the VAST tracking requests and reports to the ManVideoPlayer's listeners: onProgress
 * MAN_PLAYER_AD_START / MAN_PLAYER_COMPLETE / MAN_PLAYER_DESTORY, onStart (duration, s), onComplete (each second
 * played), onMessage (click-through URL, on a tap) and the error listener's onError.
 */
public class ManVideoPlayer_new extends RelativeLayout implements SurfaceHolder.Callback {

    public MediaPlayer player;

    private final ManVideoPlayer mainView;
    private final VastParser adbean;
    private final SurfaceView surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float leftVolume, rightVolume;
    private boolean screenOn;
    private int videoMode = ManVideoPlayer.MODE_WIDE;
    private int seconds;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;
            seconds++;
            VideoPlayerListener listener = listener();
            if (listener != null) listener.onComplete(mainView, seconds);
            int quarter = Math.max(1, player.getDuration() / 4000);
            if (seconds == quarter) track(adbean.firstQuartileUrl);
            if (seconds == 2 * quarter) track(adbean.midpointUrl);
            if (seconds == 3 * quarter) track(adbean.thirdQuartileUrl);
            handler.postDelayed(this, 1000);
        }
    };

    public ManVideoPlayer_new(Context context, AttributeSet attrs) {
        this(context, attrs, null, null);
    }

    public ManVideoPlayer_new(Context context, ManVideoPlayer mainView, VastParser adbean) {
        this(context, null, mainView, adbean);
    }

    private ManVideoPlayer_new(Context context, AttributeSet attrs, ManVideoPlayer mainView, VastParser adbean) {
        super(context, attrs);
        this.mainView = mainView;
        this.adbean = adbean;
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(surface, params);
        setOnClickListener(v -> onClick());
        if (mainView != null) mainView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private VideoPlayerListener listener() {
        return mainView == null ? null : mainView.gettManVideoPlayerListner();
    }

    /** Loads the ad's media file (loadVideo), then plays it (playVideo). */
    public void play() {
        try {
            loadVideo(adbean.mediaFiles.getJSONObject("mediafile").getString("mediafile_src"));
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Sends the impression and resolves the media URL to the cache proxy's URL for it. */
    public void loadVideo(String mediaUrl) {
        track(adbean.impressionUrl);
        String url = VideoCacheManager.getRedirectUrl(mediaUrl);
        HttpProxyCacheServer proxy = VideoCacheManager.getInstance().getProxy(getContext());
        if (url == null) url = mediaUrl;
        playVideo(proxy == null ? url : proxy.getProxyUrl(url));
    }

    public void playVideo(String url) {
        release();
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this::onPrepared);
            player.setOnCompletionListener(mp -> onComplete());
            player.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));
            player.setOnVideoSizeChangedListener((mp, w, h) -> fit(w, h));
            if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
                player.setDisplay(surface.getHolder());
            }
            player.setVolume(leftVolume, rightVolume);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        mp.setScreenOnWhilePlaying(screenOn);
        mp.start();
        track(adbean.startTrackingUrl);
        VideoPlayerListener listener = listener();
        if (listener != null) {
            listener.onStart(mainView, mp.getDuration() / 1000);
            listener.onProgress(mainView, ManVideoPlayer.MAN_PLAYER_AD_START);
        }
        seconds = 0;
        handler.postDelayed(ticker, 1000);
    }

    private void onComplete() {
        handler.removeCallbacks(ticker);
        track(adbean.completeUrl);
        VideoPlayerListener listener = listener();
        if (listener != null) listener.onProgress(mainView, ManVideoPlayer.MAN_PLAYER_COMPLETE);
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.log(Log.ERROR, "ManVideoPlayer_new, media error " + what + ", " + extra);
        if (adbean != null && adbean.errorUrl.length() > 0) track(adbean.errorUrl.replace(ManVideoPlayer.MAN_ERRCODE, "405"));
        MediaPlayerListener listener = mainView == null ? null : mainView.getManVideoPlayerErrorListner();
        if (listener != null) listener.onError(mp, what, extra);
        release();
        return true;
    }

    private void onClick() {
        if (adbean == null || adbean.videoClicks == null) return;
        track(adbean.videoClicks.optString("clicktracking"));
        String url = adbean.videoClicks.optString("clickthrough");
        VideoPlayerListener listener = listener();
        if (listener != null && url.length() > 0) listener.onMessage(mainView, url);
    }

    /** Keeps the video's aspect ratio inside this view, except in MODE_STRETCH. */
    private void fit(int width, int height) {
        if (videoMode == ManVideoPlayer.MODE_STRETCH || width <= 0 || height <= 0 || getWidth() <= 0) return;
        float scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        LayoutParams params = (LayoutParams) surface.getLayoutParams();
        params.width = (int) (width * scale);
        params.height = (int) (height * scale);
        surface.setLayoutParams(params);
    }

    /** A VAST tracking request, off the main thread. */
    private static void track(final String url) {
        if (url == null || url.length() == 0) return;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                Logger.log(Log.ERROR, "track(), exception.");
            }
        }).start();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.screenOn = screenOn;
        if (player != null) player.setScreenOnWhilePlaying(screenOn);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (player != null) player.setVolume(leftVolume, rightVolume);
    }

    public void setVideoMode(int mode) {
        videoMode = mode;
    }

    /** The playback position in ms, -1 without a player. */
    public int getVideoCurrentDuration() {
        return player == null ? -1 : player.getCurrentPosition();
    }

    public void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void destroy() {
        release();
        if (getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) getParent()).removeView(this);
        VideoPlayerListener listener = listener();
        if (listener != null) listener.onProgress(mainView, ManVideoPlayer.MAN_PLAYER_DESTORY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setDisplay(null);
    }
}
