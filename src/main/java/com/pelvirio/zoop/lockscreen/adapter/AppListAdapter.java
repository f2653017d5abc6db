/*
 * Factory subclass of AppAdapter that stores the given Context and hands it to the parent's
 * package-level context field, which is used to build views.
 */
package com.pelvirio.zoop.lockscreen.adapter;

import android.content.Context;

public final class AppListAdapter extends AppAdapter {

	private Context context;

	private AppListAdapter(Context context) {
		this.context = context;
		super.context = this.context;
	}

	public static AppListAdapter create(Context context) {
		return new AppListAdapter(context);
	}
	
}
