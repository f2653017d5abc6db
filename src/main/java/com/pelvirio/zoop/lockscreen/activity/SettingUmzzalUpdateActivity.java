/*
 * Settings screen whose only action is a done menu item that closes it; each time the screen
 * resumes, it reports itself to analytics.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.wine.R;

public class SettingUmzzalUpdateActivity extends BaseActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Returning true makes the inflated done item show in the options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Done closes the screen; other items fall through to the superclass.
            case R.id.MenuDone:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    final String getActivityName() {
        return SettingUmzzalUpdateActivity.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first launch, so each return to the screen is
        // tracked.
        Analytics.trackCurrentScreen(this);
    }
}
