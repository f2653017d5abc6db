/*
 * Wraps a Context, first handing it to AdRequestParams.init and then keeping it in a public field.
 */
package com.dorretec.android.location;

import android.content.Context;

public final class ContextHolder {
	public Context context;
	
	public ContextHolder(Context context) {
		com.dorretec.android.advertising.AdRequestParams.init(context);
		
		this.context = context;
	}
}
