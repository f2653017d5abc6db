/*
 * Settings home screen that, once the tutorial and required access are settled, requests event,
 * header, app list, app info and Mezzo data and fills its views from the results. onResume chooses
 * between the tutorial, a one-time permission screen and the data requests, and onReady also
 * triggers the requests. requestData sends six requests whose callbacks either update views or
 * save results into preferences. The view fields start null and are set by a subclass, which then
 * calls afterViews. EventCallback both loads a banner image, skipping reloads of the same URL, and
 * decides whether events changed since the last saved title.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelvirio.zoop.lockscreen.adapter.AppAdapter;
import com.pelvirio.zoop.lockscreen.adapter.AppListAdapter;
import com.pelvirio.zoop.lockscreen.adapter.SettingMenuAdapterImpl;
import com.pelvirio.zoop.lockscreen.events.EventUpdatedEvent;
import com.pelvirio.zoop.lockscreen.model.App;
import com.pelvirio.zoop.lockscreen.model.AppHeader;
import com.pelvirio.zoop.lockscreen.model.AppList;
import com.pelvirio.zoop.lockscreen.model.Event;
import com.pelvirio.zoop.lockscreen.model.EventList;
import com.pelvirio.zoop.lockscreen.model.TestMezzo;
import com.pelvirio.zoop.lockscreen.network.callback.BaseRequestListener;
import com.pelvirio.zoop.lockscreen.network.request.AppHeaderRequest;
import com.pelvirio.zoop.lockscreen.network.request.AppListRequest;
import com.pelvirio.zoop.lockscreen.network.request.LockAppInfoRequest;
import com.pelvirio.zoop.lockscreen.network.request.PaidAppInfoRequest;
import com.pelvirio.zoop.lockscreen.network.request.RequestLauncher;
import com.pelvirio.zoop.lockscreen.network.request.TestMezzoRequest;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.view.lock.ExpandableHeightGridView;
import com.pelvirio.zoop.lockscreen.view.util.DynamicHeightImageView;
import de.greenrobot.event.EventBus;

import org.androidannotations.api.sharedpreferences.StringPrefField;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity
        implements View.OnTouchListener {

    private static final String TAG = SettingActivity.class.getSimpleName();

    TextView SettingHeaderZoopPickText;

    ListView SettingAppListView;

    View
        SettingHeaderZoopPickDividerUp,
        SettingHeaderZoopPickDividerDown;

    ExpandableHeightGridView SettingGridView;

    ScrollView SettingScrollView;

    DynamicHeightImageView SettingEventBanner;

    /**
     * Event chosen by EventCallback for the banner; a click opens its ebtu link when that is
     * non-empty.
     */
    Event bannerEvent;
    /**
     * -1 means no banner has been loaded and banner clicks are ignored; EventCallback sets it to
     * the list index whose image it loads.
     */
    int bannerIndex = -1;
    /**
     * Set in onCreate and cleared when the permission screen is launched, so onResume sends the
     * user there at most once per creation.
     */
    boolean permissionPending = false;

    @Override
    final String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockPreferences preferences = getPreferences();
        // One-time steps guarded by preference flags: each runs only while its flag is false and
        // then sets it, so later launches skip it.
        if (!preferences.booleanField("isDeviceAdminDisabled128Ver", false).get()) {
            removeDeviceAdmin();
            preferences.booleanField("isDeviceAdminDisabled128Ver", false).put(true);
        }
        if (!preferences.booleanField("screenTimeoutDefault132Ver", false).get()) {
            // Stores a screen timeout of 60_000 and menu choice 2 as the defaults.
            preferences.getScreenTimeOut().put(60_000L);
            preferences.intField("screenTimeOutMenu", 2).put(2);
            preferences.booleanField("screenTimeoutDefault132Ver", false).put(true);
        }
        permissionPending = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needTutorial defaults to true, so a fresh install opens the tutorial first. Without
        // required access and with the permission launch already used, nothing is requested; with
        // access, data is requested on every resume.
        if (getPreferences().booleanField("needTutorial", true).get()) {
            TutorialStartActivity_
                    .intent(this)
                    .start();
        } else if (!hasRequiredAccess() && permissionPending) {
            permissionPending = false;
            PermissionActivity.launchAndFinish(this, getIntent(), false);
        } else if (hasRequiredAccess()) {
            requestData();
        }
    }

    private void requestData() {
        Analytics.trackCurrentScreen(this);
        // Posting false first resets listeners to no update until EventCallback decides from the
        // new list.
        EventBus.getDefault().post(new EventUpdatedEvent(false));
        RequestLauncher.executeEventList(
                spiceManager,
                new EventCallback()
        );
        // Each request is keyed by its class's simple name with a one-day cache lifetime, so
        // repeated resumes within a day can be answered from cache.
        spiceManager.execute(
                new AppHeaderRequest(),
                AppHeaderRequest.class.getSimpleName(),
                DateUtils.DAY_IN_MILLIS,
                new AppHeaderCallback()
        );
        spiceManager.execute(
                new AppListRequest(),
                AppListRequest.class.getSimpleName(),
                DateUtils.DAY_IN_MILLIS,
                new AppListCallback()
        );
        // Both app-info requests share AppInfoCallback, which writes to the preference field it
        // was given: lock info here, paid info below.
        spiceManager.execute(
                new LockAppInfoRequest(),
                LockAppInfoRequest.class.getSimpleName(),
                DateUtils.DAY_IN_MILLIS,
                new AppInfoCallback(getPreferences().getLockAppInfo())
        );
        spiceManager.execute(
                new PaidAppInfoRequest(),
                PaidAppInfoRequest.class.getSimpleName(),
                DateUtils.DAY_IN_MILLIS,
                new AppInfoCallback(getPreferences().getPaidAppInfo())
        );
        spiceManager.execute(
                new TestMezzoRequest(),
                TestMezzoRequest.class.getSimpleName(),
                DateUtils.DAY_IN_MILLIS,
                new TestMezzoCallback()
        );
    }

    @Override
    protected final void onReady() {
        super.onReady();
        // onReady triggers the same requests as a resume with access.
        requestData();
    }

    /**
     * Called once the views are bound. The app list and header controls start hidden and the
     * banner at height ratio 0; AppListCallback reveals the list and controls when valid data
     * arrives.
     */
    void afterViews() {
        SettingGridView.setAdapter(
                SettingMenuAdapterImpl.create(this)
        );
        SettingGridView.setExpanded(true);
        SettingEventBanner.setHeightRatio(0.0);
        SettingAppListView.setAdapter(
                AppListAdapter.create(this)
        );
        SettingAppListView.setVisibility(View.GONE);
        setControlsVisibility(View.GONE);
    }

    void SettingEventBanner() {
        // Clicks before a banner was loaded do nothing. A banner with no event or an empty ebtu
        // opens EventActivity at bannerIndex; otherwise the ebtu string is opened as a URI with
        // ACTION_VIEW.
        if (bannerIndex < 0) return;
        Analytics.trackEventForCurrentScreen(this, "onClickEventBanner", "");
        if (bannerEvent == null || TextUtils.isEmpty(bannerEvent.getEbtu())) {
            EventActivity_
                .intent(this)
                .mBannerIndex(bannerIndex)
                    .start();
        } else startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(bannerEvent.getEbtu()))
        );
    }

    /**
     * Toggles the two dividers and the header text together; views not yet bound are skipped.
     */
    final void setControlsVisibility(final int visibility) {
        if (SettingHeaderZoopPickDividerUp != null) SettingHeaderZoopPickDividerUp.setVisibility(visibility);
        if (SettingHeaderZoopPickText != null) SettingHeaderZoopPickText.setVisibility(visibility);
        if (SettingHeaderZoopPickDividerDown != null) SettingHeaderZoopPickDividerDown.setVisibility(visibility);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (SettingScrollView != null) {
            // Stops the outer ScrollView from taking over the gesture so the list inside it can
            // scroll; returning false lets the list still handle the touch itself.
            SettingScrollView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    private class AppListCallback extends BaseRequestListener<AppList> {

        public AppListCallback() {
            super(AppList.class, AppListCallback.class.getSimpleName());
        }

        @Override
        public final void onResult(final AppList data) {
            // Any exception, such as one from a null list view, is swallowed and leaves the views
            // as they were.
            try {
                // Invalid data leaves the list and controls hidden. Valid data replaces the
                // adapter's items, then shows the list and header controls and attaches the touch
                // listener.
                if (AppList.isValid(data)) {
                    AppAdapter appAdapter = (AppAdapter) SettingAppListView.getAdapter();
                    appAdapter.clear();
                    appAdapter.addAll(data);
                    setControlsVisibility(View.VISIBLE);
                    SettingAppListView.setVisibility(View.VISIBLE);
                    SettingAppListView.setOnTouchListener(SettingActivity.this);
                }
            } catch (Throwable e) {
            }
        }
    }

    /** Keeps a served app's info as JSON, where MarketLauncher reads it. */
    private class AppInfoCallback extends BaseRequestListener<App> {

        /**
         * Preference field chosen by the caller; each instance writes only that one field.
         */
        private final StringPrefField appInfo;

        public AppInfoCallback(final StringPrefField appInfo) {
            super(App.class, AppInfoCallback.class.getSimpleName());
            this.appInfo = appInfo;
        }

        @Override
        public final void onResult(final App data) {
            // Replaces the stored value with the app serialized to JSON by Gson.
            appInfo.put(new Gson().toJson(data));
        }
    }

    /** Keeps the served Mezzo ad settings, where MezzoAdController and the lock pager read them. */
    private class TestMezzoCallback extends BaseRequestListener<TestMezzo> {

        public TestMezzoCallback() {
            super(TestMezzo.class, TestMezzoCallback.class.getSimpleName());
        }

        @Override
        public final void onResult(final TestMezzo data) {
            // Saving is handed to the model, which writes into this activity's preferences.
            data.save(getPreferences());
        }
    }

    private class AppHeaderCallback extends BaseRequestListener<AppHeader> {

        public AppHeaderCallback() {
            super(AppHeader.class, AppHeaderCallback.class.getSimpleName());
        }

        @Override
        public final void onResult(final AppHeader data) {
            try {
                // The header text is set only for valid data and a bound view; otherwise the
                // previous text stays.
                if (AppHeader.isValid(data) && SettingHeaderZoopPickText != null) {
                    SettingHeaderZoopPickText.setText(data.getHeader());
                }
            } catch (Throwable e) {
            }
        }
    }

    private class EventCallback extends BaseRequestListener<EventList> {

        public EventCallback() {
            super(EventList.class, EventCallback.class.getSimpleName());
        }

        @Override
        public final void onResult(final EventList data) {
            try {
                // 1. Set banner event

                if (SettingEventBanner != null) {
                    // getEbl gives the index of the banner event in getEv. A negative index or an
                    // empty list skips the banner; an index past the list end throws, and the
                    // catch at the end drops the rest of this callback, step 2 included.
                    int index = data.getEbl();
                    ArrayList<Event> events = data.getEv();
                    if (index >= 0 && events != null && events.size() != 0) {
                        bannerEvent = events.get(index);
                        if (bannerEvent != null) {
                            String bannerUrl = bannerEvent.getEbu();
                            if (bannerUrl != null && !bannerUrl.isEmpty()) {
                                LockPreferences preference = new LockPreferences(SettingActivity.this);
                                String previousBannerUrl = preference.getLastEventBannerUrl().get();
                                // The image reloads only when the view has no drawable, no URL was
                                // saved, or the URL changed: a saved "u1" with a drawable shown
                                // and a new "u1" skips the reload and leaves bannerIndex as it
                                // was.
                                if (SettingEventBanner.getDrawable() == null || previousBannerUrl == null || !bannerUrl.equals(previousBannerUrl)) {
                                    bannerIndex = index;
                                    SettingEventBanner.setHeightRatio(0.0);
                                    Glide.with(SettingActivity.this)
                                            .load(bannerUrl)
                                            .into(SettingEventBanner);
                                    // Saves the URL so the next result with the same URL skips the
                                    // reload.
                                    preference.getLastEventBannerUrl().put(bannerUrl);
                                }
                            }
                        }
                    }
                }

                // 2. Check event updated

                ArrayList<Event> eventList = data.getEv();
                // Change detection looks only at the first event's title.
                if (eventList == null || eventList.size() == 0) return;
                Event event = eventList.get(0);
                if (event == null) return;
                String title = event.getEt();
                if (title == null || title.isEmpty()) return;
                String oldTitle = new LockPreferences(SettingActivity.this).getLastEventTitle().get();
                // The result is both posted on the event bus and kept in isEventUpdated. The same
                // title as the saved one gives false; a different title, or no saved title, gives
                // true, so saved "A" and new "B" posts true.
                if (oldTitle != null && !oldTitle.isEmpty()) {
                    if (title.equals(oldTitle)) {
                        EventBus.getDefault().post(new EventUpdatedEvent(false));
                        getPreferences().booleanField("isEventUpdated", false).put(false);
                    }
                    else {
                        EventBus.getDefault().post(new EventUpdatedEvent(true));
                        getPreferences().booleanField("isEventUpdated", false).put(true);
                    }
                } else {
                    EventBus.getDefault().post(new EventUpdatedEvent(true));
                    getPreferences().booleanField("isEventUpdated", false).put(true);
                }
            } catch (Exception e) {
            }
        }
    }
}
