package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, int resId) {
        if (context != null) show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        if (context != null) Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
