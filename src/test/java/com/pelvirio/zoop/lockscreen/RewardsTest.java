package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pelvirio.zoop.lockscreen.activity.GiftActivity_;
import com.pelvirio.zoop.lockscreen.activity.LockActivity_;
import com.pelvirio.zoop.lockscreen.activity.RewardedGifActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingUmzzalActivity_;
import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.ad.admob.AdmobAdListener;
import com.pelvirio.zoop.lockscreen.ad.admob.AdmobNativeView;
import com.pelvirio.zoop.lockscreen.events.DragEvent;
import com.pelvirio.zoop.lockscreen.model.RewardList;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.service.UmzzalService_;
import com.pelvirio.zoop.lockscreen.util.AlarmScheduler;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.view.lock.UmzzalView;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.unity3d.ads.android.UnityAds;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Rewards for watching ads: the reward screen, the lock check's expiry and the gift screen. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application app;
    private LockPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new LockPreferences(app);
        prefs.booleanField("needTutorial", true).put(false);
        prefs.booleanField("paperAgree", false).put(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void storeSelected(int count, long dateAdded) {
        for (int i = 0; i < count; i++) {
            Umzzal u = new Umzzal("file:///sdcard/" + dateAdded + "_" + i + ".mp4", 96, 54, 1, "", "me");
            u.isUserSelected = true;
            u.dateAdded = dateAdded;
            u.save();
        }
    }

    private void putRewards(long... ages) {
        StringBuilder json = new StringBuilder("[");
        for (long age : ages) {
            if (json.length() > 1) json.append(',');
            json.append("{\"dateCreated\":").append(System.currentTimeMillis() - age).append(",\"type\":\"MORE_GIF\"}");
        }
        prefs.getMoreGifRewardDates().put(json.append(']').toString());
    }

    private Intent nextStarted(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ActivityController<RewardedGifActivity_> playAd(Intent intent) {
        ActivityController<RewardedGifActivity_> screen = Robolectric.buildActivity(RewardedGifActivity_.class, intent).setup();
        screen.get().findViewById(R.id.DialogMoreGifImage).performClick();
        idle();
        return screen;
    }

    @Test
    public void zoopTargetOpensTheRewardScreenAndAWatchedVideoGrowsTheQuota() {
        storeSelected(10, 1);
        LockActivity_ lock = Robolectric.buildActivity(LockActivity_.class).setup().get();
        EventBus.getDefault().post(new DragEvent(DragEvent.ViewMode.LEFT_MENU_SELECTED)); // no pattern set
        idle();
        assertTrue(lock.isFinishing());
        assertEquals(10, AdRewards.getRewardLimit(prefs));

        RewardedGifActivity_ screen = playAd(nextStarted(RewardedGifActivity_.class)).get();
        assertEquals(11, AdRewards.getRewardLimit(prefs));
        assertEquals(1, RewardList.load(prefs).size());
        assertEquals(app.getString(R.string.reward_gif_reward_title_1),
                ((TextView) screen.findViewById(R.id.DialogMoreGifTitle1)).getText().toString());
        assertEquals(app.getString(R.string.reward_gif_status, 1),
                ((TextView) screen.findViewById(R.id.DialogMoreGifStatus)).getText().toString());
    }

    @Test
    public void selectingALockedUmzzalPastTheQuotaOpensTheRewardScreen() throws Exception {
        storeSelected(10, 2);
        Umzzal locked = new Umzzal("file:///sdcard/locked.gif", 96, 54, 1, "", "me");
        locked.isLocked = true;
        locked.dateAdded = 3;
        locked.save();
        SettingUmzzalActivity_ activity = Robolectric.buildActivity(SettingUmzzalActivity_.class).setup().get();
        ListView list = activity.getWindow().getDecorView().findViewById(R.id.UmzzalListView);
        UmzzalView row = null;
        for (int i = 0; i < 200 && row == null; i++) {
            idle();
            Thread.sleep(25);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            if (list.getChildAt(0) instanceof UmzzalView) row = (UmzzalView) list.getChildAt(0);
        }
        assertTrue(row.umzzal.isLocked); // the newest comes first
        row.selectButton.performClick();
        nextStarted(RewardedGifActivity_.class);
    }

    /** Fires the LOCK_CHECK alarm, runs the one UMZZAL_LOCK it starts and returns the umzzal it locked. */
    private Umzzal lockCheck() throws Exception {
        String action = AlarmScheduler.buildAction(app, AlarmScheduler.AlarmType.LOCK_CHECK);
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        idle();
        Intent lockAction = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.hasExtra("UmzzalServiceUMZZAL_EVENT")) {
                assertEquals(null, lockAction); // only one
                lockAction = i;
            }
        }
        assertEquals(UmzzalService.UmzzalAction.UMZZAL_LOCK, lockAction.getSerializableExtra("UmzzalServiceUMZZAL_EVENT"));
        Robolectric.buildIntentService(UmzzalService_.class, lockAction).create().handleIntent();
        return lockAction.getParcelableExtra("UmzzalServiceUMZZAL");
    }

    @Test
    public void theLockCheckDropsExpiredRewardsLocksThePastQuotaAndNotifies() throws Exception {
        storeSelected(1, 1); // the oldest
        storeSelected(11, 5);
        putRewards(8 * DAY, DAY); // one expired, one valid: quota 11, 12 selected
        assertEquals(1, lockCheck().dateAdded);
        assertEquals(1, RewardList.load(prefs).size());

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6811);
        assertNotNull(n);
        assertEquals(RewardedGifActivity_.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        putRewards(8 * DAY); // the other reward expires too: quota 10, 11 selected, the oldest already locked
        assertEquals(5, lockCheck().dateAdded);
        assertEquals(10, Umzzal.countUserSelectedUmzzal());
    }

    @Test
    public void myGifsOpensTheGiftScreenWhichRequestsItsNativeAd() {
        SettingUmzzalActivity_ settings = Robolectric.buildActivity(SettingUmzzalActivity_.class).setup().get();
        settings.findViewById(R.id.UmzzalSettingGiftBtn).performClick();
        GiftActivity_ gift = Robolectric.buildActivity(GiftActivity_.class, nextStarted(GiftActivity_.class)).setup().get();
        idle();
        NativeExpressAdView ad = ((AdmobNativeView) gift.findViewById(R.id.GiftAdmobNativeView)).adView;
        assertEquals(app.getString(R.string.activity_gift_admob_native_ad_id), ad.getAdUnitId());
        assertNotNull(ad.getAdSize());
        // play-services-ads 8.4.0 answers no request under Robolectric (no ad process, no WebView):
        // what it calls without network is handed to the app's listener here
        assertTrue(ad.getAdListener() instanceof AdmobAdListener);
        ad.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        idle();
        assertFalse(gift.isFinishing());
    }

    @Test
    public void rewardRules() {
        // a reward counts until its 7th day is over
        putRewards(7 * DAY - 60 * 1000, 7 * DAY);
        assertEquals(11, AdRewards.getRewardLimit(prefs));

        // a skipped video adds nothing and the screen says so
        UnityAds.setNextVideoSkipped(true);
        ActivityController<RewardedGifActivity_> screen = playAd(new Intent(app, RewardedGifActivity_.class));
        assertEquals(11, AdRewards.getRewardLimit(prefs));
        assertEquals(app.getString(R.string.toast_reward_video_user_skipped), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.reward_gif_title_1),
                ((TextView) screen.get().findViewById(R.id.DialogMoreGifTitle1)).getText().toString());
        // it says so once: not again each time the user comes back to the screen
        assertEquals(1, ShadowToast.shownToastCount());
        screen.pause().resume().pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
