package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.pelvirio.zoop.lockscreen.activity.SettingUmzzalUpdateActivity_;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction;
import com.pelvirio.zoop.lockscreen.service.UmzzalUpdateService_;
import com.pelvirio.zoop.lockscreen.util.AlarmScheduler;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.StorageUtils;
import com.pelvirio.zoop.lockscreen.util.VideoCacheManager;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubs.server.ZoopServer;

/** Issue 10: the daily alarm downloads new posts of the selected tags from the ZOOP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

    // stubs/data/posts.json: best (most liked) first among cat|space: 02, 04, 06, 01, 03
    private static final String P = "5a1c2e9b8f1d3a0012ab0c0";

    private final Application app = RuntimeEnvironment.getApplication();
    private final LockPreferences prefs = new LockPreferences(app);
    private final List<UmzzalServiceEvent> results = new ArrayList<>();
    private ZoopServer server;

    @Before
    public void setUp() throws Exception {
        server = ZoopServer.start(0, new File("stubs/data"));
        System.setProperty("zoop.server", server.getBaseUrl());
        long blocks = (1L << 30) / 4096; // a device with 1 GB free, so the video cache is enabled
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) blocks, (int) blocks, (int) blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks, (int) blocks, (int) blocks);
        VideoCacheManager.init(app);
        prefs.booleanField("paperAgree", false).put(true);
        new Tag("cat", true, false, true).save();
        new Tag("space", true, false, true).save();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("zoop.server");
    }

    public void onEvent(UmzzalServiceEvent entry) {
        results.add(entry);
    }

    /** Fires the update alarm LockApp scheduled and runs the services it started; returns LOAD_NEW's result. */
    private Boolean fireAlarm() throws Exception {
        String action = AlarmScheduler.buildAction(app, AlarmScheduler.AlarmType.UMZZAL_UPDATE);
        ScheduledAlarm update = null;
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) update = alarm;
        }
        assertNotNull(update);
        assertEquals(AlarmManager.INTERVAL_DAY, update.interval);
        shadowOf(app).clearStartedServices(); // e.g. the spice service of a screen
        update.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            int before = results.size(); // the service runs on its own worker thread and posts its result to the main thread
            Robolectric.buildService(UmzzalUpdateService_.class, intent).create().startCommand(0, 1);
            for (long end = System.currentTimeMillis() + 30_000; results.size() == before && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        for (UmzzalServiceEvent entry : results) if (entry.action == UmzzalAction.LOAD_NEW) return entry.success;
        return null;
    }

    private static boolean stored(String id) {
        Umzzal umzzal = Umzzal.loadFromDB(id);
        return umzzal != null && umzzal.isTemporary && Umzzal.loadLockUmzzalList().contains(umzzal);
    }

    private static int temporaryCount() {
        return new Select().from(Umzzal.class).where("IsTemporary = ?", true).count();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9985);
    }

    @Test
    public void alarmReplacesTemporaryUmzzalsWithTheBestNewPostsOfTheSelectedTags() throws Exception {
        Umzzal old = new Umzzal("file:///old.mp4", 96, 54, 1, "", "me");
        old.isTemporary = true;
        old.save();

        assertTrue(fireAlarm());
        assertEquals(UmzzalAction.DELETE_NEW, results.get(0).action);
        assertNull(Umzzal.loadFromDB("file:///old.mp4"));
        assertTrue(stored(P + "2") && stored(P + "4") && stored(P + "6"));
        assertEquals(3, temporaryCount());
        assertEquals(1515196800000L, (long) prefs.longField("mostRecentBestUmzzalUploadedTime", 0L).get());
        assertEquals(app.getString(R.string.notification_load_new_title), shadowOf(notification()).getContentTitle());
        assertEquals("[cat, space]", shadowOf(notification()).getContentText());
    }

    @Test
    public void countPerDayStopsTheCollection() throws Exception {
        prefs.intField("updateUmzzalNumPerDay", 3).put(1);
        assertTrue(fireAlarm());
        assertTrue(stored(P + "2"));
        assertEquals(1, temporaryCount());
    }

    @Test
    public void failedDownloadSkipsOnlyThatPost() throws Exception {
        new File(StorageUtils.getCacheDir(app, StorageUtils.CacheDir.ZOOP_LOCK_TEMP), P + "2").mkdirs();
        assertTrue(fireAlarm());
        assertNull(Umzzal.loadFromDB(P + "2"));
        assertTrue(stored(P + "4") && stored(P + "6"));
    }

    @Test
    public void withoutSelectedTagNothingIsLoaded() throws Exception {
        for (Tag tag : Tag.getSelectedTags()) tag.delete();
        assertFalse(fireAlarm());
        assertEquals(0, temporaryCount());
        assertNull(notification());
    }

    @Test
    public void withTheServerDownNothingIsStored() throws Exception {
        server.stop();
        assertFalse(fireAlarm());
        assertEquals(0, temporaryCount());
        assertNull(notification());
    }

    @Test
    public void autoUpdateSwitchedOffInTheSettingsMakesTheAlarmDoNothing() throws Exception {
        SettingUmzzalUpdateActivity_ settings = Robolectric.buildActivity(SettingUmzzalUpdateActivity_.class).setup().get();
        settings.findViewById(R.id.UmzzalSettingSwitch).performClick();
        assertFalse(prefs.booleanField("updateUmzzalEveryDay", true).get());
        assertNull(fireAlarm());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
