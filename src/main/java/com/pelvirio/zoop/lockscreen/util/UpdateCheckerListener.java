/*
 * Reports update-check outcomes to the user. A found update goes to the activity's trackScreen.
 * The activity is held through a weak reference, so the listener does not keep a finished activity
 * alive. Every other outcome shows a toast through the application instance, and multiple APKs and
 * store errors share one problem message. toastEnabled is set true in the constructor and changed
 * nowhere here.
 */
package com.pelvirio.zoop.lockscreen.util;

import com.pelvirio.zoop.lockscreen.activity.BaseActivity;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.lang.ref.WeakReference;

public final class UpdateCheckerListener implements com.quatanor.lib.UpdateCheckerResult {
    private boolean toastEnabled;
    private final WeakReference<BaseActivity> activityRef;

    public UpdateCheckerListener(BaseActivity activity) {
        this.toastEnabled = true;
        this.activityRef = new WeakReference<BaseActivity>(activity);
    }

    @Override
    public final void foundUpdateAndShowIt(String message) {
        if (this.activityRef != null && this.activityRef.get() != null) {
            this.activityRef.get().trackScreen(message);
        }
    }

    private void showToast(int messageId) {
        if (this.toastEnabled) {
            ToastHelper.show(LockApp.instance, messageId);
        }
    }

    @Override
    public final void upToDate() {
        showToast(R.string.update_checker_listener_up_to_date);
    }

    @Override
    public final void multipleApksPublished() {
        showToast(R.string.update_checker_listener_problem);
    }

    @Override
    public final void networkError() {
        showToast(R.string.toast_no_network);
    }

    @Override
    public final void appUnpublished() {
        showToast(R.string.update_checker_listener_not_published);
    }

    @Override
    public final void storeError() {
        showToast(R.string.update_checker_listener_problem);
    }
}
