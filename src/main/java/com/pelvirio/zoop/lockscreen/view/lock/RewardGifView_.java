/*
 * Extends RewardGifView with its layout, view binding and thread handling. Construction registers
 * the view on a private notifier. onFinishInflate inflates view_reward_gif once and fires that
 * notifier, so onViewChanged binds the text, hooks the more button to an analytics event plus
 * RewardedGifActivity, and shows the current status. Both onEvent overrides move the work onto the
 * main thread, because the base handlers change the TextView and events may arrive on any thread.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.activity.RewardedGifActivity;
import com.pelvirio.zoop.lockscreen.events.LockStateEvent;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardGifView_ extends RewardGifView implements OnViewChangedListener {
	private boolean alreadyInflated = false;
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
	/**
	 * Handler on the main looper, used to rerun event handling on the UI thread when an event
	 * comes from another thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public RewardGifView_(Context context) {
		super(context);
		init();
	}

	public RewardGifView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RewardGifView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public RewardGifView_(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	/**
	 * For creating the view in code: onFinishInflate is called directly, since no XML inflation
	 * will call it.
	 */
	public static RewardGifView build(Context context) {
		RewardGifView_ view = new RewardGifView_(context);
		view.onFinishInflate();
		return view;
	}

	@Override
	public final void onFinishInflate() {
		if (!alreadyInflated) {
			alreadyInflated = true;
			inflate(getContext(), R.layout.view_reward_gif, this);
			viewNotifier.notifyViewChanged(this::findViewById);
		}
		super.onFinishInflate();
	}

	/**
	 * Temporarily replaces the current notifier so this view registers with its own, then restores
	 * the previous one.
	 */
	private void init() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		text = (TextView) hasViews.findViewById(R.id.MoreGifCurrentText);
		View moreBtn = hasViews.findViewById(R.id.MoreGifLayout);
		if (moreBtn != null) {
			moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Context context = getContext();
					Analytics.trackEventForCurrentScreen(context, "onClickMoreGifBtn", null);
					RewardedGifActivity.launchSafely(context);
				}
			});
		}
		// Fills in the status text as soon as the view is bound, before any event arrives.
		refreshText();
	}

	@Override
	public final void onEvent(final LockStateEvent code) {
		// Views may only be changed on the main thread, so an event from another thread is posted
		// to mainHandler and handled later; on the main thread it runs at once.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					RewardGifView_.super.onEvent(code);
				}
			});
		} else {
			super.onEvent(code);
		}
	}

	@Override
	public final void onEvent(final UmzzalServiceEvent entry) {
		// Same main-thread dispatch as for LockStateEvent, with the event captured as final for
		// the posted Runnable.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					RewardGifView_.super.onEvent(entry);
				}
			});
		} else {
			super.onEvent(entry);
		}
	}
}
