/*
 * Forwards the user to a follow-up intent once BaseActivity calls onReady. The static launchers
 * start PermissionActivity_ with the next intent as an extra. onReady adds the default umzzal
 * while the needTutorial preference is true (its default), shows a toast, starts the next intent
 * if one was given, and finishes.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.app.Activity;
import android.content.Intent;

import com.karumi.dexter.MultiplePermissionsReport;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

public class PermissionActivity extends BaseActivity {
	Intent		nextIntent;

	/**
	 * Returns false only for a null activity. With finish true, the caller is closed right after
	 * the start, so it drops off the back stack.
	 */
	public static boolean launchAndFinish(Activity activity, Intent nextIntent, boolean finish) {
		if (activity == null) return false;

		PermissionActivity_.intent(activity).setNextIntent(nextIntent).start();
		if (finish) activity.finish();
		return true;
	}

	public static boolean launch(Activity activity, Intent nextIntent) {
		return launchAndFinish(activity, nextIntent, true);
	}

	@Override
	final String getActivityName() {
		return PermissionActivity.class.getSimpleName();
	}

	@Override
	protected final void onReady() {
		super.onReady();

		if (preferences.booleanField("needTutorial", true)
				.get()) Umzzal.addDefaultUmzzal(this);
		ToastHelper.show(getApplicationContext(), R.string.toast_permission_granted);

		// With a null nextIntent the activity just finishes without opening anything.
		if (nextIntent != null) startActivity(nextIntent);

		finish();
	}

	@Override
	protected final void onPermissionDenied(MultiplePermissionsReport response) {
		super.onPermissionDenied(response);
		ToastHelper.show(getApplicationContext(), R.string.toast_permission_denied);
	}
}
