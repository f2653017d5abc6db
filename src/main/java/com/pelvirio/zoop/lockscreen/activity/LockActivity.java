/*
 * Runs the lock screen shown over the device. It renders a clock, a gallery background and
 * navigation buttons, and it unlocks in response to drag gestures, ad clicks and
 * pattern-authentication results. Most input arrives as EventBus events posted by the gallery, the
 * drag view and a background timer, and the handlers below react to them. While the activity is
 * resumed it holds an overlay and a LockManager attachment, and every exit path releases both. A
 * single-thread scheduler polls every 15 seconds so that the screen is turned off after a
 * configured idle timeout. Pattern requests fade the lock out, and onActivityResult decides
 * whether to unlock, open a reward or web page, or lock again.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelvirio.zoop.lockscreen.events.BackPressedEvent;
import com.pelvirio.zoop.lockscreen.events.VolumeToggleVisibilityEvent;
import com.pelvirio.zoop.lockscreen.events.DragEvent;
import com.pelvirio.zoop.lockscreen.events.FinishEvent;
import com.pelvirio.zoop.lockscreen.events.AutoSwipeEvent;
import com.pelvirio.zoop.lockscreen.events.GalleryPlayEvent;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.events.PositionedUmzzal;
import com.pelvirio.zoop.lockscreen.events.ScreenTimeoutCheckEvent;
import com.pelvirio.zoop.lockscreen.events.AdClickEvent;
import com.pelvirio.zoop.lockscreen.events.LayoutRefreshEvent;
import com.pelvirio.zoop.lockscreen.fragment.GalleryFragment_;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.receiver.PhonecallReceiver;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.DeviceHelper;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.LayoutMode;
import com.pelvirio.zoop.lockscreen.util.LocaleUtils;
import com.pelvirio.zoop.lockscreen.util.LockManager;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.NetworkUtil;
import com.pelvirio.zoop.lockscreen.util.OverlayManager;
import com.pelvirio.zoop.lockscreen.util.PatternAuth;
import com.pelvirio.zoop.lockscreen.util.ScreenLocker;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.view.lock.LockDragView;
import com.pelvirio.zoop.lockscreen.wine.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the checked-change listener for the auto-swipe toggle and receives EventBus
 * events through its onEvent methods.
 */
