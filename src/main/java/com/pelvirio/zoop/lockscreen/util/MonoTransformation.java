/*
 * A Glide bitmap transformation that scales any image down to one filtered pixel, which leaves a
 * single colour drawn from the whole picture. The requested width and height are ignored.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;

public final class MonoTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

	public MonoTransformation(Context context) {
		super(context);
	}

	@Override
	protected final Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int width, int height) {		
		return Bitmap.createScaledBitmap(toTransform, 1, 1, true);
	}

	@Override
	public final String getId() {
		// Glide puts this id into its cache key, so a changed transform needs a new id.
		return "mono";
	}
}
