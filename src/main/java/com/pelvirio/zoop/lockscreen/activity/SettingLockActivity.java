/*
 * Activity that declares five SwitchCompat fields, names itself by its simple class name, and
 * reports a screen view to Analytics on each resume.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.support.v7.widget.SwitchCompat;

import com.pelvirio.zoop.lockscreen.util.Analytics;

public class SettingLockActivity extends BaseActivity {

    SwitchCompat lockSwitch;

    SwitchCompat soundSwitch;

    SwitchCompat autoSwipeSwitch;

    SwitchCompat fullscreenSwitch;

    SwitchCompat simpleSwitch;

    // 액티비티 이름 반환
    @Override
    String getActivityName() {
        return SettingLockActivity.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume, so each return to this screen is counted again.
        Analytics.trackCurrentScreen(SettingLockActivity.this);
    }
}
