/*
 * A FrameLayout that hosts one replaceable player child, either a GIF view or a video view, and
 * feeds it from exactly one source: a Post fetched through PostVideoCache, or a local Uri.
 * bindPost or bindFile stores the source and ids, rebuilds the child through instantiatePlayView,
 * sizes the frame from an aspect ratio and shows a thumbnail. Playback starts in startPlayback,
 * either right away for a zoopId containing "ONE" or when onEvent gets a PLAY PlayStateEvent whose
 * ids match; thumbnail clicks post such an event. STOP events, non-matching PLAY events and
 * detachment all go to release, which cancels a pending fetch and stops the child.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvirio.zoop.lockscreen.events.VolumeEvent;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.AudioVolume;
import com.pelvirio.zoop.lockscreen.util.DisplayUtils;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.MediaUriUtil;
import com.pelvirio.zoop.lockscreen.util.NetworkUtil;
import com.pelvirio.zoop.lockscreen.util.ObjectTracker;
import com.pelvirio.zoop.lockscreen.util.PostVideoCache;
import com.pelvirio.zoop.lockscreen.util.TouchState;
import com.pelvirio.zoop.lockscreen.util.VideoCacheManager;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ZoopPlayView extends FrameLayout implements View.OnClickListener {

	private static final String TAG = ZoopPlayView.class.getSimpleName();

	/**
	 * Evaluated once per process; it picks the texture-based video view in instantiatePlayView and
	 * makes the start-activity-on-click mode have no effect from API 15 up.
	 */
	private static final boolean apiAtLeast15 = Build.VERSION.SDK_INT >= 15;

	public static enum FileType {
		GIF, VIDEO
	}

	/**
	 * Kept here because the child view is recreated on every bind; updateSize and startPlayback
	 * push it onto the current child.
	 */
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

	private boolean startActivityOnClick = false;

	private Post post;
	private FileType fileType;
	/**
	 * zoopId and postId are what PlayStateEvent playerTag and key are compared against, and what
	 * onClick sends out.
	 */
	public String zoopId;
	public String postId;
	private Uri localUri;
	private Uri previewUri;
	/**
	 * -1 marks "no ratio"; updateSize skips sizing for any ratio below 0.001, so the default
	 * leaves the layout params alone.
	 */
	private double ratio = -1;
	private boolean showUserToast = true;

	public BasePlayView playView;
	private SpiceManager spiceManager;
	private Umzzal umzzalItem;

	// Size and offset
	private int offsetX = -1;
	/**
	 * Passed to playView.setVideoSize only when a child is created, so setOffset must be called
	 * before a bind to reach that child.
	 */
	private int offsetY = -1;

	// Fullscreen mode
	private boolean fullscreen = false;

	// Constructor
	public ZoopPlayView(Context context) {
		super(context);
	}

	public ZoopPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoopPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BasePlayView getPlayView() {
		return playView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the remove in onDetachedFromWindow so each attach is balanced by one
		// removal.
		ObjectTracker.add(this);
	}

	// ---------------------------------------------------------------------------
	// RELEASE
	// ---------------------------------------------------------------------------
	@Override
	protected void onDetachedFromWindow() {
		ObjectTracker.remove(this);
		// Released before super so a fetch still queued for this post is cancelled and the child
		// stops once the view leaves the window.
		release();
		super.onDetachedFromWindow();
	}

	// ---------------------------------------------------------------------------
	// EVENT BUS METHOD
	// ---------------------------------------------------------------------------

	public void onEvent(PlayStateEvent event) {
		// A state of 0 is treated as "no state" and ignored.
		if (event == null || event.state == 0)
			return;

		switch (event.state) {
		// Every view that receives a PLAY either starts (both zoopId and postId match) or releases
		// itself, so among receivers only the matching one keeps playing.
		case PlayStateEvent.State.PLAY:
			// Start play video
			if (zoopId == null || zoopId.isEmpty() || !zoopId.equals(event.playerTag)
					|| postId == null || postId.isEmpty() || !postId.equals(event.key)) {
				release();
				break;
			}
			startPlayback();
			break;
		// A STOP with a null playerTag stops every receiver; with a tag, only the view whose
		// zoopId matches.
		case PlayStateEvent.State.STOP:
			// Stop play video
			if (event.playerTag != null && event.playerTag.equals(zoopId) == false) {
				break;
			}
			release();
			break;
		default:
			break;
		}
	}

	public void onEvent(VolumeEvent event) {
		if (event == null || event.value == 0)
			return;

		// ON and OFF both just re-read the stored preference; the event value does not set the
		// volume itself.
		switch (event.value) {
		case VolumeEvent.Type.ON:
			applyVolumeSetting();
			break;
		case VolumeEvent.Type.OFF:
			applyVolumeSetting();
			break;
		default:
			break;
		}
	}

	// ---------------------------------------------------------------------------
	// METHOD
	// ---------------------------------------------------------------------------

	public void setStartActivityOnClickUnderApi15(boolean enabled) {
		// The bind methods call this right after instantiatePlayView, so playView already holds
		// the new child when the API 15 branch touches it.
		startActivityOnClick = enabled;
		// Below API 15 the player surface is stopped and detached
		if (enabled && !apiAtLeast15) {
			playView.stop();
			View playerView = playView.getPlayView();
			if (playerView != null) {
				ViewGroup parent = (ViewGroup) playerView.getParent();
				if (parent != null) {
					parent.removeView(playerView);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		// The click is routed through the event bus instead of calling startPlayback, so other
		// views receiving the PLAY release themselves; in the below-API-15 activity mode nothing
		// is posted.
		if (startActivityOnClick == false || apiAtLeast15) {
			EventBus.getDefault().post(new PlayStateEvent(zoopId, postId, PlayStateEvent.State.PLAY));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The default result is returned unchanged; volume keys only re-apply the preference
		// volume after the system handling.
		boolean result = super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			applyVolumeSetting();
			break;
		default:
			break;
		}
		return result;
	}

	// ---------------------------------------------------------------------------
	// PROTECTED METHOD
	// ---------------------------------------------------------------------------

	@Override
	protected Parcelable onSaveInstanceState() {

		// spiceManager, playView, offsets, fullscreen, scaleType and showUserToast are not saved,
		// so after a restore a bind is still needed to get a working child.
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(
			superState,
			startActivityOnClick,
			post,
			fileType,
			zoopId,
			postId,
			localUri,
			previewUri,
			ratio,
			umzzalItem);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {

		// The cast assumes the state came from this class's onSaveInstanceState.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		startActivityOnClick = savedState.startActivityOnClick;
		post = savedState.post;
		fileType = savedState.fileType;
		zoopId = savedState.zoopId;
		postId = savedState.postId;
		localUri = savedState.localUri;
		previewUri = savedState.previewUri;
		ratio = savedState.ratio;
		umzzalItem = savedState.umzzalItem;
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {

		// Only this view's own state is frozen; children are skipped, so the recreated player
		// child never has saved state matched to it by id.
		super.dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {

		super.dispatchThawSelfOnly(container);
	}

	// ---------------------------------------------------------------------------
	// Instance methods
	// ---------------------------------------------------------------------------

	/**
	 * Binds a local file for playback.
	 */
	public final void bindFile(String zoopId, SpiceManager spiceManager, String postId, Uri localUri, Uri localPreviewUri, FileType fileType,
			double ratio, Umzzal umzzalItem) {
		// On invalid arguments the previous binding is kept as is; localUri and ratio are not
		// checked.
		if (zoopId == null || zoopId.isEmpty() || spiceManager == null || postId == null
				|| postId.isEmpty() || fileType == null) {
			return;
		}

		// Clearing post makes localUri the single source that hasSingleSource needs for start,
		// release and sizing.
		this.post = null;

		this.zoopId = zoopId;
		this.postId = postId;
		previewUri = localPreviewUri;
		this.ratio = ratio;
		this.spiceManager = spiceManager;
		this.umzzalItem = umzzalItem;

		// The child must exist before setStartActivityOnClickUnderApi15 and setVisibilities
		// dereference playView.
		instantiatePlayView(fileType);
		setStartActivityOnClickUnderApi15(false);
		playView.setVisibilities(View.VISIBLE, View.GONE, View.VISIBLE);
		// Set before updateSize because updateSize only sizes when hasSingleSource is true, which
		// needs localUri here.
		this.localUri = localUri;
		updateSize();
		// The thumbnail comes from umzzalItem; previewUri is stored and saved but not read
		// elsewhere in this class.
		ImageUtils.displayThumbnail(playView.getThumbnail(), umzzalItem);
	}

	/**
	 * Binds a post for playback.
	 */
	public final void bindPost(String zoopId, SpiceManager spiceManager, Post post, FileType fileType, boolean startActivityOnClick, Umzzal umzzalItem) {
		if (post == null || zoopId == null || zoopId.isEmpty() || spiceManager == null) {
			return;
		}

		this.post = post;
		this.zoopId = zoopId;
		postId = post.getPostId();
		localUri = null;
		previewUri = null;
		// post.getMd() is dereferenced, so a bound post must carry metadata.
		ratio = post.getMd().getRat();
		this.spiceManager = spiceManager;
		this.umzzalItem = umzzalItem;

		instantiatePlayView(fileType);
		setStartActivityOnClickUnderApi15(startActivityOnClick);
		updateSize();
		playView.setVisibilities(View.VISIBLE, View.GONE, View.VISIBLE);
		ImageUtils.displayThumbnail(playView.getThumbnail(), umzzalItem);

		// A zoopId containing "ONE" starts playback at bind time without waiting for a PLAY event.
		if (zoopId != null && zoopId.contains("ONE")) {
			startPlayback();
		}
	}

	private void startPlayback() {

		// Guards run in order: a single source, network available, and not in the below-API-15
		// activity mode.
		if (hasSingleSource() == false) {
			return;
		}

		if (!NetworkUtil.isAvailable(getContext(), null)) {
			return;
		}

		if (!apiAtLeast15 && startActivityOnClick) {
			return;
		}

		playView.setScaleType(scaleType);
		// resourceSet means the child already holds its media, so it only restarts instead of
		// fetching again.
		if (playView.resourceSet) {
			// Already resource instantiated
			playView.start();
			return;
		}

		// Post source: looping and autoStart are read from the child now and handed to the
		// callback, which loads the fetched file later.
		if (post != null && localUri == null) {
			Post post = this.post;
			boolean looping = playView.looping, autoStart = playView.autoStart;
			PostVideoCache postVideoCache;

			if (post == null || spiceManager == null || !spiceManager.isStarted()) {
				return;
			}

			postVideoCache = PostVideoCache.getInstance();

			// A pending request means a fetch for this post is already in flight, so no second one
			// is queued.
			if (postVideoCache.isPending(post)) {
				return;
			}
			FileLoadCallback callback = new ZoopPlayView.FileLoadCallback(looping, autoStart);
			// With the video cache enabled a cache check is queued first; otherwise the video is
			// fetched directly.
			if (PostVideoCache.canQueue(spiceManager, post, callback)) {
				if (VideoCacheManager.isEnabled()) {
					PostVideoCache.queueCacheCheck(spiceManager, post,
						postVideoCache.new CacheCheckListener(spiceManager, callback, 0));
				} else {
					PostVideoCache.queueVideoFetch(spiceManager, post, callback);
				}
			}

		} else {

			// Local source: in ZoopPlayView_ this load is posted to the main thread and runs after
			// this method returns.
			if (localUri != null && post == null) {
				loadFromUri(localUri, playView.looping, playView.autoStart);
				return;
			}

			return;
		}
	}

	public final void release() {
		if (hasSingleSource() == false) {
			return;
		}

		// Only a still-pending fetch for a post is cancelled; local files have nothing to cancel
		// before the child is stopped.
		if (post != null && localUri == null && PostVideoCache.getInstance().isPending(post)) {
			PostVideoCache.cancelRequest(post);
		}
		playView.stop();
	}

	public void setThumbnailBackground(int drawableId) {
		if (playView == null) {
			return;
		}
		ImageView thumbnail = playView.getThumbnail();
		if (thumbnail == null) {
			return;
		}
		thumbnail.setBackgroundResource(drawableId);
	}

	public final void setOffset(int left, int top) {
		offsetX = left;
		offsetY = top;
	}

	/**
	 * True only when playView exists and exactly one of post and localUri is set; after bindPost
	 * (localUri null) it is true, with both null or both set it is false.
	 */
	private boolean hasSingleSource() {

		if (playView == null) {
			return false;
		}

		boolean singleSource = false;
		boolean temp = false;

		if ((post != null) && (localUri == null)) {
			temp = true;
		}
		if ((post == null) && (localUri != null)) {
			temp = true;
		}

		if (temp) {
			singleSource = true;
		}

		return singleSource;
	}

	/**
	 * The "volume" preference defaults to false, so an unset preference means muted.
	 */
	public final void applyVolumeSetting() {
		// Set volume according to preference
		LockPreferences prefs;
		Context context = getContext();

		if (context == null) {
			return;
		}

		prefs = new LockPreferences(context);
		setVolume(prefs.booleanField("volume", false).get());
	}

	public void setVolume(boolean isVolume) {
		if (playView == null) {
			return;
		}
		Context context = getContext();
		if (context == null) {
			return;
		}

		// false gives 0, true gives the level from AudioVolume; only video children accept a
		// volume, GIF children are left alone.
		float volumeLevel = 0;
		if (!isVolume) {
			volumeLevel = 0;
		} else {
			volumeLevel = AudioVolume.getVolumeLevel(context);
		}

		if (playView != null && playView instanceof BasePlayVideoView) {
			((BasePlayVideoView) playView).setVolume(volumeLevel, volumeLevel);
		}
	}

	public void setScreenOnWhilePlaying(boolean enabled) {
		if (playView != null && playView instanceof BasePlayVideoView) {
			((BasePlayVideoView) playView).setScreenOnWhilePlaying(enabled);
		}
	}

	public void setShowLoading(boolean enabled) {
		if (playView != null) {
			playView.setShowLoading(enabled);
		}
	}

	public void setShowUserToast(boolean showUserToast) {
		this.showUserToast = showUserToast;
	}

	/**
	 * The old child is always stopped and removed, even for the same file type; the new one goes
	 * in at the old child's index, 0 if there was none, and is then brought to the front.
	 */
	private void instantiatePlayView(FileType newFileType) {

		int viewIndex = 0;

		if (playView != null) {
			playView.stop();
		}

		switch (newFileType) {
		case GIF:
			if (playView != null) {
				viewIndex = indexOfChild(playView);
				playView.stop();
				removeView(playView);
			}
			playView = PlayGifView_.create(getContext());
			break;
		case VIDEO:
			if (playView != null) {
				viewIndex = indexOfChild(playView);
				playView.stop();
				removeView(playView);
			}

			if (apiAtLeast15) {
				playView = PlayTextureVideoView_.create(getContext());
			} else {
				playView = PlayVideoView_.create(getContext());
			}
			break;
		default:
			break;
		}
		if (playView != null) {
			// The thumbnail inside the child forwards clicks to onClick, which posts the PLAY
			// event.
			View view = playView.findViewById(R.id.BasePlayViewThumbnail);
			if (view != null) {
				view.setOnClickListener(this);
			}
			LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			playView.setLayoutParams(layoutParams);
			addView(playView, viewIndex);
			playView.bringToFront();
		}

		if (playView != null) {
			// Offsets are -1 unless setOffset was called earlier.
			playView.setVideoSize(offsetX, offsetY);
		}

		fileType = newFileType;

	}

	/**
	 * getLayoutParams must already be non-null, i.e. the view was added to a parent or given
	 * params.
	 */
	private void matchParent() {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		setLayoutParams(layoutParams);
	}

	/**
	 * Fullscreen fills the parent; with no single source or a ratio below 0.001 the size is left
	 * as is; with width still 0 the work is deferred to a global layout callback that calls this
	 * method again.
	 */
	void updateSize() {

		if (fullscreen) {
			matchParent();

		} else if ((hasSingleSource() == false) || (ratio < 0.001)) {
			// Broken data || Not instantiate yet || Unvalid ratio
		} else {
			int viewWidth = getWidth();
			int viewHeight;

			if (viewWidth <= 0) {
				getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutCallback(0));
			} else {
				if ((hasSingleSource() == false) || (ratio < 0.001)) {
					viewHeight = -1;
				} else {
					// Height follows the ratio, capped at 2/5 of the screen height
					int maxHeight = ((DisplayUtils.getScreenHeight(getContext())) * 2) / 5;
					viewHeight = (int) (viewWidth * ratio);

					if (viewHeight > maxHeight) {
						viewHeight = maxHeight;
					}
				}

				if (viewHeight != -1) {
					// The child and this frame get the same computed size so the video view and
					// its container agree.
					playView.setViewSize(viewWidth, viewHeight);

					ViewGroup.LayoutParams layoutParams = getLayoutParams();
					layoutParams.width = viewWidth;
					layoutParams.height = viewHeight;
					setLayoutParams(layoutParams);
				}
			}
		}
		// Reached on every path, including the deferred one, so a newly created child picks up the
		// current scale type.
		setScaleType(scaleType);
	}

	public void setFullscreen(boolean enabled) {
		fullscreen = enabled;
	}

	public void setScaleType(ImageView.ScaleType newScaleType) {
		scaleType = newScaleType;
		if (playView != null) {
			playView.setScaleType(newScaleType);
		}
	}

	void loadFromUri(Uri uri, boolean looping, boolean autoStart) {
		if (uri == null) {
			return;
		}

		if (playView == null) {
			return;
		}
		// A file path from MediaUriUtil is preferred; when none can be resolved the raw Uri goes
		// to the child instead.
		String path = MediaUriUtil.getPath(getContext(), uri);
		if (path == null || path.isEmpty()) {
			playView.setResourceUri(uri, looping, autoStart);
		} else {
			playView.setResourcePath(
				MediaUriUtil.getPath(getContext(), uri),
				looping,
				autoStart);
		}
	}

	/**
	 * playView is read from the outer view when the result arrives, so if a rebind has replaced
	 * the child meanwhile, the file goes to the new child.
	 */
	private class FileLoadCallback extends PostVideoCache.RequestCallback<File> {
		private boolean looping;
		private boolean autoStart;

		public FileLoadCallback(boolean looping, boolean autoStart) {
			super(File.class, FileLoadCallback.class.getSimpleName());

			this.looping = looping;
			this.autoStart = autoStart;
			// showUserToast is copied at construction, so later setShowUserToast calls do not
			// change callbacks already queued.
			showToast = showUserToast;
		}

		@Override
		public final void onResult(File file) {
			if (playView != null && file != null) {
				// setReadable(true, false) makes the file readable by all users, not just its
				// owner, before the child opens it.
				file.setReadable(true, false);

				playView.setResourceFile(file, looping, autoStart);
			}
		}

		@Override
		public final void onCacheResult(boolean found) {
			// The finally block shows the loading indicator on a cache miss even if the superclass
			// handling throws.
			try {
				super.onCacheResult(found);

			} finally {
				if (playView != null && found == false) {
					playView.showLoading();
				}
			}
		}

		@Override
		public final void onRequestFinished() {
			// The loading animation is stopped even if the superclass handling throws.
			try {
				super.onRequestFinished();

			} finally {
				if (playView != null) {
					playView.stopLoadingAnimation();
				}
			}
		}

	}

	// ---------------------------------------------------------------------------
	// INNER & NESTED CLASS
	// ---------------------------------------------------------------------------

	private final class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
		/**
		 * 0 reruns updateSize; 1 sizes a multi-touch video view from the post ratio.
		 */
		private final int layoutType;

		public GlobalLayoutCallback(int type) {
			layoutType = type;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public final void onGlobalLayout() {
			// While width is still 0 the listener stays registered and runs again on the next
			// layout pass.
			if (getWidth() <= 0) {
				// Layout unready
			} else {
				// The listener is removed through the API 16 method or its deprecated older name,
				// so each callback acts once.
				if (Build.VERSION.SDK_INT >= 16) {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				switch (layoutType) {
				case 0:
					updateSize();
					break;

				case 1:
					// Multi-touch video size from the post ratio
					int detailWidth, detailHeight;

					matchParent();

					// post must be non-null here since its ratio is read without a check.
					float rat = post.getMd().getRat();
					// Below 1 the width fills and height = width * rat (1080 at 0.5 gives 540);
					// otherwise the height fills and width = height / rat (1920 at 2.0 gives 960).
					if (rat < 1) {
						detailWidth = getWidth();
						if (detailWidth <= 0) {
							getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutCallback(1));
							return;
						}

						detailHeight = (int) (detailWidth * rat);

					} else {
						detailHeight = getHeight();
						if (detailHeight <= 0) {
							getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutCallback(1));
							return;
						}

						detailWidth = (int) (detailHeight / rat);
					}

					// The cast assumes the child's inner view is a MultiTouchTextureVideoView.
					MultiTouchTextureVideoView multiTouchTexture = (MultiTouchTextureVideoView) playView.getPlayView();
					if (multiTouchTexture != null) {
						multiTouchTexture.videoWidth = detailWidth;
						multiTouchTexture.videoHeight = detailHeight;
						multiTouchTexture.setOnSurfaceSizeListener(multiTouchTexture);
						multiTouchTexture.touchTarget = new TouchState();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Fields are written in writeToParcel and read in the Parcel constructor in the same order;
	 * both must change together.
	 */
	private static class SavedState extends BaseSavedState {

		private final boolean startActivityOnClick;

		private final Post post;
		private final FileType fileType;
		private final String zoopId;
		private final String postId;
		private final Uri localUri, previewUri;
		private final double ratio;
		private final Umzzal umzzalItem;

		public SavedState(Parcelable superState, boolean startActivityOnClick, Post post, FileType fileType, String zoopId, String postId, Uri localUri,
				Uri previewUri, double ratio, Umzzal umzzalItem) {
			super(superState);

			this.startActivityOnClick = startActivityOnClick;
			this.post = post;
			this.fileType = fileType;
			this.zoopId = zoopId;
			this.postId = postId;
			this.localUri = localUri;
			this.previewUri = previewUri;
			this.ratio = ratio;
			this.umzzalItem = umzzalItem;
		}

		public SavedState(Parcel source) {
			super(source);

			startActivityOnClick = source.readByte() != 0;
			post = source.readParcelable(Post.class.getClassLoader());
			fileType = (FileType) source.readSerializable();
			zoopId = source.readString();
			postId = source.readString();
			localUri = source.readParcelable(Uri.class.getClassLoader());
			previewUri = source.readParcelable(Uri.class.getClassLoader());
			ratio = source.readDouble();
			umzzalItem = source.readParcelable(Umzzal.class.getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel destination, int flags) {
			super.writeToParcel(destination, flags);

			// The boolean is stored as a byte, 1 for true and 0 for false, and read back as != 0.
			destination.writeByte((byte) (startActivityOnClick ? 1 : 0));
			destination.writeParcelable(post, flags);
			destination.writeSerializable(fileType);
			destination.writeString(zoopId);
			destination.writeString(postId);
			destination.writeParcelable(localUri, flags);
			destination.writeParcelable(previewUri, flags);
			destination.writeDouble(ratio);
			destination.writeParcelable(umzzalItem, flags);
		}

		// ---------------------------------------------------------------------------
		// PUBLIC STATIC FINAL FIELD
		// ---------------------------------------------------------------------------

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

			@Override
			public final SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public final SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

	}

}
