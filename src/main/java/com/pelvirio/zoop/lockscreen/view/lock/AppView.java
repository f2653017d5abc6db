package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.model.App;
import com.pelvirio.zoop.lockscreen.view.util.DynamicHeightImageView;

/**
 * List row of a recommended app: icon and name; a click opens its market page.
 */
public class AppView extends LinearLayout implements View.OnClickListener {

    public App app;
    public DynamicHeightImageView icon;
    public TextView label;

    public AppView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (App.isValid(app)) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getMarketUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
