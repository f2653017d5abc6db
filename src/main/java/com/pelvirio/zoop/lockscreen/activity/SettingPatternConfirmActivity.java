package com.pelvirio.zoop.lockscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvirio.zoop.lockscreen.util.LockManager;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.OverlayManager;
import com.pelvirio.zoop.lockscreen.util.PatternAuth;
import com.pelvirio.zoop.lockscreen.util.PreferenceDefaults;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.List;

import me.zhanghai.android.patternlock.ConfirmPatternActivity;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 패턴 잠금화면 설정 Activity
 */
public class SettingPatternConfirmActivity extends ConfirmPatternActivity {
    private static final String TAG = SettingPatternConfirmActivity.class.getSimpleName();

    boolean isLockHomeKey = false;
    LockPreferences prefs;
    LockManager lockManager;
    ImageView background;
    View backgroundOverlay;
    private OverlayManager lockTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        background = (ImageView)findViewById(R.id.pl_background);
        backgroundOverlay = findViewById(R.id.pl_background_overlay);

        mLeftButton.setVisibility(ImageView.GONE);

    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(baseContext));
    }

    @Override
    protected final boolean isStealthModeEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return !prefs.getBoolean("pref_key_pattern_visible", PreferenceDefaults.PATTERN_VISIBLE);
    }

    @Override
    protected final boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        return TextUtils.equals(PatternUtils.patternToSha1String(pattern),
                PatternAuth.getPattern(this));
    }

    @Override
    protected final void onConfirmed() {

        if (prefs == null) prefs = new LockPreferences(this);
        prefs.booleanField("patternFinishLock", false).put(true);

        releaseResources();
        super.onConfirmed();
    }

    @Override
    protected final void onCancel() {
        releaseResources();

        super.onCancel();
    }

    @Override
    protected final void onForgotPassword() {
        releaseResources();
        startActivity(new Intent(this,SettingPatternResetActivity.class));
        super.onForgotPassword();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBackground();
    }

    @Override
    protected void onPause() {
        releaseResources();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void finish() {
        releaseResources();
        super.finish();
    }

    // Shows the home-key overlay when needed, enables the lock and adapts the background and controls.
    final void updateBackground() {
        if(isLockHomeKey) {
            if(lockTask != null) lockTask.dismiss();
            lockTask = new OverlayManager();
            lockTask.show(this);
        }

        lockManager.enableLock(this);

        if(background != null) {
            if (isLockHomeKey) {
                // Transparent background while the home key is locked.
                background.setBackgroundResource(android.R.color.transparent);
            } else {
                background.setBackgroundResource(android.R.color.white);
            }
        }

        if(mButtonContainer != null)
        {
            if (isLockHomeKey)
                mButtonContainer.setVisibility(ImageView.GONE);
            else {
                mButtonContainer.setVisibility(ImageView.VISIBLE);
            }
        }
    }

    // Disables the lock and dismisses the home-key overlay if one is shown.
    final void releaseResources() {
        lockManager.disableLock(this);

        if (isLockHomeKey && lockTask != null) {
            lockTask.dismiss();
            lockTask = null;
        }

    }
}