public class LockActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = LockActivity.class.getSimpleName();
    TextView timeView;
    TextView dateView;
    TextView batteryText;
    ImageView batteryImage;
    View prevButton;
    View nextButton;
    View moreButton;
    View thumbnailShade;
    ToggleButton volumeToggle;
    ToggleButton autoSwipeToggle;
    LockDragView lockDragView;
    View galleryOverlay;
    LinearLayout infoLayout;
    FrameLayout lockContainer;
    Umzzal currentItem;
    ScreenLocker screenLocker;
    PowerManager powerManager;
    /**
     * Wall-clock time of the last touch or resume, written by onResume and onUserInteraction and
     * read by checkScreenTimeout to measure idle time.
     */
    long lastInteractionTime;
    private OverlayManager overlayManager;
    /**
     * Non-null only while the timeout poll is running; stopBackgroundWork shuts it down and nulls
     * it, so the next startScheduler builds a fresh one.
     */
    private ScheduledThreadPoolExecutor scheduler;
    LockManager lockManager;
    DeviceHelper deviceHelper;
    RelativeLayout rootLayout;
    ImageView backgroundImage;
    View backgroundOverlay;
    RelativeLayout lockLayout;

    /**
     * NEW_TASK allows starting from a non-activity context, and CLEAR_TOP clears any activities
     * above an existing instance in the task; any Throwable from the start is swallowed and
     * reported as false.
     */
    public static boolean launchSafely(Context context) {
        if (context == null) {
            return false;
        }
        try {
            LockActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            return true;
        } catch (Throwable tr) {
            return false;
        }
    }

    @Override
    final String getActivityName() {
        return TAG;
    }

    @Override
    final String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    final LayoutMode getLayoutMode() {
        // The stored int indexes LayoutMode's constants directly, so the default of 0 selects the
        // first declared mode.
        return LayoutMode.values()[getPreferences().intField("umzzalLayoutType", 0).get()];
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastInteractionTime = System.currentTimeMillis();

        // 패턴 인증 Activity를 띄웠다가 다시 돌아왔을 때, 인증 성공했다면 Activity를 종료한다.
        if (getPreferences().booleanField("patternFinishLock", false).get()) {
            finish();
            return;
        }

        setLockLayoutVisibility(View.VISIBLE);

        logEvent("onResume");

        LockPreferences lockPreferences = getPreferences();

        // Until the tutorial flag is cleared, every resume redirects to the tutorial and closes
        // the lock screen.
        if (lockPreferences.booleanField("needTutorial", true).get()) {
            TutorialStartActivity_.intent(this).start();
            finish();
            return;
        }

        // Track the current screen
        Analytics.trackCurrentScreen(this);

        // Marks the lock as showing; onPause writes false again.
        lockPreferences.booleanField("currentLock", false).put(true);

        updateTime();
        // The simple layout hides the battery and toggle widgets with INVISIBLE, so they still
        // keep their space in the layout.
        final int visibility = getPreferences().booleanField("simpleLayout", false).get() ? View.INVISIBLE : View.VISIBLE;

        if (batteryText != null) {
            batteryText.setVisibility(visibility);
        }
        if (batteryImage != null) {
            batteryImage.setVisibility(visibility);
        }
        if (autoSwipeToggle != null) {
            autoSwipeToggle.setVisibility(visibility);
        }
        if (volumeToggle != null) {
            volumeToggle.setVisibility(visibility);
        }
        // Volume always starts off on resume, while auto-swipe restores the saved choice without
        // triggering the toggle listener.
        setVolumeChecked(false);
        setAutoSwipeChecked(lockPreferences.booleanField("lockAutoSwipe", true).get());

        acquireLock();
        hideKeyboard();

        // The timeout poll only runs while the screen is on; if it is already off, auto-swipe and
        // the scheduler are stopped instead.
        if (NetworkUtil.isScreenOn(this, this.powerManager)) {
            startScheduler();
        } else {
            stopBackgroundWork();
        }
    }

    @Override
    protected void onPause() {
        // Stops playback, drops the overlay and lock attachment, clears the showing flag and stops
        // polling, so none of these outlive the paused lock screen.
        stopPlayback();
        releaseLock();
        getPreferences().booleanField("currentLock", false).put(false);
        stopBackgroundWork();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseLock();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Clears the pattern-return flag so the next onResume does not finish immediately.
        getPreferences().booleanField("patternFinishLock", false).put(false);
        releaseLock();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back never closes the lock screen; subscribers decide what Back
        // means.
        EventBus.getDefault().post(new BackPressedEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setLockLayoutVisibility(View.VISIBLE);
        final int outcome;
        // Results for other request codes map to NONE, a cancelled or failed pattern maps to
        // FAILURE, and only RESULT_OK on the pattern request counts as SUCCESS.
        if (requestCode != PatternAuth.REQUEST_CONFIRM_PATTERN) {
            outcome = PatternAuth.PatternOutcome.NONE;
        } else if (resultCode == RESULT_OK) {
            outcome = PatternAuth.PatternOutcome.SUCCESS;
        } else {
            outcome = PatternAuth.PatternOutcome.FAILURE;
        }

        if (outcome == PatternAuth.PatternOutcome.SUCCESS) {
            // A null target comes from the UNLOCK drag path and means a plain unlock.
            if (activityAfterPattern == null) {
                finish();
                return;
            }

            // The dummy classes act as markers: the stored class picks the rewarded GIF or the
            // pending ad URL instead of a real activity launch.
            if (activityAfterPattern.isAssignableFrom(DummyZoopActivity.class)) {
                openRewardedGif();
            } else if (activityAfterPattern.isAssignableFrom(DummyMezzoActivity.class)) {
                openWebView();
            } else {
                final Intent intent = new Intent(this, activityAfterPattern);
                startActivity(intent);
                isLaunchingActivity = false;
                finish();
            }
        } else if (outcome == PatternAuth.PatternOutcome.FAILURE) {
            // Clearing the guard lets a new pattern request start, and the lock that
            // requestPattern released is acquired again.
            isLaunchingActivity = false;
            acquireLock();
        } else {
            acquireLock();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (compoundButton == null) {
            return;
        }

        // Only the auto-swipe toggle is handled; any other button id falls through to the empty
        // default.
        switch (compoundButton.getId()) {
            case R.id.LockAutoSwipeToggle:
                // Saves the choice, notifies the gallery, tracks it and shows a toast for on or
                // off.
                getPreferences().booleanField("lockAutoSwipe", true).put(isChecked);
                EventBus.getDefault().post(new AutoSwipeEvent(isChecked));
                Analytics.trackEventForCurrentScreen(this, "onCheckedChangedAutoSwipe", "autoSwipe : " + isChecked);
                if (isChecked) {
                    ToastHelper.show(this, R.string.toast_auto_swipe_on);
                } else {
                    ToastHelper.show(this, R.string.toast_auto_swipe_off);
                }
                break;
            default:
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        // When the lock window loses focus, the broadcast asks the system to close its dialogs,
        // such as the notification shade, that took focus.
        if (!focus) {
            final Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
        super.onWindowFocusChanged(focus);
    }

    @Override
    public void onWindowAttributesChanged(final WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        // Each window attribute change asks subscribers to lay themselves out again.
        EventBus.getDefault().post(new LayoutRefreshEvent());
    }

    static boolean consumeTouch() {
        return true;
    }

    // Shows the clock and date in the format chosen in the settings
    final void updateTime() {
        if (timeView == null || dateView == null) {
            return;
        }
        final int clockType = getPreferences().intField("clockType", 0).get();
        // Values outside 0 to 2 leave the clock and date untouched, which keeps the values()
        // lookup below within range.
        if (clockType == 0 || clockType == 1 || clockType == 2) {
            String dateFormatPattern = null;
            final int type = SettingClockActivity.ClockType.values()[clockType];
            if (type == SettingClockActivity.ClockType.TWELVE_HOUR) {
                timeView.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);
                dateFormatPattern = "hh:mm";
            } else if (type == SettingClockActivity.ClockType.TWENTY_FOUR_HOUR) {
                timeView.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);
                dateFormatPattern = "HH:mm";
            } else if (type == SettingClockActivity.ClockType.NONE) {
                // NONE hides both views and skips formatting.
                timeView.setVisibility(View.INVISIBLE);
                dateView.setVisibility(View.INVISIBLE);
                return;
            }
            if (dateFormatPattern == null)
                return;

            final long datetime = new Date().getTime();
            // The time uses the app's locale with a 12-hour or 24-hour pattern, while the date
            // uses the system formatter with weekday and no year.
            final SimpleDateFormat dateformat = new SimpleDateFormat(dateFormatPattern, LocaleUtils.getLocale(this));
            final String time = dateformat.format(new Date());
            timeView.setText(time);

            final String date = DateUtils.formatDateTime(this, datetime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
            dateView.setText(date);
        }
    }

    // Reseting User Interaction for button or dragView View
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        lastInteractionTime = System.currentTimeMillis();
    }

    // Turns the screen off once the configured timeout has passed without interaction
    void checkScreenTimeout() {
        try {
            if (this.screenLocker == null) {
                return;
            }
            // The timeout is read on every check, so a settings change takes effect at the next
            // 15-second poll.
            final long pickedTimeout = getPreferences().getScreenTimeOut().get();

            final long now = System.currentTimeMillis();
            // Example: a timeout of 30000 ms with the last touch at t=0 counts as timed out from
            // t=30000, but the lock only happens at the next poll, up to 15 s later.
            final boolean timedOut = (now - lastInteractionTime) >= pickedTimeout;
            // No lock while finishing, destroyed (checked only on API 17 and later, where
            // isDestroyed exists) or with the screen already off.
            if (!timedOut || isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || !NetworkUtil.isScreenOn(this, powerManager)) {
                return;
            }

            // A call in progress keeps the screen on.
            if (PhonecallReceiver.isInCall())
                return;

            boolean success = this.screenLocker.lockScreen();
            // Background work, volume and playback are stopped only after the screen was actually
            // locked; a PLAY event restarts the poll later.
            if (success) {
                stopBackgroundWork();
                setVolumeChecked(false);
                stopPlayback();
            }
        } catch (Throwable tr) {
            // Just ignore silently
        }
    }

    final void startScheduler() {
        if (scheduler == null) {
            // One thread is enough for the single periodic task, and the shutdown policies stop
            // that task from running again after shutdownNow.
            scheduler = new ScheduledThreadPoolExecutor(/* corePoolSize = */ 1);
            scheduler.setMaximumPoolSize(1);
            scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
            scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The remove-on-cancel setter is called only on API 21 and later.
                scheduler.setRemoveOnCancelPolicy(true);
            }
            // A negative timeout disables polling; otherwise the first check runs 15 s after start
            // and then 15 s after each check finishes.
            if (getPreferences().getScreenTimeOut().get() >= 0)
                scheduler.scheduleWithFixedDelay(new RefreshRunnable(), 15000, 15000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopBackgroundWork() {
        try {
            final GalleryFragment_ gallery = getGalleryFragment();
            if (gallery != null) {
                // Auto-swipe stops along with the poll so that no gallery paging happens while
                // idle or locked.
                gallery.stopAutoSwipe();
            }

            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
        } catch (Throwable tr) {
            // Just ignore silently
        }
    }

    @Override
    protected final void onTeardown() {
        try {
            super.onTeardown();
        } finally {
            // The lock is released even if the base teardown throws.
            releaseLock();
        }
    }

    public void onEvent(final DragEvent event) {
        if (event == null || this.backgroundOverlay == null) {
            return;
        }
        final int mode = event.viewMode;
        // DIMMED and CLEAR only change the background overlay; ZOOP and UNLOCK need a pattern
        // first if one is configured.
        if (mode == DragEvent.ViewMode.DIMMED) {
            this.backgroundOverlay.setBackgroundResource(R.color.black_opa_50);
        } else if (mode == DragEvent.ViewMode.CLEAR) {
            this.backgroundOverlay.setBackgroundResource(android.R.color.transparent);
        } else if (mode == DragEvent.ViewMode.ZOOP) {
            Analytics.trackEventForCurrentScreen(this, "ZOOP", "");
            boolean needZoop = requestPattern(DummyZoopActivity.class);
            // A false result means no pattern screen was started, so the action happens at once.
            if (!needZoop) {
                openRewardedGif();
            }
        } else if (mode == DragEvent.ViewMode.UNLOCK) {
            Analytics.trackEventForCurrentScreen(this, "UNLOCK", "");
            boolean needUnlock = requestPattern(null);
            if (!needUnlock) {
                finish();
            }
        }
    }

    private void openRewardedGif() {
        // The lock screen finishes right after the reward screen is started.
        RewardedGifActivity.launchSafely(this);
        finish();
    }

    private void openWebView() {
        // Does nothing when no ad URL is pending, and the lock screen stays open in that case.
        if (!TextUtils.isEmpty(this.pendingUrl)) {
            WebViewActivity_.intent(this).extra("mUrl", pendingUrl).start();
            finish();
        }
    }

    /**
     * Set by AdClickEvent and read after a pattern success or a direct ad open.
     */
    String pendingUrl;

    public void onEvent(final FinishEvent event) {
        // An action of 0 counts as no action; only UNLOCK and CLOSE close the lock screen.
        if (event == null || event.action == 0) {
            return;
        }

        if (event.action == FinishEvent.FinishAction.UNLOCK || event.action == FinishEvent.FinishAction.CLOSE) {
            this.finish();
        }
    }

    public void onEvent(final PlayStateEvent event) {
        // Only PLAY restarts the timeout poll, for example after a timeout lock stopped it;
        // startScheduler does nothing if the poll is already running.
        if (event == null || event.state == 0 || event.state != PlayStateEvent.State.PLAY) {
            return;
        }

        startScheduler();
    }

    public void onEvent(GalleryPlayEvent event) {
        if (event != null) {
            updatePager(event.position, event.count, event.umzzal);
        }
    }

    public void onEvent(PositionedUmzzal event) {
        if (event != null) {
            updatePager(event.position, event.count, event.umzzal);
        }
    }

    private void updatePager(int position, int count, Umzzal item) {
        // Example with count 3: position 0 shows only next, position 1 shows both, position 2
        // shows only previous; count 1 shows neither.
        if (position >= 0 && count > 0) {
            if (position <= 0) {
                if (count > 1) {
                    // First item: only the next button
                    setNavVisibility(View.GONE, View.VISIBLE);
                } else {
                    // Single item: no buttons
                    setNavVisibility(View.GONE, View.GONE);
                }
            } else if (position >= count - 1) {
                if (count > 1) {
                    // Last item: only the previous button
                    setNavVisibility(View.VISIBLE, View.GONE);
                } else {
                    // Single item: no buttons
                    setNavVisibility(View.GONE, View.GONE);
                }
            } else {
                // Middle item: both buttons
                setNavVisibility(View.VISIBLE, View.VISIBLE);
            }

            // Video ads supply their thumbnail copy for the background.
            if (item != null) {
                if (item.isVideoAd) {
                    updateBackground(item.copyThumbnail);
                } else {
                    updateBackground(item);
                }
            }

            // Set after updateBackground so that its same-thumbnail check compares against the
            // previous item.
            currentItem = item;
        } else {
            // A negative position or zero count hides both buttons and keeps the current item.
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    public void onEvent(VolumeToggleVisibilityEvent event) {
        if (event == null || this.volumeToggle == null) {
            return;
        }
        this.volumeToggle.setVisibility(event.visibility);
    }

    /**
     * Delivered on the main thread, so the view and window calls in checkScreenTimeout run on the
     * UI thread even though the timer posts from its own thread.
     */
    public void onEventMainThread(ScreenTimeoutCheckEvent event) {
        checkScreenTimeout();
    }

    public void onEvent(AdClickEvent event) {
        if (event == null || TextUtils.isEmpty(event.url)) {
            return;
        }

        this.pendingUrl = event.url;

        boolean needMezzo = requestPattern(DummyMezzoActivity.class);
        if (!needMezzo) {
            openWebView();
        }
    }

    static void stopPlayback() {
        // Broadcasts a STOP state with no item, so any subscribed player halts.
        EventBus.getDefault().post(new PlayStateEvent(null, null, PlayStateEvent.State.STOP));
    }

    // Periodically asks the activity to check the screen timeout
    static final class RefreshRunnable implements Runnable {
        @Override
        public final void run() {
            try {
                // Runs on the scheduler thread; the actual check happens in the main-thread event
                // handler.
                EventBus.getDefault().post(new ScreenTimeoutCheckEvent());
            } catch (Throwable tr) {
                // Just ignore silently
            }
        }
    }

    private void updateBackground(Umzzal item) {
        int visibility = View.VISIBLE;
        final LockPreferences prefs = getPreferences();

        final int ordinal = prefs.intField("backgroundType", 0).get();
        // The saved ordinal selects BLUR, MONO or MONO_UMZZAL handling; any other type leaves the
        // image as it is and keeps the shade visible.
        final int type = SettingBackgroundActivity.BackgroundType.values()[ordinal];

        if (type == SettingBackgroundActivity.BackgroundType.BLUR) {
            if (this.backgroundImage != null) {
                this.backgroundImage.setBackgroundColor(Color.BLACK);
            }
            // No code when item Id is the same
            if (item != null && !item.isSameThumbnail(currentItem)) {
                ImageUtils.displayBlurred(backgroundImage, item);
            }
        } else if (type == SettingBackgroundActivity.BackgroundType.MONO) {
            // A solid colour needs no darkening shade, so the shade is hidden only in this mode.
            visibility = View.GONE;
            if (this.backgroundImage != null) {
                this.backgroundImage.setBackgroundColor(Color.WHITE);
                // The saved mono colour replaces the image as a flat drawable over a white
                // backing.
                int preferenceColor = prefs.getBackgroundMonoColor().get();
                ColorDrawable colorDrawable = new ColorDrawable(preferenceColor);
                this.backgroundImage.setImageDrawable(colorDrawable);
            }
        } else if (type == SettingBackgroundActivity.BackgroundType.MONO_UMZZAL) {
            if (this.backgroundImage != null) {
                this.backgroundImage.setBackgroundColor(Color.BLACK);
            }
            // No code when item Id is the same
            if (item != null && !item.isSameThumbnail(currentItem)) {
                ImageUtils.displayMono(backgroundImage, item);
            }
        }

        if (this.thumbnailShade != null) {
            this.thumbnailShade.setVisibility(visibility);
        }
    }

    void setVolumeChecked(boolean flag) {
        if (volumeToggle != null) {
            volumeToggle.setChecked(flag);
        }
    }

    void setAutoSwipeChecked(boolean flag) {
        if (autoSwipeToggle != null) {
            // Detach the listener so that this change does not reach onCheckedChanged()
            autoSwipeToggle.setOnCheckedChangeListener(null);
            autoSwipeToggle.setChecked(flag);
            autoSwipeToggle.setOnCheckedChangeListener(this);
        }
    }

    private void setNavVisibility(int prev, int next) {
        if (prevButton != null) {
            prevButton.setVisibility(prev);
        }

        if (nextButton != null) {
            nextButton.setVisibility(next);
        }
    }

    void releaseLock() {
        // Called from onPause, onDestroy, finish, onTeardown and requestPattern, so it can run
        // several times; the overlay is dismissed once and then nulled.
        setVolumeChecked(false);
        if (overlayManager != null) {
            overlayManager.dismiss();
            overlayManager = null;
        }
        lockManager.detach(this);
    }

    private void acquireLock() {
        // Any previous overlay is dismissed first, so this activity holds at most one overlay.
        if (overlayManager != null) {
            overlayManager.dismiss();
        }

        overlayManager = new OverlayManager();
        overlayManager.show(this);
        lockManager.attach(this);
    }

    void hideKeyboard() {
        try {
            View focus = getCurrentFocus();
            if (focus == null) {
                // When nothing has focus, a new unattached view stands in so that the call still
                // has a view to take a token from.
                focus = new View(this);
            }
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            // Keeps the soft keyboard hidden for later focus changes too.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception | Error exError) {
            // Just ignore :(
        }
    }

    final void logEvent(final String log) {
        PhonecallReceiver.logCallState(TAG + ", " + log);
        try {
            // During a phone call the lock screen closes itself after logging the call state.
            if (PhonecallReceiver.isInCall()) {
                finish();
            }
        } catch (Exception e) {
            // Just ignore
        }
    }

    final GalleryFragment_ getGalleryFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return null;
        }

        final Fragment fragmentById = fragmentManager.findFragmentById(R.id.LockGalleryFragment);
        if (fragmentById == null) {
            return null;
        }

        // Returns null for a missing manager, a missing fragment or a fragment of another type.
        return (fragmentById instanceof GalleryFragment_) ? (GalleryFragment_) fragmentById : null;
    }

    /**
     * Guards against a second pattern request while one is pending; onActivityResult clears it on
     * failure or on a real-activity success.
     */
    boolean isLaunchingActivity = false;
    Class<? extends BaseActivity> activityAfterPattern;

    /**
     * Returns true when the pattern screen started or one is already pending, and false when no
     * pattern screen started, in which case the caller acts directly.
     */
    final boolean requestPattern(final Class<? extends BaseActivity> returnActivity) {
        if (!isLaunchingActivity) {
            // Ignore double click
            isLaunchingActivity = true;
            this.activityAfterPattern = returnActivity;
            boolean requestPatternAuthSuccess = PatternAuth.startPatternActivity(this, true);
            if (requestPatternAuthSuccess) {
                getPreferences().booleanField("patternFinishLock", false).put(false);
                // The lock fades to transparent over 500 ms, then the listener sets it to GONE;
                // onActivityResult makes it visible again.
                this.lockLayout.animate().alpha(0).setDuration(500).setListener(new AnimatorEndListener(this));
                // The overlay is dropped so the pattern screen can appear above the lock.
                releaseLock();
                return true;
            }
            return false;
        }
        // A pattern request is already pending
        return true;
    }

    // Applies the visibility to the lock layout, resetting its alpha to match
    public final boolean setLockLayoutVisibility(final int visibility) {
        if (this.lockLayout == null) {
            return false;
        }

        // Alpha follows visibility, so a layout faded to 0 becomes fully opaque again when shown.
        switch (visibility) {
            case View.VISIBLE:
                this.lockLayout.setAlpha(1);
                break;
            case View.INVISIBLE:
            case View.GONE:
                this.lockLayout.setAlpha(0);
                break;
            default:
        }

        this.lockLayout.setVisibility(visibility);
        return true;
    }

    static final class AnimatorEndListener implements Animator.AnimatorListener {
        /**
         * A weak reference keeps a running fade from holding the activity in memory after it
         * finishes.
         */
        private final WeakReference<LockActivity> activityRef;

        public AnimatorEndListener(final LockActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public final void onAnimationStart(final Animator animation) {

        }

        @Override
        public final void onAnimationEnd(final Animator animation) {
            // Does nothing when the activity has already been collected.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().setLockLayoutVisibility(View.GONE);
        }

        @Override
        public final void onAnimationCancel(final Animator animation) {

        }

        @Override
        public final void onAnimationRepeat(final Animator animation) {

        }
    }
}
