/*
 * Lets the user choose one of three clock display types with radio buttons and saves the choice to
 * preferences as a zero-based index. afterViews applies the stored index. Every radio or row
 * callback goes through selectType, which keeps only one button checked and saves the type.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.widget.RadioButton;

public class SettingClockActivity extends BaseActivity {
    // 시계 타입 (1부터 시작, 프리퍼런스에는 0부터 저장)
    public static final class ClockType {
        public static final int TWELVE_HOUR = 1;
        public static final int TWENTY_FOUR_HOUR = 2;
        public static final int NONE = 3;
        /**
         * Each index equals the stored value: 0 is TWELVE_HOUR, 1 is TWENTY_FOUR_HOUR and 2 is
         * NONE.
         */
        private static final int[] VALUES;
        static
        {
            VALUES = (new int[]{TWELVE_HOUR, TWENTY_FOUR_HOUR, NONE});
        }

        public static int[] values() {
            return VALUES.clone();
        }

        protected ClockType() {
        }
    }

        // 액티비티 이름 반환
        @Override
        String getActivityName() {
            return SettingClockActivity.class.getSimpleName();
        }

        RadioButton SettingClock12RadioBtn;

        RadioButton SettingClock24RadioBtn;

        RadioButton SettingClockNoRadioBtn;

        void afterViews(){
            // Defaults to 0 (TWELVE_HOUR). A value outside 0 to 2 makes the lookup on the next
            // line throw.
            int clockType = getPreferences().intField("clockType", 0).get();
            selectType(ClockType.values()[clockType], true, false);
        }

        void SettingClock12RadioBtn(boolean isChecked) {
            selectType(ClockType.TWELVE_HOUR, isChecked, true);
        }

        void SettingClock24RadioBtn(boolean isChecked) {
            selectType(ClockType.TWENTY_FOUR_HOUR, isChecked, true);
        }

        void SettingClockNoRadioBtn(boolean isChecked) {
            selectType(ClockType.NONE, isChecked, true);
        }

        void SettingClockNoRL(){
            // Clicking a radio button checks it, which fires its check listener and through it
            // selectType.
            SettingClockNoRadioBtn.performClick();
        }

        void SettingClock12RL(){
            SettingClock12RadioBtn.performClick();
        }

        void SettingClock24lRL(){
            SettingClock24RadioBtn.performClick();
        }

        /**
         * isChecked false is ignored, so unchecking the other buttons does not call back in and
         * save again. With bTouched false the target button is also checked here; for example,
         * stored 2 checks the no-clock button and stores 3 - 1 = 2 again.
         */
        void selectType(int iType, boolean isChecked, boolean bTouched){
            if(isChecked){
                switch(iType){
                    case ClockType.TWELVE_HOUR:
                        SettingClock24RadioBtn.setChecked(false);
                        SettingClockNoRadioBtn.setChecked(false);
                        if(!bTouched)
                            SettingClock12RadioBtn.setChecked(true);
                        break;

                    case ClockType.TWENTY_FOUR_HOUR:
                        SettingClock12RadioBtn.setChecked(false);
                        SettingClockNoRadioBtn.setChecked(false);
                        if(!bTouched)
                            SettingClock24RadioBtn.setChecked(true);
                        break;

                    case ClockType.NONE:
                        SettingClock12RadioBtn.setChecked(false);
                        SettingClock24RadioBtn.setChecked(false);
                        if(!bTouched)
                            SettingClockNoRadioBtn.setChecked(true);
                        break;
                }

                // Stores iType minus one; for example, TWENTY_FOUR_HOUR (2) is saved as 1, the
                // index afterViews reads back.
                getPreferences().intField("clockType", 0).put(
                    iType - 1);
            }
    }

}
