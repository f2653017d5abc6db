/*
 * A BaseActivity subclass that reports its simple class name and holds three status-bar checkboxes
 * and one overlay view.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.view.View;
import android.widget.CheckBox;

public class SettingStatusBarActivity extends BaseActivity {

    @Override
    final String getActivityName() {
        // Yields "SettingStatusBarActivity", read from the class literal.
        return SettingStatusBarActivity.class.getSimpleName();
    }

    CheckBox SettingLockStatusBarOpenCheckBox;
    CheckBox SettingLockStatusBarTransparencyCheckBox;
    View SettingLockStatusBarTransparencyOverlay;
    CheckBox SettingLockStatusBarVisibilityCheckBox;

}
