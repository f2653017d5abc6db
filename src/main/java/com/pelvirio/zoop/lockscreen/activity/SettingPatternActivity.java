package com.pelvirio.zoop.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.PatternAuth;

/**
 * 패턴 잠금화면 설정 Activity
 */
public class SettingPatternActivity extends BaseActivity {

    private boolean confirmStarted = false;

    @Override
    final String getActivityName() {
        return SettingPatternActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) confirmStarted = savedInstanceState.getBoolean("confirmStarted");

        if(!confirmStarted) {
            PatternAuth.start(this,false);
            confirmStarted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackCurrentScreen(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("confirmStarted",confirmStarted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (requestCode == PatternAuth.REQUEST_CONFIRM_PATTERN && resultCode != RESULT_OK) {
            finish();
            handled = true;
        }
        if (handled) {
            confirmStarted = false;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
