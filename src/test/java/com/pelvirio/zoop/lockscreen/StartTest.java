package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.activity.TutorialStartActivity_;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.app.TestLockApp;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stubs.server.ZoopServer;

/** Starts the app as the launcher does: LockApp and the manifest's MAIN/LAUNCHER activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity named by the manifest and prints what its window shows. */
    static Activity launch() throws ClassNotFoundException {
        LockApp app = (LockApp) RuntimeEnvironment.getApplication();
        assertSame(app, LockApp.instance);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        Activity activity = controller.get();
        StringBuilder shown = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        print(activity.getWindow().getDecorView(), shown);
        System.out.println(shown);
        return activity;
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void firstRunGoesToTheTutorial() throws Exception {
        Activity hub = launch();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(TutorialStartActivity_.class.getName(), next.getComponent().getClassName());
    }

    /** A later run (tutorial done, permissions granted) with the app pointed at the stand-in server. */
    static Activity launchLater(ZoopServer server) throws ClassNotFoundException {
        new LockPreferences(RuntimeEnvironment.getApplication()).booleanField("needTutorial", true).put(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("zoop.server", server.getBaseUrl());
        // the spice service reads the setting when it is created: hand the screens one created now
        TestLockApp.bindSpiceService();
        return launch();
    }

    @Test
    public void laterRunsShowTheHubWithItsMenuBannerAndApps() throws Exception {
        ZoopServer server = ZoopServer.start(0, new File("stubs/data"));
        try {
            Activity hub = launchLater(server);
            GridView menu = hub.findViewById(R.id.SettingGridView);
            assertEquals(6, menu.getAdapter().getCount());
            assertEquals(null, shadowOf(hub).getNextStartedActivity());
            ListView apps = hub.findViewById(R.id.SettingAppListView);
            TestLockApp.waitFor(() -> apps.getVisibility() == View.VISIBLE);
            assertEquals(3, apps.getAdapter().getCount()); // the recommended apps
            assertEquals(false, new LockPreferences(hub).getLastEventBannerUrl().get().isEmpty()); // the event banner
        } finally {
            server.stop();
            System.clearProperty("zoop.server");
        }
    }
}
