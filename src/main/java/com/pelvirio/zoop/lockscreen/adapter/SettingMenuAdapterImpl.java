/*
 * Factory subclass that keeps the given Context and passes it to the parent's package-level
 * context field, which getView needs to build menu views.
 */
package com.pelvirio.zoop.lockscreen.adapter;

import android.content.Context;

public final class SettingMenuAdapterImpl extends SettingMenuAdapter {

	private Context context;

	private SettingMenuAdapterImpl(Context context) {
		this.context = context;
		super.context = this.context;
	}

	public static SettingMenuAdapterImpl create(Context context) {
		return new SettingMenuAdapterImpl(context);
	}
}
