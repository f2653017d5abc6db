package com.pelvirio.zoop.lockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import com.pelvirio.zoop.lockscreen.util.PatternAuth;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

/**
 * 패턴 잠금화면 초기화 설정 Activity
 */
public class SettingPatternResetActivity extends Activity {


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pattern_reset);
        findViewById(R.id.reset_pattern_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PatternAuth.clearPattern(SettingPatternResetActivity.this);
                ToastHelper.show(SettingPatternResetActivity.this,R.string.toast_pattern_reset);
                finish();
            }
        });

        findViewById(R.id.reset_pattern_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(baseContext));
    }
}
