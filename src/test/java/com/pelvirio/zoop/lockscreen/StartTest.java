package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertSame;

import com.pelvirio.zoop.lockscreen.app.LockApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void manifestApplicationIsLockApp() {
        assertSame(RuntimeEnvironment.getApplication(), LockApp.instance);
    }
}
