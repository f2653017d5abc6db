/*
 * Frame layout whose text shows the reward status from AdRewards. The text is refreshed when
 * certain UmzzalServiceEvent actions or the two reward LockStateEvent codes arrive through the
 * onEvent methods. It adds itself to ObjectTracker while attached to a window and removes itself
 * on detach. The text field is set from outside this class, and the preferences are created on the
 * first getPref call.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.events.LockStateEvent;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ObjectTracker;

public class RewardGifView extends FrameLayout {
	TextView text;

	public RewardGifView(Context context) {
		super(context);
	}

	public RewardGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RewardGifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RewardGifView(Context context, AttributeSet attrs, int defStyleAttr,
						 int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ObjectTracker.add(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		ObjectTracker.remove(this);
		super.onDetachedFromWindow();
	}

	/**
	 * A null event or action is ignored, and actions not listed fall through the switch without
	 * changing the text.
	 */
	public void onEvent(UmzzalServiceEvent entry) {
		if (entry == null || entry.action == null)
			return;

		switch(entry.action) {
			case LOAD_NEW:
			case DELETE_NEW:
			case DELETE_ALL:
			case UMZZAL_DELETE:
			case UMZZAL_SELECT:
			case UMZZAL_UNSELECT:
			case UMZZAL_LOCK:
				refreshText();
				break;
		}
	}

	public void onEvent(LockStateEvent code) {
		if (code == null)
			return;

		// A code of 0 is dropped before the switch; codes other than the two reward types also do
		// nothing.
		if (code.code == 0)
			return;

		switch (code.code) {
			case LockStateEvent.Type.REWARD_ADDED:
			case LockStateEvent.Type.REWARDS_EXPIRED:
				refreshText();
				break;
			default:
		}
	}

	/**
	 * Does nothing until text has been bound, so events that arrive before the layout is inflated
	 * have no effect.
	 */
	final void refreshText() {
		if (text != null) {
			String string = AdRewards.getRewardStatus(getContext(), getPref());
			text.setText(string);
		}
	}

	private LockPreferences pref;
	/**
	 * Creates the preferences once and caches them; returns null while no Context is available,
	 * and that null is then passed on to getRewardStatus.
	 */
	LockPreferences getPref() {
		if (pref != null)
			return pref;

		Context context = getContext();
		if (context == null)
			return null;

		pref = new LockPreferences(context);

		return pref;
	}
}
