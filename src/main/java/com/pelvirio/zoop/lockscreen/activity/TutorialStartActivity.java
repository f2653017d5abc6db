/*
 * Shows the tutorial start screen. On create it resumes any pending Dexter permission request. The
 * start button runs the requirement checks in the base class, whose onReady and onPermissionDenied
 * hooks both lead to startTutorial. That adds a default Umzzal while the needTutorial preference
 * is true, opens TutorialActivity_ and closes this screen.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.widget.RelativeLayout;

import com.karumi.dexter.MultiplePermissionsReport;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

public class TutorialStartActivity extends BaseLayoutActivity{

    private static final String logTag = TutorialStartActivity.class.getSimpleName();

    CoordinatorLayout coordinatorLayout;

    RelativeLayout rootLayout;

    @Override
    final String getActivityName() {
        return TutorialStartActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.PermissionListener listener = new BaseActivity.PermissionListener();
        // resume a pending permission request, if any
        com.karumi.dexter.Dexter.continuePendingRequestsIfPossible(listener);
    }

    void onClickStart(){
        Analytics.trackEventForCurrentScreen(this,"onClickStartBtn", "");
        // The outcome comes back later through onReady or onPermissionDenied, not as a return
        // value.
        checkRequirements();
    }

    /*
    * Activity - LifeCycle : onResume()
    */
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackCurrentScreen(this);
    }


    @Override
    protected final void onReady() {
        super.onReady();
        startTutorial();
    }

    private void startTutorial(){
        //튜토리얼을 위해서 디폴트 움짤을 하나 추가해줍니다. 단 최초 1회만
        if(preferences.booleanField("needTutorial", true).get())
            Umzzal.addDefaultUmzzal(this);

        Analytics.trackEventForCurrentScreen(this, "onStartTutorialActivity", "");
        // Finishing right after the start removes this screen from the back stack, so back from
        // the tutorial does not return here.
        TutorialActivity_.intent(this).start();
        finish();
    }

    @Override
    protected final void onPermissionDenied(MultiplePermissionsReport response) {
        super.onPermissionDenied(response);
        ToastHelper.show(this, R.string.toast_permission_not_granted);
        // A denial report can still end with both storage and phone permissions granted. In that
        // case the tutorial goes ahead after the toast.
        if(hasStorageAndPhonePermissions(this))
            startTutorial();
    }

}
