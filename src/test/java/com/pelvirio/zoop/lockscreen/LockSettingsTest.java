package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.pelvirio.zoop.lockscreen.activity.SettingBackgroundActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingClockActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingLockActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingPatternActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingPatternConfirmActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingPatternResetActivity;
import com.pelvirio.zoop.lockscreen.activity.SettingPatternSetActivity;
import com.pelvirio.zoop.lockscreen.activity.SettingScreenTimeoutActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingStatusBarActivity_;
import com.pelvirio.zoop.lockscreen.receiver.MyDeviceAdminReceiver;
import com.pelvirio.zoop.lockscreen.service.LockService_;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.PatternAuth;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.Arrays;
import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The lock settings screens opened from SettingLockActivity_ (the hub's menu item 1) and the pattern screens. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    static final List<Cell> PATTERN = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1));
    static final List<Cell> WRONG = Arrays.asList(Cell.of(2, 0), Cell.of(2, 1), Cell.of(2, 2), Cell.of(1, 1));

    final Context app = RuntimeEnvironment.getApplication();
    final LockPreferences prefs = new LockPreferences(app);

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a row of SettingLockActivity_ and opens the screen it starts. */
    static <T extends Activity> T openFromLock(int row, Class<T> type) {
        SettingLockActivity_ lock = open(SettingLockActivity_.class, null);
        lock.findViewById(row).performClick();
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Starts the pattern setting and returns the screen PatternAuth opened (request 1955). */
    static Intent startPatternSetting() {
        SettingPatternActivity_ setting = openFromLock(R.id.SettingLockPatternLockSetting, SettingPatternActivity_.class);
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(1955, started.requestCode);
        return started.intent;
    }

    @Test
    public void drawingAndRepeatingAPatternStoresIt() {
        Intent intent = startPatternSetting();
        assertEquals(SettingPatternSetActivity.class.getName(), intent.getComponent().getClassName());
        SettingPatternSetActivity set = open(SettingPatternSetActivity.class, intent);
        set.onPatternDetected(PATTERN);
        set.findViewById(R.id.pl_right_button).performClick();   // continue
        set.onPatternDetected(PATTERN);
        set.findViewById(R.id.pl_right_button).performClick();   // confirm
        assertEquals(PatternUtils.patternToSha1String(PATTERN), PatternAuth.getPattern(app));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
    }

    @Test
    public void confirmScreenAcceptsOnlyTheStoredPattern() {
        PreferenceStore.put(app, PATTERN);
        Intent intent = startPatternSetting();
        assertEquals(SettingPatternConfirmActivity_.class.getName(), intent.getComponent().getClassName());
        SettingPatternConfirmActivity_ confirm = open(SettingPatternConfirmActivity_.class, intent);
        confirm.onPatternDetected(WRONG);
        assertFalse(confirm.isFinishing());
        confirm.onPatternDetected(PATTERN);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(prefs.booleanField("patternFinishLock", false).get());
    }

    @Test
    public void forgotPatternClearsIt() {
        PreferenceStore.put(app, PATTERN);
        SettingPatternConfirmActivity_ confirm = open(SettingPatternConfirmActivity_.class, startPatternSetting());
        confirm.findViewById(R.id.pl_right_button).performClick();
        assertTrue(confirm.isFinishing());
        Intent reset = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SettingPatternResetActivity.class.getName(), reset.getComponent().getClassName());
        open(SettingPatternResetActivity.class, reset).findViewById(R.id.reset_pattern_ok_button).performClick();
        assertNull(PatternAuth.getPattern(app));
    }

    @Test
    public void unlockAsksForThePatternOnlyWhenOneIsSet() {
        Activity lock = open(Activity.class, null);
        assertFalse(PatternAuth.startPatternActivity(lock, true));
        assertNull(shadowOf(lock).getNextStartedActivity());
        PreferenceStore.put(app, PATTERN);
        assertTrue(PatternAuth.startPatternActivity(lock, true));
        ShadowActivity.IntentForResult started = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(1955, started.requestCode);
        assertEquals(SettingPatternConfirmActivity_.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("isLockHomeKey", false));
    }

    @Test
    public void lockSwitchTurnsUserLockAndTheServiceOnAndOff() {
        SettingLockActivity_ lock = open(SettingLockActivity_.class, null);
        while (shadowOf(lock.getApplication()).getNextStartedService() != null) { }
        lock.findViewById(R.id.SettingLockSwitch).performClick();
        assertFalse(prefs.booleanField("userLock", true).get());
        assertEquals(LockService_.class.getName(),
                shadowOf(lock.getApplication()).getNextStoppedService().getComponent().getClassName());
        lock.findViewById(R.id.SettingLockSwitch).performClick();
        assertTrue(prefs.booleanField("userLock", true).get());
        assertEquals(LockService_.class.getName(),
                shadowOf(lock.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockScreenSwitchesStoreTheirPrefs() {
        SettingLockActivity_ lock = open(SettingLockActivity_.class, null);
        for (int id : new int[]{R.id.SettingLockFullscreenSwitch, R.id.SettingLockAutoSwipeSwitch,
                R.id.SettingLockSimpleSwitch, R.id.SettingLockSoundSwitch}) {
            lock.findViewById(id).performClick();
        }
        assertEquals(1, prefs.intField("umzzalLayoutType", 0).get());
        assertFalse(prefs.booleanField("lockAutoSwipe", true).get());
        assertTrue(prefs.booleanField("simpleLayout", false).get());
        assertTrue(prefs.booleanField("volume", false).get());
    }

    @Test
    public void clockScreenStoresTheFormat() {
        SettingClockActivity_ clock = openFromLock(R.id.SettingLockClockSetting, SettingClockActivity_.class);
        clock.findViewById(R.id.SettingClock24lRL).performClick();
        assertEquals(1, prefs.intField("clockType", 0).get());
        assertFalse(((CompoundButton) clock.findViewById(R.id.SettingClock12RadioBtn)).isChecked());
    }

    @Test
    public void backgroundScreenStoresTypeAndColour() {
        SettingBackgroundActivity_ bg = openFromLock(R.id.SettingLockBackgoundSetting, SettingBackgroundActivity_.class);
        bg.findViewById(R.id.SettingBackgroundMonoRL).performClick();
        assertEquals(1, prefs.intField("backgroundType", 0).get());
        ColorPicker picker = (ColorPicker) bg.findViewById(R.id.SettingBackgroundColorPicker);
        picker.setColor(0xff2040c0);
        assertEquals(picker.getColor(), (int) prefs.getBackgroundMonoColor().get());
    }

    @Test
    public void statusBarScreenStoresItsPrefs() {
        SettingStatusBarActivity_ bar = openFromLock(R.id.SettingLockStatusBarSetting, SettingStatusBarActivity_.class);
        bar.findViewById(R.id.SettingLockStatusBarVisibilityCheckBox).performClick();
        bar.findViewById(R.id.SettingLockStatusBarOpenCheckBox).performClick();
        bar.findViewById(R.id.SettingLockStatusBarTransparencyCheckBox).performClick();
        assertFalse(prefs.booleanField("showStatusBar", true).get());
        assertTrue(prefs.booleanField("openStatusBar", false).get());
        assertFalse(prefs.booleanField("transparentStatusBar", true).get());
    }

    @Test
    public void screenTimeoutTurnsDeviceAdminOnStoresTheTimeoutAndTurnsItOff() {
        SettingScreenTimeoutActivity_ timeout = openFromLock(R.id.SettingLockScreenTimeoutSetting, SettingScreenTimeoutActivity_.class);
        Intent ask = askForDeviceAdmin(timeout);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, MyDeviceAdminReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(timeout).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(prefs.booleanField("isDeviceAdminDisabled128Ver", false).get());
        assertTrue(((CompoundButton) timeout.findViewById(R.id.SettingScreenTimeSwitch)).isChecked());
        timeout.findViewById(R.id.SettingScreenTime5MinRL).performClick();
        assertEquals(5 * 60 * 1000L, (long) prefs.getScreenTimeOut().get());
        assertEquals(4, prefs.intField("screenTimeOutMenu", 2).get());
        timeout.findViewById(R.id.SettingScreenTimeSwitch).performClick();
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void refusedDeviceAdminLeavesTheSwitchOff() {
        SettingScreenTimeoutActivity_ timeout = open(SettingScreenTimeoutActivity_.class, null);
        shadowOf(timeout).receiveResult(askForDeviceAdmin(timeout), Activity.RESULT_CANCELED, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(((CompoundButton) timeout.findViewById(R.id.SettingScreenTimeSwitch)).isChecked());
        assertFalse(prefs.booleanField("isDeviceAdminDisabled128Ver", false).get());
    }

    static Intent askForDeviceAdmin(Activity timeout) {
        timeout.findViewById(R.id.SettingScreenTimeSwitch).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(timeout).getNextStartedActivityForResult();
        assertEquals(8623, ask.requestCode);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
        return ask.intent;
    }

    /** Stores a pattern the way SettingPatternSetActivity does. */
    static final class PreferenceStore {
        static void put(Context context, List<Cell> pattern) {
            com.pelvirio.zoop.lockscreen.util.PreferenceHelper.edit(context)
                    .putString("pref_key_pattern_sha1", PatternUtils.patternToSha1String(pattern)).apply();
        }
    }
}
