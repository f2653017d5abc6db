package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;

public final class MonoTransformation extends com.bumptech.glide.load.resource.bitmap.d {

	public MonoTransformation(Context context) {
		super(context);
	}

	@Override
	protected final Bitmap a(com.bumptech.glide.load.b.a.c_2 pool, Bitmap toTransform, int width, int height) {		
		return Bitmap.createScaledBitmap(toTransform, 1, 1, true);
	}

	@Override
	public final String a() {
		return "mono";
	}
}
