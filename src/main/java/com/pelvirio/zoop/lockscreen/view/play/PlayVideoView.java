/*
 * Plays the same role as the texture variant but wraps this package's VideoView. Constructors
 * build it from the same arguments, and the setResource methods install listeners once and then
 * pass the source on. Playback queries go straight to the inner view, while release and volume
 * handling write its mediaPlayer, state and volume fields directly.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import java.io.File;

/**
 * VideoView를 사용하는 플레이뷰
 */
public class PlayVideoView extends BasePlayVideoView {

	private static final String TAG = PlayVideoView.class.getSimpleName();
	/**
	 * Assigned in each constructor and nowhere else in this class.
	 */
	private VideoView videoView;

	public PlayVideoView(Context context) {
		super(context);
		videoView = new VideoView(context);
	}

	public PlayVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context, attrs);
	}

	public PlayVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		videoView = new VideoView(context, attrs, defStyle);
	}

	/**
	 * The inner view enters the layout only through this call, not at construction.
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
	final void setResourceFile(File file) {
		// Listeners are set before the source, so they exist when the view begins using it.
		prepareListeners();
		videoView.setVideoURI(Uri.fromFile(file));
	}

	@Override
	final void setResourcePath(String url) {
		prepareListeners();
		// Unlike the texture variant, the path string is passed to setVideoPath unchanged rather
		// than turned into a file Uri.
		videoView.setVideoPath(url);
	}

	@Override
	final void setResourceUri(Uri uri) {
		prepareListeners();
		videoView.setVideoURI(uri);

	}

	@Override
	final void startPlayer() {
		videoView.start();
	}

	@Override
	final void releasePlayer() {
		// When no player exists this is a no-op; otherwise the player is stopped and released
		// without a reset, nulled, and both states return to idle.
		if (videoView.mediaPlayer != null) {
			videoView.mediaPlayer.stop();
			videoView.mediaPlayer.release();
			videoView.mediaPlayer = null;
			videoView.currentState = VideoView.STATE_IDLE;
			videoView.targetState = VideoView.STATE_IDLE;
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
		/*
		 * 해당 뷰 없음.
		 */
	}

	@Override
	final boolean hasPlayView() {
		return (videoView != null);
	}

	private void prepareListeners() {
		// Listeners are only added to empty slots, and all three go through setters.
		if(videoView.onPreparedListener == null) {
			videoView.setOnPreparedListener(new MediaPreparedListener(this));
		}

		if(videoView.onInfoListener == null) {
			videoView.setOnInfoListener(new MediaInfoListener(this));
		}

		if(videoView.onErrorListener == null) {
			videoView.setOnErrorListener(new MediaErrorListener(this));
		}
	}

	@Override
	public final void setVolume(float left, float right) {
		if(videoView != null) {
			// The volume reaches a live player at once and is stored on the view either way.
			if (videoView.mediaPlayer != null) {
				videoView.mediaPlayer.setVolume(left, right);
			}
			videoView.leftVolume = left;
			videoView.rightVolume = right;
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		// The flag is forwarded only when the inner view exists.
		if(videoView != null) {
			videoView.setScreenOnWhilePlaying(screenOn);
		}
	}
}
