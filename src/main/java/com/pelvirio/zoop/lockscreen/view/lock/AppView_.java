package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.view.util.DynamicHeightImageView;

public final class AppView_ extends AppView {

    private AppView_(Context context) {
        super(context);
    }

    public static AppView build(Context context) {
        AppView_ view = new AppView_(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.icon = new DynamicHeightImageView(context);
        view.addView(view.icon, new LayoutParams(size, size));
        view.label = new TextView(context);
        view.label.setPadding(size / 4, 0, 0, 0);
        view.addView(view.label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        view.setOnClickListener(view);
        return view;
    }
}
