/*
 * Keeps ObjectTracker in step with window attachment: the layout adds itself to the tracker once
 * attached and removes itself on detach.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelvirio.zoop.lockscreen.util.ObjectTracker;

public class LockView extends RelativeLayout {
	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ObjectTracker.add(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removal happens before the superclass detach runs, mirroring add, which runs after
		// attach.
		ObjectTracker.remove(this);
		super.onDetachedFromWindow();
	}
}
