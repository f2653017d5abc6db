/*
 * Wraps LockDragView so its layout is inflated into it once, its child views are bound to the
 * inherited fields, and the center button's touches go to handleTouch. Construction sets the
 * preferences and registers this view with its own notifier. onFinishInflate then inflates
 * view_lock_drag and fires that notifier, which calls onViewChanged to bind the views and call
 * updateLayout.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LockDragView_ extends LockDragView implements OnViewChangedListener {
	/**
	 * Makes a repeated onFinishInflate call skip the inflate-and-bind step, so the children are
	 * added only once.
	 */
	private boolean alreadyInflated = false;

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	private LockDragView_(Context context) {
		super(context);
		init_();
	}

	public LockDragView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public LockDragView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Factory for creating the view in code: a view made with only a Context is not inflated by
	 * the framework, so onFinishInflate is called here to add and bind the children.
	 */
	public static LockDragView build(Context context) {
		LockDragView_ view = new LockDragView_(context);
		view.onFinishInflate();
		return view;
	}

	@Override
	public final void onFinishInflate() {
		if (!alreadyInflated) {
			alreadyInflated = true;
			inflate(getContext(), R.layout.view_lock_drag, this);
			viewNotifier.notifyViewChanged(this::findViewById);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this view's notifier so the registration below lands on it, then restores the
		// previous one so an enclosing registration is left unchanged.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		preferences = new LockPreferences(getContext());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		rightMenuView = hasViews.findViewById(R.id.LockDragUnlockOverlap);
		zoopButton = (ImageView) hasViews.findViewById(R.id.LockDragZoopBtn);
		leftMenuView = hasViews.findViewById(R.id.LockDragZoopOverlap);
		centerButton = hasViews.findViewById(R.id.LockDragLockBtn);
		rightButton = hasViews.findViewById(R.id.LockDragUnlockBtn);
		if (centerButton != null) {
			centerButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public final boolean onTouch(View view, MotionEvent motionEvent) {
					return LockDragView_.this.handleTouch(view, motionEvent);
				}
			});
		}
		// Runs after every field above is bound, so updateLayout can use the buttons and menu
		// views.
		updateLayout();
	}
}
