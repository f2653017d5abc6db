/*
 * Shows a device media screen whose menu offers a rescan in a ScanFragment dialog and a Done
 * action that closes the screen.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.fragment.scan.ScanFragment;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.wine.R;

public class SettingUmzzalDeviceActivity extends BaseActivity {

    @Override
    final String getActivityName() {
        return SettingUmzzalDeviceActivity.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackCurrentScreen(this);
        // Closes any media scan dialog still showing each time the screen resumes.
        DialogHelper.hideMediaScanDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.MenuRefresh:
                // only one media scan dialog at a time
                if (DialogHelper.findLoadingDialog(this, "MEDIA_SCAN_DIALOG") == null) {
                    ScanFragment scanDialog = new ScanFragment();
                    DialogHelper.showFragment(getSupportFragmentManager(), scanDialog, "MEDIA_SCAN_DIALOG");
                }
                break;
            case R.id.MenuDone:
                // Done only closes the screen; no result is set.
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
