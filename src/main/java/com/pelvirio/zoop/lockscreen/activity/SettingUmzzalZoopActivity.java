/*
 * Settings screen that reports itself to analytics on each resume and closes after the inherited
 * done handling.
 */
package com.pelvirio.zoop.lockscreen.activity;

import com.pelvirio.zoop.lockscreen.util.Analytics;

public class SettingUmzzalZoopActivity extends DoneActivity{

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackCurrentScreen(this);
    }

    @Override
    protected final void onDone() {
        try{
            SettingUmzzalZoopActivity.super.onDone();

        }finally {
            // Placed in finally so the screen still closes when the parent onDone throws.
            finish();
        }

    }
}
