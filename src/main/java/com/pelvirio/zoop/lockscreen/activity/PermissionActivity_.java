/*
 * The concrete activity that is actually started. onCreate fills preferences and requestListener,
 * reads nextIntent from the launch extras, restores the two permission flags and nextIntent from
 * saved state, and then sets the activity_permission layout. Every setContentView variant fires
 * the view-changed notifier, and onViewChanged hooks the PermissionBtn click to checkRequirements.
 * The nested builder stores nextIntent as an extra, and finish is forced onto the main thread.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class PermissionActivity_ extends PermissionActivity
	implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

	private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this activity's notifier makes registerOnViewChangedListener attach to it;
		// the previous notifier is restored once super.onCreate returns.
		org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		preferences = new LockPreferences(this);
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
		requestListener = ContextRequestKeyListener.create(this);
		init_();
		// Saved state is read after init_, so after a recreation it overrides the nextIntent taken
		// from the launch extras.
		if (savedInstanceState != null) {
			this.isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
			this.isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
			this.nextIntent = ((Intent) savedInstanceState.getParcelable("nextIntent"));
		}
		// The fields are populated before super.onCreate runs, so the base class's onCreate
		// already sees them.
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set last, after the notifier is restored; the setContentView override then
		// triggers onViewChanged, which binds the button.
		setContentView(R.layout.activity_permission);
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

	public static PermissionActivity_.PermissionIntentBuilder intent(Context context) {
		return new PermissionActivity_.PermissionIntentBuilder(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only below SDK 5 is the back key routed to onBackPressed by hand; on newer platforms
		// Activity handles that itself.
		if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return (super.onKeyDown(keyCode, event));
	}

	@Override
	public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
		View view_PermissionBtn = hasViews.findViewById(R.id.PermissionBtn);
		// A layout without PermissionBtn simply gets no click handler.
		if (view_PermissionBtn!= null) {
			view_PermissionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PermissionActivity_.this.checkRequirements();
				}

			});
		}
	}

	private void init_() {
		// Missing extras or a missing nextIntent key leave the field as it was.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey("nextIntent")) {
				this.nextIntent = ((Intent) extras_.getParcelable("nextIntent"));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reading the extras means a new intent replaces nextIntent.
		init_();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isPermissionGrantedReadPhoneState", this.isPermissionGrantedReadPhoneState);
		outState.putBoolean("isPermissionGrantedReadExternalStorage", this.isPermissionGrantedReadExternalStorage);
		outState.putParcelable("nextIntent", this.nextIntent);
	}

	private Handler mainHandler = new Handler(Looper.getMainLooper());
	@Override
	public void finish() {
		// When called off the main thread, the real finish is posted to the main looper, so it
		// always runs on the UI thread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.finish();
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					PermissionActivity_.super.finish();
				}

			});
		}
	}

	public static final class PermissionIntentBuilder
			extends org.androidannotations.api.builder.ActivityIntentBuilder<PermissionIntentBuilder> {

		private android.support.v4.app.Fragment supportFragment;
		private android.app.Fragment fragment;

		public PermissionIntentBuilder(Context context) {
			super(context, PermissionActivity_.class);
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
		 * Stores the intent under the nextIntent key that init_ reads back.
		 */
		public PermissionActivity_.PermissionIntentBuilder setNextIntent(Intent nextIntent) {
			return super.extra("nextIntent", nextIntent);
		}

	}
}
