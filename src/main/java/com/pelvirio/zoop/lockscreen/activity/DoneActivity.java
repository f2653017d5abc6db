package com.pelvirio.zoop.lockscreen.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.pelvirio.zoop.lockscreen.wine.R;

/** A screen with a "done" menu action that calls {@link #onDone()}. */
public class DoneActivity extends BaseActivity {

    @Override
    String getActivityName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.MenuDone) return super.onOptionsItemSelected(item);
        onDone();
        return true;
    }

    protected void onDone() {
    }
}
