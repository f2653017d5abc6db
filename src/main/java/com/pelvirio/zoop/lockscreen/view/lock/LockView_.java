/*
 * On its first onFinishInflate, this layout inflates activity_lock into itself as children, then
 * signals its notifier, passing findViewById for view lookups.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LockView_ extends LockView {
	private boolean alreadyInflated = false;

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public LockView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LockView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	public final void onFinishInflate() {
		// The flag makes inflation run once, so a repeated onFinishInflate does not add the
		// children twice.
		if (!alreadyInflated) {
			alreadyInflated = true;
			inflate(getContext(), R.layout.activity_lock, this);
			viewNotifier.notifyViewChanged(this::findViewById);
		}
		super.onFinishInflate();
	}

	private void init() {
		// Installs this view's notifier, then restores the previous one straight away, leaving the
		// global notifier unchanged.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}
}
