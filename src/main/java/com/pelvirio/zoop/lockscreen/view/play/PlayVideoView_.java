/*
 * Wraps PlayVideoView with the same setup as the texture variant. It inflates view_base_play into
 * itself once, binds the loading view and thumbnail through a per-instance notifier, and then
 * attaches the video view. showPlayViewOnly runs on the main looper after 250 ms.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * VideoView를 사용하는 플레이뷰
 */
public final class PlayVideoView_
		extends PlayVideoView implements OnViewChangedListener {

	/**
	 * Guards inflation: create() and the framework both lead to onFinishInflate, and only the
	 * first call inflates.
	 */
	private boolean inflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private Handler handler_ = new Handler(Looper.getMainLooper());

	/**
	 * For views built in code: calling onFinishInflate here makes the children exist and the
	 * fields bound before the caller gets the view.
	 */
	public static PlayVideoView create(Context context) {
		PlayVideoView_ instance_ = new PlayVideoView_(context);
		instance_.onFinishInflate();
		return instance_;
	}

	private PlayVideoView_(Context context) {
		super(context);
		init_();
	}

	public PlayVideoView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public PlayVideoView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	@Override
	public void onFinishInflate() {
		if (!inflated_) {
			inflated_ = true;
			inflate(getContext(), R.layout.view_base_play, this);
			onViewChangedNotifier_.notifyViewChanged(this::findViewById);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Registering goes to the current static notifier, so this instance's notifier is
		// installed only for the call and the old one is put back.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		loadingView = ((ZoopLoadingView) hasViews.findViewById(R.id.BasePlayViewLoading));
		thumbnail = ((ImageView) hasViews.findViewById(R.id.BasePlayViewThumbnail));
		// Called only after both fields are assigned from the inflated layout.
		attachVideoView();
	}

	/**
	 * 플레이뷰를 250ms 늦게 보여줍니다.
	 */
	@Override
	public void showPlayViewOnly() {
		// The handler uses the main looper, so the delayed superclass call runs on the UI thread
		// whichever thread calls this.
		handler_.postDelayed(new Runnable() {
			@Override
			public void run() {
				PlayVideoView_.super.showPlayViewOnly();
			}
		}, 250L);
	}
}
