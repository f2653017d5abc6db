/*
 * A miscellaneous-menu screen whose package-private click handlers each perform one action. These
 * include a removal confirmation, a rating prompt, bug-report and cooperation emails, opening the
 * FAQ, paper and event screens, sharing the store link, and an update check. The handlers and
 * eventView are bound to views by EtcActivity_, which calls setContentView after this class's
 * onCreate. onResume shows a badge on the event row while a preference flag is set. onEvent closes
 * the loading dialog and calls EmailSender.clear once a DELETE_ALL action arrives.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.util.AbiInfoUtils;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.AppInfo;
import com.pelvirio.zoop.lockscreen.util.DeviceState;
import com.pelvirio.zoop.lockscreen.util.EmailSender;
import com.pelvirio.zoop.lockscreen.util.MarketLauncher;
import com.pelvirio.zoop.lockscreen.util.UpdateCheckerListener;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.quatanor.lib.UpdateChecker;

public class EtcActivity extends BaseActivity {

    /**
     * Set by EtcActivity_ when the layout is bound. It stays null if the layout has no EtcEvent
     * view, hence the null check in onResume.
     */
    TextView eventView;

    @Override
    final String getActivityName() {
        return EtcActivity.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackCurrentScreen(this);
        // Any Throwable from the badge update is swallowed, so it cannot break onResume.
        try {
            if (eventView != null) {
                // Defaults to false when the key is absent. A drawable id of 0 clears the end
                // drawable, so the badge also disappears after the flag is reset.
                final boolean isEventUpdated = getPreferences().booleanField("isEventUpdated", false).get();
                int drawableResId = isEventUpdated
                        ? R.drawable.badge_new : 0;
                // On API 17 and up the badge uses the end slot, which is the right side in
                // left-to-right layouts and the left side in right-to-left ones. Older platforms
                // always use the right side.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    eventView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableResId, 0);
                } else {
                    eventView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    void onClickRemove() {
        DialogHelper.showConfirmDialog(this, EtcActivity.class.getSimpleName(),
                R.string.activity_etc_remove_app_title, R.string.activity_etc_remove_app_body,
                new DialogHelper.ActivityRemoveClickListener(this));
    }

    void onClickRate() {
        Analytics.trackEventForCurrentScreen(this, "onClickRate", "");
        org.codechimp.apprater.AppRater.rateNow(this);
    }

    void onClickBugReport() {
        // 700 is only an initial capacity, and the builder grows as needed. The body is the
        // localized header followed by one "KEY : value\n" line per field, for example "ANDROID
        // VERSION : 23\n".
        StringBuilder builder = new StringBuilder(700);
        builder.append(getString(R.string.activity_etc_bug_report_body_header));
        builder.append("APP VERSION : ").append(AppInfo.getVersionName(LockApp.instance)).append("\n")
                .append("ANDROID VERSION : ").append(Build.VERSION.SDK_INT).append("\n").append("DEVICE : ")
                .append(Build.DEVICE).append("\n").append("MANUFACTURER : ").append(Build.MANUFACTURER)
                .append("\n").append("MODEL : ").append(Build.MODEL).append("\n");
        // The report is sent from the builder that AbiInfoUtils returns, not from the local
        // builder.
        StringBuilder report = AbiInfoUtils.appendAbiInfo(builder);
        Analytics.trackEventForCurrentScreen(this, "onClickBugReport_EMAIL_SEND", "");
        EmailSender.sendEmail(this, R.string.activity_etc_bug_report_subject, report.toString());
    }

    void onClickCooperation() {
        StringBuilder builder = new StringBuilder(700)
                .append(getString(R.string.activity_etc_cooperation_body_header));
        Analytics.trackEventForCurrentScreen(this, "onClickCooperation_EMAIL_SEND", "");
        EmailSender.sendEmail(this, R.string.activity_etc_cooperation_subject, builder.toString());
    }

    void onClickFaq() {
        Analytics.trackEventForCurrentScreen(this, "onClickFaq", "");
        FaqActivity_.intent(this).start();
    }

    void onClickPaper() {
        PaperActivity_.intent(this).start();
    }

    void onClickRecommend() {
        Analytics.trackEventForCurrentScreen(this, "onClickRecommend", "");
        Resources resources = getResources();
        String title = resources.getString(R.string.title_setting);
        // Produces share text of the form "<title> : <store url>".
        StringBuilder builder = new StringBuilder(100).append(title).append(" : ")
                .append(MarketLauncher.getStoreUrl(this));
        // The literal strings are the platform's ACTION_SEND and EXTRA_TEXT. Wrapping the intent
        // in a chooser always shows the app picker, with the localized recommend label as its
        // title.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", builder.toString());
        startActivity(Intent.createChooser(intent,
                resources.getString(R.string.activity_setting_menu_recommend)));
    }

    void onClickUpdate() {
        // Nothing happens, not even the analytics event, unless DeviceState reports the device
        // online.
        if (DeviceState.isOnline(this, true)) {
            Analytics.trackEventForCurrentScreen(this, "onClickUpdate", "");
            UpdateCheckerListener listener = new UpdateCheckerListener(this);
            UpdateChecker updateChecker = new UpdateChecker(this, listener);
            // A single successful check is enough for UpdateChecker to report its result to the
            // listener.
            updateChecker.setSuccessfulChecksRequired(1);
            updateChecker.start();
        }
    }

    void onClickEvent() {
        Analytics.trackEventForCurrentScreen(this, "onClickEvent", "");
        EventActivity_.intent(this).start();
    }

    /**
     * Null entries are ignored, and only the DELETE_ALL action triggers any work.
     */
    public void onEvent(final UmzzalServiceEvent entry) {
        if (entry == null) {
            return;
        }

        if (entry.action == UmzzalService.UmzzalAction.DELETE_ALL) {
            DialogHelper.hideLoadingDialog(this);
            EmailSender.clear(this);
        }
    }
}
