package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.activity.LockActivity_;
import com.pelvirio.zoop.lockscreen.events.DragEvent;
import com.pelvirio.zoop.lockscreen.receiver.CallReceiver_;
import com.pelvirio.zoop.lockscreen.receiver.MyDeviceAdminReceiver;
import com.pelvirio.zoop.lockscreen.receiver.ScreenOffTestReceiver_;
import com.pelvirio.zoop.lockscreen.service.LockService_;
import com.pelvirio.zoop.lockscreen.util.AlarmScheduler;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The lock screen from the app's start: the lock check alarm, LockService, its receiver and LockActivity. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;
    private LockPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new LockPreferences(app);
        prefs.booleanField("needTutorial", true).put(false);
        prefs.booleanField("paperAgree", false).put(true);
        new CallReceiver_().onReceive(app, callState(TelephonyManager.EXTRA_STATE_IDLE)); // no call from another test
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the alarm that LockApp scheduled, as AlarmManager would. */
    private void fireAlarm(AlarmScheduler.AlarmType type) throws Exception {
        String action = AlarmScheduler.buildAction(app, type);
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
                idle();
                return;
            }
        }
        throw new AssertionError("no alarm " + type);
    }

    /** Runs the service intent the app started last, as the system would. */
    private ServiceController<LockService_> runStartedLockService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockService_.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(LockService_.class, started).create().startCommand(0, 1);
    }

    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent callState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    @Test
    public void screenOffBringsUpTheLockScreenAndDragUnlocks() throws Exception {
        fireAlarm(AlarmScheduler.AlarmType.LOCK_CHECK);
        LockService_ service = runStartedLockService().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        Intent lock = screenOff();
        assertEquals(LockActivity_.class.getName(), lock.getComponent().getClassName());
        ActivityController<LockActivity_> controller = Robolectric.buildActivity(LockActivity_.class, lock).setup();
        LockActivity_ activity = controller.get();
        assertNull(activity.getSupportActionBar()); // no app bar over the clock
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        assertFalse(((TextView) activity.findViewById(R.id.LockTextTime)).getText().toString().isEmpty());
        assertFalse(((TextView) activity.findViewById(R.id.LockTextDate)).getText().toString().isEmpty());
        assertTrue(((TextView) activity.findViewById(R.id.LockTextBattery)).getText().toString().contains("42"));

        EventBus.getDefault().post(new DragEvent(DragEvent.ViewMode.RIGHT_MENU_SELECTED)); // no pattern set
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondDragWhileThePatternIsAskedKeepsTheLockScreen() {
        LockSettingsTest.PreferenceStore.put(app, LockSettingsTest.PATTERN);
        LockActivity_ activity = Robolectric.buildActivity(LockActivity_.class).setup().get();
        EventBus.getDefault().post(new DragEvent(DragEvent.ViewMode.RIGHT_MENU_SELECTED));
        idle();
        assertEquals(1955, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        EventBus.getDefault().post(new DragEvent(DragEvent.ViewMode.RIGHT_MENU_SELECTED)); // before the pattern's answer
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCallClosesTheLockScreenAndKeepsItDown() throws Exception {
        fireAlarm(AlarmScheduler.AlarmType.LOCK_CHECK);
        runStartedLockService();
        LockActivity_ activity = Robolectric.buildActivity(LockActivity_.class, screenOff()).setup().get();

        new CallReceiver_().onReceive(app, callState(TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        assertTrue(activity.isFinishing());
        assertNull(screenOff());

        new CallReceiver_().onReceive(app, callState(TelephonyManager.EXTRA_STATE_IDLE));
        assertNotNull(screenOff());
    }

    @Test
    public void theLockCheckFollowsUserLockAndBootBringsTheServiceBack() throws Exception {
        prefs.booleanField("userLock", true).put(false);
        fireAlarm(AlarmScheduler.AlarmType.LOCK_CHECK);
        assertEquals(LockService_.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        prefs.booleanField("userLock", true).put(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(LockService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutTheTermsAgreedScreenOffBringsNoLockScreen() throws Exception {
        fireAlarm(AlarmScheduler.AlarmType.LOCK_CHECK);
        runStartedLockService();
        prefs.booleanField("paperAgree", false).put(false);
        assertNull(screenOff());
    }
    @Test
    public void theScreenOffTestPostsItsNotification() {
        new ScreenOffTestReceiver_().onReceive(app, new Intent());
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(842));
    }

    @Test
    public void theScreenTimeoutLocksTheDeviceOnlyWithDeviceAdmin() throws Exception {
        LockActivity_ activity = Robolectric.buildActivity(LockActivity_.class).setup().get();
        prefs.getScreenTimeOut().put(0L);
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

        activity.checkScreenTimeout(); // what the 15 s check runs
        assertFalse(keyguard.isKeyguardLocked());

        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MyDeviceAdminReceiver.class));
        activity.checkScreenTimeout();
        assertTrue(keyguard.isKeyguardLocked()); // lockNow()
    }
}
