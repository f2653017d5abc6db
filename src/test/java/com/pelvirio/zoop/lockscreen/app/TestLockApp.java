package com.pelvirio.zoop.lockscreen.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pelvirio.zoop.lockscreen.service.NetworkSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * LockApp as Robolectric starts it for the tests (it picks "Test" + the manifest's application class):
 * Robolectric binds no service by itself, so the app's spice services are built here and handed to
 * the screens that bind them.
 */
public class TestLockApp extends LockApp {

    @Override
    public void onCreate() {
        // each test gets a new EventBus: subscribers of earlier tests' screens don't hear this one's events
        org.robolectric.util.ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        super.onCreate();
        bindSpiceService();
    }

    /** Hands the screens a spice service created now: it reads the zoop.server setting when it is created. */
    public static void bindSpiceService() {
        Service service = Robolectric.buildService(NetworkSpiceService.class).create().get();
        Shadows.shadowOf(instance).setComponentNameAndServiceForBindService(
                new ComponentName(instance, NetworkSpiceService.class), service.onBind(new Intent()));
    }

    /** Runs the main looper while the app's background work answers, until done holds or about 5 s have passed. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.call();
    }
}
