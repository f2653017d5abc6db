/*
 * Extends LockActivity with the lock screen's wiring. onCreate fills the base class's service and
 * helper fields, restores saved state and registers four broadcast receivers: battery, screen off,
 * time tick and screen on. It then sets the layout, and the notifier calls onViewChanged, which
 * binds views and listeners, runs one-time preference migrations and sizes the lock, gallery and
 * info areas from the layout mode. Several overridden methods are moved onto the main thread
 * through mainHandler, and the receivers registered in onCreate are unregistered in onDestroy.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.greenrobot.event.EventBus;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.pelvirio.zoop.lockscreen.events.VolumeEvent;
import com.pelvirio.zoop.lockscreen.events.ScreenOnEvent;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.events.AdClickEvent;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.ad.mezzo.MezzoAdController;
import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.DeviceAdminScreenLocker;
import com.pelvirio.zoop.lockscreen.util.DeviceHelper;
import com.pelvirio.zoop.lockscreen.util.DisplayUtils;
import com.pelvirio.zoop.lockscreen.util.LayoutMode;
import com.pelvirio.zoop.lockscreen.util.LocaleUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.view.lock.LockDragView_;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class LockActivity_ extends LockActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Notifier installed around super.onCreate so that this activity registers as its listener;
     * each setContentView override then triggers onViewChanged through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter batteryFilter = new IntentFilter();
    /**
     * Refreshes the battery icon and percentage. The receiver is registered before the views are
     * bound, and the battery broadcast is sticky, so the first delivery can arrive while
     * batteryText and batteryImage are still null; the guard skips that case.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context != null && intent != null && batteryText != null && batteryImage != null) {
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // Percentage of full charge, truncated toward zero: level 7 with scale 8 gives 7 /
                // 8 * 100 = 87.5, stored as 87.
                int batteryPct = (int) ((float) level / scale * 100.0F);
                boolean isCharging = intent.getIntExtra("status", -1) == BatteryManager.BATTERY_STATUS_CHARGING;
                int plugged = intent.getIntExtra("plugged", -1);
                boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
                boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
                // The charging icon is shown when any one of AC plug, USB plug or charging status
                // holds; other plug types count only when the status reports charging.
                if (!acCharge && !usbCharge && !isCharging) {
                    batteryImage.setImageResource(R.drawable.ic_battery);
                } else {
                    batteryImage.setImageResource(R.drawable.ic_charging);
                }
                // Formats the percentage with the app's locale through a string resource, so the
                // layout of the text comes from resources.
                batteryText.setText(String.format(LocaleUtils.getLocale(LockActivity_.this),
                        getString(R.string.activity_lock_battery_percent),
                        batteryPct));
            }
        }
    };
    private final IntentFilter screenOffFilter = new IntentFilter();
    /**
     * On screen off, unchecks the volume toggle, records an analytics event, stops playback
     * through the base class and asks MezzoAdController to prepare an ad with the current
     * preferences.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            setVolumeChecked(false);
            Analytics.trackEventForCurrentScreen(LockActivity_.this, "SCREEN_OFF", "");
            LockActivity.stopPlayback();
            MezzoAdController.prepareAd(LockActivity_.this, getPreferences());
        }

    }
        ;
    private final IntentFilter timeTickFilter = new IntentFilter();
    /**
     * Fires on the system time tick, once a minute, to refresh the clock.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            LockActivity_.this.updateTime();
        }

    }
        ;
    private final IntentFilter screenOnFilter = new IntentFilter();
    /**
     * On screen on, records the moment as the last interaction and checks ad frequency. It also
     * resets the volume toggle to off, posts ScreenOnEvent on the default EventBus, hides the
     * keyboard and starts the base class's scheduler.
     */
    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            lastInteractionTime = System.currentTimeMillis();
            MezzoAdController.checkFrequency(getPreferences());
            setVolumeChecked(false);
            logEvent("onScreenOn");
            Analytics.trackEventForCurrentScreen(LockActivity_.this, "SCREEN_ON", "");
            EventBus.getDefault().post(new ScreenOnEvent());
            hideKeyboard();
            startScheduler();
        }

    }
        ;
    /**
     * Bound to the main looper in the constructor, so it exists before any lifecycle call; the
     * thread-switching overrides below post to it.
     */
    private Handler mainHandler;

    public LockActivity_() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Entry point for starting this activity; the returned builder targets LockActivity_.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registerOnViewChangedListener call below
        // attaches to it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Base class fields are set before super.onCreate so that the base onCreate can use them.
        preferences = new LockPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The "power" name is the value of Context.POWER_SERVICE.
        powerManager = ((PowerManager) getSystemService("power"));
        requestListener = ContextRequestKeyListener.create(this);
        deviceHelper = DeviceHelper.getInstance(this);
        lockManager = DeviceHelper.getLockManager(this);
        screenLocker = DeviceAdminScreenLocker.create(this);
        // Keys must match those written in onSaveInstanceState: confirmStarted, mMezzoUrl and
        // mUmzzal hold isLaunchingActivity, pendingUrl and currentItem. Without a saved bundle the
        // fields keep their initial values.
        if (savedInstanceState != null) {
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            activityAfterPattern = (Class) savedInstanceState.getSerializable("activityAfterPattern");
            isLaunchingActivity = savedInstanceState.getBoolean("confirmStarted");
            pendingUrl = savedInstanceState.getString("mMezzoUrl");
            currentItem = (Umzzal) savedInstanceState.getParcelable("mUmzzal");
        }
        // Receivers are registered before any view exists. Each one added here must also be
        // removed in onDestroy.
        batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(batteryReceiver, batteryFilter);
        screenOffFilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(screenOffReceiver, screenOffFilter);
        timeTickFilter.addAction("android.intent.action.TIME_TICK");
        registerReceiver(timeTickReceiver, timeTickFilter);
        screenOnFilter.addAction("android.intent.action.SCREEN_ON");
        registerReceiver(screenOnReceiver, screenOnFilter);
        deviceHelper.init(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; the overridden setContentView fires the notifier, so view
        // binding in onViewChanged happens here.
        setContentView(R.layout.activity_lock);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the keys that onCreate reads back. A key that differs between the two methods
        // restores the default instead: false, null or no parcelable.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
        savedInstanceState.putSerializable("activityAfterPattern", activityAfterPattern);
        savedInstanceState.putBoolean("confirmStarted", isLaunchingActivity);
        savedInstanceState.putString("mMezzoUrl", pendingUrl);
        savedInstanceState.putParcelable("mUmzzal", currentItem);
    }

    @Override
    public final void onDestroy() {
        // Unregisters the four receivers registered in onCreate, before the base class tears down.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }

    /**
     * Each overload notifies listeners after the base call, so onViewChanged sees the new view
     * hierarchy.
     */
    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void finish() {
        // On the main thread super.finish runs at once. From any other thread it is posted to
        // mainHandler and runs later, and the posted runnable checks the thread again before
        // finishing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.finish();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LockActivity_.super.finish();
                    }
                });
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        LockActivity_.super.finish();
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LockActivity_.super.finish();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first press of the back key is routed to onBackPressed by hand; the
        // event is still passed to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void hideKeyboard() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideKeyboard();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LockActivity_.super.hideKeyboard();
                }
            });
        }
    }

    @Override
    public final void onEvent(final AdClickEvent title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onEvent(title);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LockActivity_.super.onEvent(title);
                }
            });
        }
    }

    @Override
    public final void setAutoSwipeChecked(final boolean checked) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setAutoSwipeChecked(checked);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LockActivity_.super.setAutoSwipeChecked(checked);
                }
            });
        }
    }

    @Override
    public final void setVolumeChecked(final boolean volume) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setVolumeChecked(volume);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LockActivity_.super.setVolumeChecked(volume);
                }
            });
        }
    }

    @Override
    public final void checkScreenTimeout() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.checkScreenTimeout();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LockActivity_.super.checkScreenTimeout();
                }
            });
        }
    }

    @Override
    public final void onEvent(final PlayStateEvent labeled) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onEvent(labeled);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LockActivity_.super.onEvent(labeled);
                }
            });
        }
    }

    @Override
    public final void releaseLock() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.releaseLock();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LockActivity_.super.releaseLock();
                }
            });
        }
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        dateView = ((TextView) hasViews.findViewById(R.id.LockTextDate));
        nextButton = hasViews.findViewById(R.id.LockIndicatorRight);
        prevButton = hasViews.findViewById(R.id.LockIndicatorLeft);
        thumbnailShade = hasViews.findViewById(R.id.LockBackgroundOverlay);
        volumeToggle = ((ToggleButton) hasViews.findViewById(R.id.LockVolumeToggle));
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.LockBackground));
        backgroundOverlay = hasViews.findViewById(R.id.LockBackgroundOverlap);
        moreButton = hasViews.findViewById(R.id.LockMoreBtn);
        galleryOverlay = hasViews.findViewById(R.id.LockGalleryOverlay);
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.LockLayout));
        autoSwipeToggle = ((ToggleButton) hasViews.findViewById(R.id.LockAutoSwipeToggle));
        infoLayout = ((LinearLayout) hasViews.findViewById(R.id.LockInfoLayout));
        batteryText = ((TextView) hasViews.findViewById(R.id.LockTextBattery));
        lockLayout = ((RelativeLayout) hasViews.findViewById(R.id.LockInLayout));
        lockContainer = ((FrameLayout) hasViews.findViewById(R.id.LockLockContainer));
        timeView = ((TextView) hasViews.findViewById(R.id.LockTextTime));
        batteryImage = ((ImageView) hasViews.findViewById(R.id.LockImageBattery));
        // The more button first calls requestPattern with SettingActivity_ as its target. Only
        // when that returns false is settings started directly and this activity finished.
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!requestPattern(SettingActivity_.class)) {
                        SettingActivity_.intent(LockActivity_.this).start();
                        finish();
                    }
                }

            })
            ;
        }
        if (rootLayout != null) {
            // Touches on the root layout are answered by the static consumeTouch, whose return
            // value decides whether the touch is consumed.
            rootLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return LockActivity_.consumeTouch();
                }

            });
        }
        if (volumeToggle != null) {
            volumeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Saves the new state under the volume preference before posting VolumeEvent
                    // ON or OFF, so subscribers that read the preference see the new value.
                    getPreferences().booleanField("volume", false).put(checked);
                    if (checked) {
                        EventBus.getDefault().post(new VolumeEvent(VolumeEvent.Type.ON));
                    } else {
                        EventBus.getDefault().post(new VolumeEvent(VolumeEvent.Type.OFF));
                    }
                    Analytics.trackEventForCurrentScreen(LockActivity_.this, "onCheckedChangedVolume", "volume : " + checked);
                }

            });
        }
        // one-time migrations of stored settings
        LockPreferences prefs = getPreferences();
        // Each migration runs once: its flag defaults to false, the work runs, and the flag is
        // stored as true so later calls skip it.
        if (!prefs.booleanField("isDeviceAdminDisabled128Ver", false).get()) {
            removeDeviceAdmin();
            prefs.booleanField("isDeviceAdminDisabled128Ver", false).put(true);
        }
        if (!prefs.booleanField("screenTimeoutDefault132Ver", false).get()) {
            // Stores a screen timeout of 60000 ms, one minute, together with menu index 2.
            prefs.getScreenTimeOut().put(60000L);
            prefs.intField("screenTimeOutMenu", 2).put(2);
            prefs.booleanField("screenTimeoutDefault132Ver", false).put(true);
        }
        // With a translucent status bar, the more button's top margin becomes the status bar
        // height so the button sits below the bar.
        if (deviceHelper.isStatusBarTranslucent(this)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreButton.getLayoutParams();
            layoutParams.topMargin = deviceHelper.getStatusBarHeight(this);
            moreButton.setLayoutParams(layoutParams);
            moreButton.requestLayout();
        }
        // Lock type 0, also the default when unset, adds a LockDragView_ that fills lockContainer;
        // any other value adds no lock view here.
        switch (getPreferences().intField("lockType", 0).get()) {
            case 0: {
                lockDragView = (LockDragView_) LockDragView_.build(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lockContainer.addView(lockDragView, params);
                break;
            }
            default:
                break;
        }
        LayoutMode layoutMode = getLayoutMode();
        // Gallery sizing is skipped when there is no gallery fragment or it has no view yet.
        Fragment fragment = getGalleryFragment();
        if (fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // FULLSCREEN lets the gallery fill its parent and shows galleryOverlay. Any other
                // mode uses two fifths of the screen height and hides the overlay; a 1920 px
                // screen gives 1920 * 2 / 5 = 768 px.
                switch (layoutMode) {
                    case FULLSCREEN:
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        if (galleryOverlay != null) {
                            galleryOverlay.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        layoutParams.height = DisplayUtils.getScreenHeight(this) * 2 / 5;
                        if (galleryOverlay != null) {
                            galleryOverlay.setVisibility(View.GONE);
                        }
                        break;
                }
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }
        }
        if (infoLayout != null) {
            LayoutMode infoMode = getLayoutMode();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            // FULLSCREEN pins the info block to the top below a list-height margin. NORMAL places
            // it above the gallery fragment with a middle bottom margin. Each case clears the
            // other's anchor so only one is active, and other modes leave the parameters as they
            // were.
            switch (infoMode) {
                case FULLSCREEN:
                    layoutParams.bottomMargin = 0;
                    layoutParams.topMargin = (int) getResources().getDimension(R.dimen.view_list_height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // removeRule exists only from API 17; on older versions a rule is cleared by
                    // adding it with 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.removeRule(RelativeLayout.ABOVE);
                    } else {
                        layoutParams.addRule(RelativeLayout.ABOVE, 0);
                    }
                    break;
                case NORMAL:
                    layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.view_middle);
                    layoutParams.topMargin = 0;
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.LockGalleryFragment);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    }
                    break;
                default:
                    break;
            }
            infoLayout.setLayoutParams(layoutParams);
            infoLayout.requestLayout();
        }
        // The activity itself receives auto-swipe toggle changes as a CompoundButton listener.
        autoSwipeToggle.setOnCheckedChangeListener(this);
    }

    /**
     * Builds the intent for LockActivity_. startForResult launches from the support fragment if
     * set, else from the platform fragment, else from the builder's context.
     */
    public static final class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder> {

        private android.app.Fragment nativeFragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, LockActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (nativeFragment != null) {
                nativeFragment.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
