package com.pelvirio.zoop.lockscreen.activity;

import android.content.Context;
import android.os.Bundle;

import com.pelvirio.zoop.lockscreen.util.PreferenceHelper;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;
import me.zhanghai.android.patternlock.SetPatternActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 패턴 잠금화면 설정2 Activity
 */
public class SettingPatternSetActivity extends SetPatternActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(baseContext));
    }

    @Override
    protected final void onSetPattern(List<PatternView.Cell> pattern) {
        String patternSha1 = PatternUtils.patternToSha1String(pattern);
        PreferenceHelper.edit(this)
                .putString("pref_key_pattern_sha1", patternSha1)
                .apply();
    }
}
