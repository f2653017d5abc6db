/*
 * Swaps a two-state layout around the rewarded-video flow inherited from RewardedVideoActivity.
 * SHOW_AD is the state before a reward; grantReward switches to REWARD. Each state sets both
 * titles and the button image. onResume reapplies the current state, refreshes the reward-status
 * text, tracks the screen, and shows an indefinite snackbar linking to the paid app. Umzzal and
 * lock-state events also refresh the status line.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.events.LockStateEvent;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.model.Reward;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.MarketLauncher;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.lang.ref.WeakReference;

/**
 * Dialog that offers a rewarded video ad for more gifs.
 */
public class RewardedGifActivity extends RewardedVideoActivity {

	/**
	 * Serves as both the ad key and the activity name.
	 */
	private static final String TAG = RewardedGifActivity.class.getSimpleName();

	/**
	 * {@code layoutType} of dialog
	 */
	public enum LayoutType {SHOW_AD, REWARD}

	/**
	 * The view fields stay null until the subclass binds them, and every use in this class
	 * null-checks them first.
	 */
	CoordinatorLayout	coordinatorLayout;

	TextView		titleText1;
	TextView		titleText2;
	TextView		statusText;
	ImageButton	imageButton;

	/**
	 * {@link LayoutType#SHOW_AD} or {@link LayoutType#REWARD}
	 *
	 * {@code default} : {@link LayoutType#SHOW_AD}
	 */
	LayoutType layoutType	= LayoutType.SHOW_AD;

	/**
	 * Starts this dialog showing the ad layout.
	 *
	 * @param context	where call this method
	 * @return			{@code false} only if {@code context} is {@code null}
	 */
	public static boolean launchSafely(Context context) {
		if (context == null) return false;

		// Any Throwable from starting the activity is reduced to a toast. The method still returns
		// true in that case.
		try {
			RewardedGifActivity_.intent(context)
					.setLayoutType(RewardedGifActivity.LayoutType.SHOW_AD).start();
		} catch (Throwable  e) {
			ToastHelper.show(context.getApplicationContext(), R.string.toast_problem);
		}
		return true;
	}

	@Override
	protected final String getAdKey() {
		return TAG;
	}

	@Override
	protected final Reward.Type getRewardType() {
		return Reward.Type.MORE_GIF;
	}

	@Override
	protected final void grantReward(int reward) {
		super.grantReward(reward);

		// show the reward layout
		setLayoutType(LayoutType.REWARD);
		// Switching to REWARD also changes the button's role: a later tap finishes the dialog
		// instead of playing an ad.
		updateRewardStatus();
	}

	@Override
	final String getActivityName() {
		return TAG;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplying layoutType restores whatever state came from the extras or saved state, for
		// example REWARD after a recreation.
		setLayoutType(layoutType);
		updateRewardStatus();
		Analytics.trackCurrentScreen(this);


		if (coordinatorLayout != null) {
			Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.get_pro, Snackbar.LENGTH_INDEFINITE);
			// The listener holds the activity only weakly, so the indefinite snackbar does not
			// keep it strongly reachable.
			snackbar.setAction(coordinatorLayout.getContext().getText(R.string.get_pro_btn), new WeakActivityClickListener(this)).show();
		}
	}

	/**
	 * Opens the paid app without holding a strong reference to the activity.
	 */
	static final class WeakActivityClickListener implements View.OnClickListener {

		private final WeakReference<Activity> activityRef;

		WeakActivityClickListener(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public final void onClick(final View v) {
			if (activityRef != null) {
				final Activity activity = activityRef.get();
				// If the activity has already been collected, the click does nothing.
				if (activity != null) MarketLauncher.openPaidApp(activity);
			}
		}
	}

	/**
	 * Applies the layout type to the views.
	 *
	 * @param type
	 */
	public final void setLayoutType(LayoutType type) {
		// A null type keeps the previous layout and fields untouched.
		if (type == null) return;

		layoutType = type;
		switch (layoutType) {
			case SHOW_AD:
				updateViews(R.string.reward_gif_title_1, R.string.reward_gif_title_2,
						R.drawable.ic_play_ad);
				break;

			case REWARD:
				updateViews(R.string.reward_gif_reward_title_1, R.string.reward_gif_reward_title_2,
						R.drawable.ic_unlock);
				break;
		}
	}

	/**
	 * Sets the non-zero title texts and image.
	 */
	private void updateViews(int title1, int title2, int image) {
		// A zero resource id skips that view, so a caller can update only some of the three.
		if (titleText1 != null && title1 != 0)
			titleText1.setText(title1);
		if (titleText2 != null && title2 != 0)
			titleText2.setText(title2);
		if (imageButton != null && image != 0)
			imageButton.setImageResource(image);
	}

	/**
	 * Shows the current reward status.
	 */
	private void updateRewardStatus() {
		if (statusText != null) {
			final String statusMessage = AdRewards.getRewardStatus(this, getPreferences());
			statusText.setText(statusMessage);
		}
	}

	/**
	 * Refreshes the reward status when umzzals change.
	 */
	public void onEvent(UmzzalServiceEvent entry) {
		if (entry == null) return;
		if(entry.action == null) return;

		// Any action not listed here leaves the status text alone.
		switch (entry.action) {
			case DELETE_ALL:
			case DELETE_NEW:
			case LOAD_NEW:
			case UMZZAL_DELETE:
			case UMZZAL_SELECT:
			case UMZZAL_UNSELECT:
			case UMZZAL_LOCK:
				updateRewardStatus();
				break;
		}
	}

	public void onEvent(LockStateEvent reactEvent) {
		if (reactEvent == null) return;
		// Code 0 is ignored. Of the other codes, only REWARD_ADDED and REWARDS_EXPIRED refresh the
		// status.
		if (reactEvent.code == 0) return;

		switch (reactEvent.code) {
			case LockStateEvent.Type.REWARD_ADDED:
			case LockStateEvent.Type.REWARDS_EXPIRED:
				updateRewardStatus();
				break;
		}
	}

}
