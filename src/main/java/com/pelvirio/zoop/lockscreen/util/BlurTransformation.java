/*
 * Glide bitmap transformation that blurs each loaded image with a fixed radius of 16 by passing it
 * to BlurHelper, using the application instance held in LockApp rather than the constructor's
 * context.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelvirio.zoop.lockscreen.app.LockApp;

public class BlurTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private static final String logTag = BlurTransformation.class.getSimpleName();

    private float radius = 16;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected final Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) return null;
        return BlurHelper.blur(LockApp.instance, source, radius);
    }

    @Override
    public final String getId() {
        // Glide uses this id in its cache key, so every instance shares one key whatever its
        // radius.
        return "blur";
    }
}
