/*
 * Lets the user pick a screen-off timeout from six radio options, which are shown only while the
 * app holds device admin rights. selectTimeout keeps exactly one radio button checked, converts
 * the chosen option to milliseconds and writes both a zero-based option index and the millisecond
 * value to LockPreferences. updateViews ties the switch state and the visibility of the option
 * rows, notice text and divider to a single isDeviceAdminActive call. The view fields are filled
 * by SettingScreenTimeoutActivity_.onViewChanged, and onActivityResult refreshes the screen when
 * the device admin request returns.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.util.LockPreferences;

public class SettingScreenTimeoutActivity extends BaseActivity {

    /**
     * TAG comes from SettingScreenTimeoutActivity.class itself, so the
     * SettingScreenTimeoutActivity_ subclass also reports the name "SettingScreenTimeoutActivity".
     */
    @Override
    final String getActivityName() { return TAG; }
    private static final String TAG = SettingScreenTimeoutActivity.class.getSimpleName();

    /**
     * These stay null until SettingScreenTimeoutActivity_.onViewChanged looks them up in the
     * layout; updateViews null-checks the rows, switch, notice text and divider, while
     * selectTimeout assumes all six radio buttons are bound.
     */
    RelativeLayout SettingScreenTime30SecRL;
    RelativeLayout SettingScreenTime10MinRL;
    RadioButton SettingScreenTime30SecRadioBtn;
    RadioButton SettingScreenTime10MinRadioBtn;
    RelativeLayout SettingScreenTime15SecRL;
    TextView      SettingScreenTimeNoticeText;
    RelativeLayout SettingScreenTime5MinRL;
    RadioButton    SettingScreenTime5MinRadioBtn;
    RadioButton    SettingScreenTime15SecRadioBtn;
    SwitchCompat   SettingScreenTimeSwitch;
    RadioButton    SettingScreenTime2MinRadioBtn;
    View           SettingScreenTimeDivider;
    RelativeLayout SettingScreenTime1MinRL;
    RadioButton    SettingScreenTime1MinRadioBtn;
    RelativeLayout SettingScreenTime2MinRL;

    @Override
    protected void onResume () {
        super.onResume();
        updateViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8623 is the request code SettingScreenTimeoutActivity_ uses when it opens the system
        // add-device-admin screen; other request codes are ignored here.
        switch(requestCode) {
            // 기기 관리 권한 설정
            case 8623:
                // The flag is written only when rights were actually granted; after a cancelled
                // request it is left alone and updateViews sets the switch back to off.
                if(isDeviceAdminActive()) {
                    getPreferences().booleanField("isDeviceAdminDisabled128Ver", false).put(true);
                }
                updateViews();
                break;
        }
    }

    /**
     * 화면 꺼짐 시간을 선택한다. 라디오 버튼 중복 선택을 방지할 수 있도록 하지만
     * <p>
     * 체크박스 선택 처리를 명확히 하기 위해서 radio button이 체크되도록 한다. (단, radio button의 onCheckedChanged 이벤트가 다시 발생하지 않도록 하기 위해 skipCheck
     * 매개변수를 두고 값이 false이면 radio button이 체크되도록 하며, true이면 그대로 넘긴다. 후자의 경우는 radio button에서 이벤트를 받아서 처리하는 경우에만 사용하도록 한다.)
     * </p>
     */
    final void selectTimeout (final int optionId, boolean isChecked, boolean skipCheck) {
        // An unchecked event is ignored, including the ones produced by the setChecked(false)
        // calls below firing the other buttons' listeners, so those cannot overwrite the saved
        // choice.
        if(isChecked) {
            // Any id not matched by the cases below keeps this 15-second value.
            long preferenceTime = 15 * 1000;

            // Each case converts its option to milliseconds, for example MIN2 gives 2 * 60 * 1000
            // = 120000, and clears the other five buttons so only one stays checked.
            switch(optionId) {
                case TimeoutOption.SEC15:
                    preferenceTime = 15 * 1000;
                    SettingScreenTime30SecRadioBtn.setChecked(false);
                    SettingScreenTime1MinRadioBtn.setChecked(false);
                    SettingScreenTime2MinRadioBtn.setChecked(false);
                    SettingScreenTime5MinRadioBtn.setChecked(false);
                    SettingScreenTime10MinRadioBtn.setChecked(false);
                    // skipCheck is true when the call comes from the button's own listener, which
                    // has already checked it; with skipCheck false, setChecked(true) fires that
                    // listener, which calls back in with skipCheck true and saves the same values
                    // again.
                    if(!skipCheck) {
                        SettingScreenTime15SecRadioBtn.setChecked(true);
                    }
                    break;

                case TimeoutOption.SEC30:
                    preferenceTime = 30 * 1000;
                    SettingScreenTime15SecRadioBtn.setChecked(false);
                    SettingScreenTime1MinRadioBtn.setChecked(false);
                    SettingScreenTime2MinRadioBtn.setChecked(false);
                    SettingScreenTime5MinRadioBtn.setChecked(false);
                    SettingScreenTime10MinRadioBtn.setChecked(false);
                    if(!skipCheck) {
                        SettingScreenTime30SecRadioBtn.setChecked(true);
                    }
                    break;

                case TimeoutOption.MIN1:
                    preferenceTime = 1 * 60 * 1000;
                    SettingScreenTime15SecRadioBtn.setChecked(false);
                    SettingScreenTime30SecRadioBtn.setChecked(false);
                    SettingScreenTime2MinRadioBtn.setChecked(false);
                    SettingScreenTime5MinRadioBtn.setChecked(false);
                    SettingScreenTime10MinRadioBtn.setChecked(false);
                    if(!skipCheck) {
                        SettingScreenTime1MinRadioBtn.setChecked(true);
                    }
                    break;

                case TimeoutOption.MIN2:
                    preferenceTime = 2 * 60 * 1000;
                    SettingScreenTime15SecRadioBtn.setChecked(false);
                    SettingScreenTime30SecRadioBtn.setChecked(false);
                    SettingScreenTime1MinRadioBtn.setChecked(false);
                    SettingScreenTime5MinRadioBtn.setChecked(false);
                    SettingScreenTime10MinRadioBtn.setChecked(false);
                    if(!skipCheck) {
                        SettingScreenTime2MinRadioBtn.setChecked(true);
                    }
                    break;

                case TimeoutOption.MIN5:
                    preferenceTime = 5 * 60 * 1000;
                    SettingScreenTime15SecRadioBtn.setChecked(false);
                    SettingScreenTime30SecRadioBtn.setChecked(false);
                    SettingScreenTime1MinRadioBtn.setChecked(false);
                    SettingScreenTime2MinRadioBtn.setChecked(false);
                    SettingScreenTime10MinRadioBtn.setChecked(false);
                    if(!skipCheck) {
                        SettingScreenTime5MinRadioBtn.setChecked(true);
                    }
                    break;

                case TimeoutOption.MIN10:
                    preferenceTime = 10 * 60 * 1000;
                    SettingScreenTime15SecRadioBtn.setChecked(false);
                    SettingScreenTime30SecRadioBtn.setChecked(false);
                    SettingScreenTime1MinRadioBtn.setChecked(false);
                    SettingScreenTime2MinRadioBtn.setChecked(false);
                    SettingScreenTime5MinRadioBtn.setChecked(false);
                    if(!skipCheck) {
                        SettingScreenTime10MinRadioBtn.setChecked(true);
                    }
                    break;
            }

            final LockPreferences preferences = getPreferences();
            // optionId - 1 turns the 1-based id into an index into TimeoutOption.getValues(): MIN2
            // (4) is stored as 3, and getValues()[3] yields MIN2 again on the next start.
            preferences.intField("screenTimeOutMenu", 2).put(optionId - 1);
            preferences.getScreenTimeOut().put(preferenceTime);
        }
    }

    /**
     * The switch and every visibility derive from one isDeviceAdminActive result, so they always
     * agree; when the switch state changes here its listener fires and schedules one more delayed
     * refresh.
     */
    final void updateViews () {
    /* .. 스위치 세팅 .. */
        final boolean isAdminActive = isDeviceAdminActive();
        final int visibility = isAdminActive ? View.VISIBLE : View.GONE;

        // Each view is null-checked, so a call made before the layout is bound changes nothing.
        if(SettingScreenTimeSwitch != null)
            SettingScreenTimeSwitch.setChecked(isAdminActive);

    /* .. 뷰 세팅 .. */
        if(SettingScreenTime15SecRL != null)
            SettingScreenTime15SecRL.setVisibility(visibility);
        if(SettingScreenTime30SecRL != null)
            SettingScreenTime30SecRL.setVisibility(visibility);
        if(SettingScreenTime1MinRL != null)
            SettingScreenTime1MinRL.setVisibility(visibility);
        if(SettingScreenTime2MinRL != null)
            SettingScreenTime2MinRL.setVisibility(visibility);
        if(SettingScreenTime5MinRL != null)
            SettingScreenTime5MinRL.setVisibility(visibility);
        if(SettingScreenTime10MinRL != null)
            SettingScreenTime10MinRL.setVisibility(visibility);
        if(SettingScreenTimeNoticeText != null)
            SettingScreenTimeNoticeText.setVisibility(visibility);
        if(SettingScreenTimeDivider != null)
            SettingScreenTimeDivider.setVisibility(visibility);
    }

    /**
     * Refreshes immediately here; SettingScreenTimeoutActivity_ overrides this to run the refresh
     * 250 ms later on the main thread.
     */
    void updateViewsLater() {
        updateViews();
    }

    /**
     * 화면 꺼짐 시간 메뉴 옵션
     */
    public static final class TimeoutOption {
        public static final int SEC15 = 1, SEC30 = 2, MIN1 = 3;
        public static final int MIN2 = 4, MIN5 = 5, MIN10 = 6;

        private static final int[] VALUES = { SEC15, SEC30, MIN1, MIN2, MIN5, MIN10 };

        /**
         * Return the timeout option values.
         * @return TimeoutOption의 값을 가진 배열
         */
        public static int[] getValues () { return VALUES.clone(); }

        protected TimeoutOption () {}
    }
}
