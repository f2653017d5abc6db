package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.activeandroid.query.Select;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.pelvirio.zoop.lockscreen.activity.LockActivity_;
import com.pelvirio.zoop.lockscreen.activity.PaperActivity_;
import com.pelvirio.zoop.lockscreen.activity.PermissionActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingActivity_;
import com.pelvirio.zoop.lockscreen.activity.TutorialActivity_;
import com.pelvirio.zoop.lockscreen.activity.TutorialStartActivity_;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.service.UmzzalService_;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Issue 9: the first run (welcome, permissions, tutorial, terms) and the permission screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        // Dexter keeps its instance (with the application of an earlier test) in a static field
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Dexter.initialize(app);
    }

    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs Dexter's own activity; the system's answer to its request is {@code granted}. */
    private void answerPermissions(boolean granted) throws Exception {
        DexterActivity dexter = next(DexterActivity.class);
        idle();
        String[] asked = shadowOf(dexter).getLastRequestedPermission() == null ? null
                : shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            shadowOf(app).getNextStartedActivity(); // the system's permission dialog
            int[] results = new int[asked.length];
            java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (granted) shadowOf(app).grantPermissions(asked);
            dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, results);
        }
        idle();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TutorialStartActivity_ welcome() throws Exception {
        StartTest.launch();
        return next(TutorialStartActivity_.class);
    }

    @Test
    public void firstRunAsksPermissionsStoresDefaultsAndRunsTheTutorialToTheLockScreen() throws Exception {
        welcome().findViewById(R.id.TutorialStartBtn).performClick();
        answerPermissions(true);

        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(UmzzalService_.class, service).create().handleIntent();
        }
        assertEquals(2, new Select().from(Umzzal.class).where("IsUserSelected = ?", true).count());

        TutorialActivity_ tutorial = next(TutorialActivity_.class);
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.TutorialViewPager);
        tutorial.findViewById(R.id.TutorialToolBarSkip).performClick();
        assertEquals(1, pager.getCurrentItem());
        tutorial.findViewById(R.id.TutorialToolBarForward).performClick();
        assertEquals(2, pager.getCurrentItem());
        tutorial.findViewById(R.id.TutorialToolBarBack).performClick();
        assertEquals(1, pager.getCurrentItem());
        tutorial.findViewById(R.id.TutorialToolBarForward).performClick();
        idle();

        tutorial.findViewById(R.id.UmzzalSettingPaperText).performClick();
        next(PaperActivity_.class);
        tutorial.findViewById(R.id.UmzzalSettingPaperCheckBox).performClick();
        tutorial.findViewById(R.id.UmzzalSettingFinishBtn).performClick();
        assertFalse(new LockPreferences(app).booleanField("needTutorial", true).get());
        assertEquals(LockActivity_.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());

        StartTest.launch();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void finishIsRefusedUntilTheTermsAreTicked() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<TutorialActivity_> controller = Robolectric.buildActivity(TutorialActivity_.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.TutorialViewPager)).setCurrentItem(2);
        idle();
        controller.get().findViewById(R.id.UmzzalSettingFinishBtn).performClick();
        assertEquals(app.getString(R.string.toast_paper_disagree_noti), ShadowToast.getTextOfLatestToast());
        assertTrue(new LockPreferences(app).booleanField("needTutorial", true).get());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void deniedPermissionKeepsTheWelcomeScreen() throws Exception {
        TutorialStartActivity_ start = welcome();
        start.findViewById(R.id.TutorialStartBtn).performClick();
        answerPermissions(false);
        assertEquals(app.getString(R.string.toast_permission_not_granted), ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
    }

    @Test
    public void permissionScreenRetriesUntilGrantedThenGoesBackToTheHub() throws Exception {
        new LockPreferences(app).booleanField("needTutorial", true).put(false);
        StartTest.launch();
        PermissionActivity_ screen = next(PermissionActivity_.class);
        screen.findViewById(R.id.PermissionBtn).performClick();
        answerPermissions(false);
        assertEquals(app.getString(R.string.toast_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.PermissionBtn).performClick();
        answerPermissions(true);
        assertEquals(app.getString(R.string.toast_permission_granted), ShadowToast.getTextOfLatestToast());
        assertEquals(SettingActivity_.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
