/*
 * Lets the user pick one of three background types with radio buttons and a mono color with a
 * color picker, and saves both to preferences. afterViews loads the stored type and color once the
 * views are bound. Radio and row callbacks all go through selectType, which unchecks the other two
 * buttons and writes the type. onColorChanged writes each color as the picker reports it.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.widget.RadioButton;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class SettingBackgroundActivity extends BaseActivity implements ColorPicker.OnColorChangedListener {
    // 배경 타입 (1부터 시작, 프리퍼런스에는 0부터 저장)
    public static final class BackgroundType {
        public static final int BLUR = 1;
        public static final int MONO = 2;
        public static final int MONO_UMZZAL = 3;
        /**
         * The order makes each index equal the stored preference value: BLUR at 0, MONO at 1,
         * MONO_UMZZAL at 2.
         */
        private static final int[] VALUES;
        static
        {
            VALUES = (new int[]{BLUR, MONO, MONO_UMZZAL});
        }

        public static int[] values() {
            // Returns a copy, so callers cannot reorder the shared array that afterViews indexes
            // into.
            return VALUES.clone();
        }

        protected BackgroundType() {
        }
    }

    RadioButton SettingBackgroundMonoUmzzalRadioBtn;

    OpacityBar SettingBackgroundOpacityBar;

    SVBar SettingBackgroundSvBar;

    ColorPicker SettingBackgroundColorPicker;

    RadioButton SettingBackgroundMonoRadioBtn;

    RadioButton SettingBackgroundBlurRadioBtn;

    // 액티비티 이름 반환
    @Override
    String getActivityName() {
        return SettingBackgroundActivity.class.getSimpleName();
    }

    @Override
    public void onColorChanged(int i)
    {
        // Each reported color is written at once; there is no separate save step.
        getPreferences().getBackgroundMonoColor().put(i);
    }

    // 뷰 바인딩 후 저장된 설정을 화면에 반영
    void afterViews(){
        int iMonoColor;
        // Defaults to 0, which maps to BLUR. The stored value must lie in 0 to 2, or the array
        // lookup two lines down throws.
        int iType = getPreferences().intField("backgroundType", 0).get();
        iMonoColor = getPreferences().getBackgroundMonoColor().get();
        // With bTouched false, selectType checks the button itself. For example, stored 1 gives
        // MONO (2), which checks the mono button and writes 1 back.
        selectType(BackgroundType.values()[iType], true, false);
        SettingBackgroundColorPicker.addSVBar(SettingBackgroundSvBar);
        SettingBackgroundColorPicker.addOpacityBar(SettingBackgroundOpacityBar);
        SettingBackgroundColorPicker.setOnColorChangedListener(this);
        SettingBackgroundColorPicker.setOldCenterColor(iMonoColor);
        SettingBackgroundColorPicker.setNewCenterColor(iMonoColor);
        SettingBackgroundColorPicker.setColor(iMonoColor);
    }

    void SettingBackgroundMonoUmzzalRadioBtn(boolean isChecked) {
        selectType(BackgroundType.MONO_UMZZAL, isChecked, true);
    }

    void SettingBackgroundBlurRadioBtn(boolean isChecked) {
        selectType(BackgroundType.BLUR, isChecked, true);
    }

    void SettingBackgroundMonoRadioBtn(boolean isChecked) {
        selectType(BackgroundType.MONO, isChecked, true);
    }

    void SettingBackgroundMonoUmzzalRL(){
        // performClick checks the radio button, and its check listener then calls selectType.
        // Clicking a button that is already checked leaves it checked.
        SettingBackgroundMonoUmzzalRadioBtn.performClick();
    }

    void SettingBackgroundMonoRL(){
        SettingBackgroundMonoRadioBtn.performClick();
    }

    void SettingBackgroundBlurRL(){
        SettingBackgroundBlurRadioBtn.performClick();
    }

    /**
     * isChecked false, which is sent when a button is unchecked, does nothing here, so the
     * unchecks below never trigger a second save. bTouched true means the user has already checked
     * the target button, so only the other two are cleared.
     */
    void selectType(int iType, boolean isChecked, boolean bTouched){
        if(isChecked){
            switch(iType){
                case BackgroundType.BLUR:
                    SettingBackgroundMonoRadioBtn.setChecked(false);
                    SettingBackgroundMonoUmzzalRadioBtn.setChecked(false);
                    // Checking the button here fires its listener, which calls back in with
                    // bTouched true and stores the same type again.
                    if(!bTouched)
                        SettingBackgroundBlurRadioBtn.setChecked(true);
                    break;

                case BackgroundType.MONO:
                    SettingBackgroundBlurRadioBtn.setChecked(false);
                    SettingBackgroundMonoUmzzalRadioBtn.setChecked(false);
                    if(!bTouched)
                        SettingBackgroundMonoRadioBtn.setChecked(true);
                    break;

                case BackgroundType.MONO_UMZZAL:
                    SettingBackgroundBlurRadioBtn.setChecked(false);
                    SettingBackgroundMonoRadioBtn.setChecked(false);
                    if(!bTouched)
                        SettingBackgroundMonoUmzzalRadioBtn.setChecked(true);
                    break;
            }

            // 프리퍼런스에 백그라운드 타입 저장
            getPreferences().intField("backgroundType", 0).put(
                iType - 1);
        }
    }
}
