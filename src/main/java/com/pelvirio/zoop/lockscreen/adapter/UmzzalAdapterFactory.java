package com.pelvirio.zoop.lockscreen.adapter;

import android.content.Context;

public final class UmzzalAdapterFactory {
    public static UmzzalAdapter create(Context context) {
        return new UmzzalAdapter(context);
    }
}
