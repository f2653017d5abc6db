/*
 * The concrete dialog activity started through RewardedGifIntentBuilder. onCreate fills
 * preferences and requestListener, reads the layout type from the launch extras, restores the ad
 * flags, permission flags and layout type from saved state, and sets the fragment_dialog_more_gif
 * layout. Setting the content fires onViewChanged, which binds the view fields, wires the image
 * button by layout type, and reapplies the layout. finish and each overridden event handler are
 * rerouted to the main thread when called from another thread.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.events.StartAppAdEvent;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.events.UnityAdsStateEvent;
import com.pelvirio.zoop.lockscreen.events.LockStateEvent;
import com.pelvirio.zoop.lockscreen.events.AdmobRewardEvent;
import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.unity3d.ads.android.UnityAds;

public final class RewardedGifActivity_ extends RewardedGifActivity
	implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

	private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The temporary notifier swap makes the listener registration attach to this activity's
		// own notifier; the previous notifier is restored after super.onCreate.
		org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		preferences = new LockPreferences(this);
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
		requestListener = ContextRequestKeyListener.create(this);
		init_();
		// The saved-state keys isRewardAdShowed and isUnityFetchFailed differ from the field names
		// but must match onSaveInstanceState. Saved values are applied after init_, so they
		// override the extras.
		if (savedInstanceState != null) {
			this.rewardAdShown = savedInstanceState.getBoolean("isRewardAdShowed");
			this.loadFailed = savedInstanceState.getBoolean("isUnityFetchFailed");
			this.isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
			this.isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
			this.layoutType = ((RewardedGifActivity.LayoutType) savedInstanceState.getSerializable("mLayoutType"));
		}
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout after super.onCreate triggers onViewChanged, which binds the views.
		setContentView(R.layout.fragment_dialog_more_gif);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static RewardedGifActivity_.RewardedGifIntentBuilder intent(Context context) {
		return new RewardedGifActivity_.RewardedGifIntentBuilder(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only below SDK 5 is the back key routed to onBackPressed by hand.
		if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return (super.onKeyDown(keyCode, event));
	}

	@Override
	public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
		// An id missing from the layout yields a null field, which the parent's helpers skip.
		coordinatorLayout = ((CoordinatorLayout) hasViews.findViewById(R.id.DialogMoreGifLayout));
		titleText1 = ((TextView) hasViews.findViewById(R.id.DialogMoreGifTitle1));
		imageButton = ((ImageButton) hasViews.findViewById(R.id.DialogMoreGifImage));
		statusText = ((TextView) hasViews.findViewById(R.id.DialogMoreGifStatus));
		titleText2 = ((TextView) hasViews.findViewById(R.id.DialogMoreGifTitle2));
		if (imageButton!= null) {
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RewardedGifActivity_ activity = RewardedGifActivity_.this;
					// With a null layoutType, a tap does nothing.
					if (activity.layoutType != null) {
						switch (activity.layoutType) {
							case SHOW_AD:
								// play the rewarded video if one is ready
								try {
									// Logs the remaining reward count with each tap, for example
									// "availableSlotCount : 3" when three remain.
									Analytics.trackEventForCurrentScreen(activity, "onClickMoreGifVideoPlay",
											new StringBuilder(100).append("availableSlotCount : ")
											.append(AdRewards.getRemainingRewards(activity.getPreferences())).toString());
									// After a failed load, the tap only logs analytics and tries
									// no video.
									if (!activity.loadFailed) {
										if (!UnityAds.canShow()) {
											ToastHelper.show(activity, R.string.toast_reward_video_not_loaded_yet);
											// This break leaves the switch, so a tap before the
											// video is ready only shows the toast.
											break;
										}
										if (!UnityAds.setZone("rewardedVideo")) {
											// If the rewardedVideo zone cannot be selected, the
											// user sees the UNAVAILABLE load error instead of the
											// video.
											activity.showLoadError(RewardedVideoActivity.AdError.UNAVAILABLE);
											break;
										}
										// Records whether the video actually opened; this flag is
										// saved across recreation as isRewardAdShowed.
										activity.rewardAdShown = UnityAds.show();
									}
									break;
								} catch (Throwable e) {
									ToastHelper.show(activity.getApplicationContext(), R.string.toast_problem);
									break;
								}
							case REWARD:
								// Once the reward has been granted, the same button closes the
								// dialog.
								activity.finish();
								break;
							default:
								break;
						}
					}
				}

			});
		}
		// Fills the freshly bound views right away, using the layout type already taken from the
		// extras or saved state.
		setLayoutType(layoutType);
	}

	private void init_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			// LayoutType is an enum, so it travels as a Serializable extra.
			if (extras_.containsKey("mLayoutType")) {
				this.layoutType = ((RewardedGifActivity.LayoutType) extras_.getSerializable("mLayoutType"));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A new intent can replace layoutType through init_.
		init_();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isRewardAdShowed", this.rewardAdShown);
		outState.putBoolean("isUnityFetchFailed", this.loadFailed);
		outState.putBoolean("isPermissionGrantedReadPhoneState", this.isPermissionGrantedReadPhoneState);
		outState.putBoolean("isPermissionGrantedReadExternalStorage", this.isPermissionGrantedReadExternalStorage);
		// These keys must stay identical to those read in onCreate, or the state is lost on
		// recreation.
		outState.putSerializable("mLayoutType", this.layoutType);
	}

	/**
	 * This handler is shared by finish and every event override to hop onto the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	@Override
	public void onEvent(final StartAppAdEvent event) {
		// Events delivered on the main thread run directly; any other thread posts them, so the
		// parent's handler can touch views.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onEvent(event);
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					RewardedGifActivity_.super.onEvent(event);
				}

			});
		}
	}

	@Override
	public void finish() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			// Off the main thread, the real finish is posted instead, so it always runs on the UI
			// thread.
			super.finish();
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					RewardedGifActivity_.super.finish();
				}

			});
		}
	}

	@Override
	public void onEvent(final UnityAdsStateEvent event) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onEvent(event);
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					RewardedGifActivity_.super.onEvent(event);
				}

			});
		}
	}

	@Override
	public void onEvent(final AdmobRewardEvent event) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onEvent(event);
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					RewardedGifActivity_.super.onEvent(event);
				}

			});
		}
	}

	@Override
	public void onEvent(final LockStateEvent reactEvent) {
		// Lock-state handling updates statusText, which is why it is moved to the UI thread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onEvent(reactEvent);
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					RewardedGifActivity_.super.onEvent(reactEvent);
				}

			});
		}
	}

	@Override
	public void onEvent(final UmzzalServiceEvent entry) {
		// Umzzal events refresh the status view as well, so they take the same main-thread path.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onEvent(entry);
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					RewardedGifActivity_.super.onEvent(entry);
				}

			});
		}
	}

	public static final class RewardedGifIntentBuilder
			extends org.androidannotations.api.builder.ActivityIntentBuilder<RewardedGifIntentBuilder> {

		private android.support.v4.app.Fragment supportFragment;
		private android.app.Fragment fragment;

		public RewardedGifIntentBuilder(Context context) {
			super(context, RewardedGifActivity_.class);
		}

		@Override
		public void startForResult(int requestCode) {
			// The intent is launched from a support fragment first, then from a platform fragment,
			// and otherwise from the builder's context.
			if (supportFragment!= null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else {
				if (fragment!= null) {
					fragment.startActivityForResult(intent, requestCode);
				} else {
					super.startForResult(requestCode);
				}
			}
		}

		/**
		 * Writes the mLayoutType key that init_ reads back. For example, launchSafely passes
		 * SHOW_AD here.
		 */
		public RewardedGifActivity_.RewardedGifIntentBuilder setLayoutType(RewardedGifActivity.LayoutType layoutType) {
			return super.extra("mLayoutType", layoutType);
		}

	}
}
