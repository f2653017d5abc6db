/*
 * Binds App items from the duplicate-free observable list to AppView cells in a grid or list.
 * Valid apps get their icon and label filled in, and invalid ones have both cleared. The context
 * field must be set before views are built, as the subclass factory does.
 */
package com.pelvirio.zoop.lockscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirio.zoop.lockscreen.model.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.view.lock.AppView;
import com.pelvirio.zoop.lockscreen.view.lock.AppView_;

/**
 * 
 * adapter for grid, list view of apps.
 *
 */
public class AppAdapter extends ObservableListAdapter<App> {

	Context context;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppView appView;

		// A recycled view is reused as an AppView; only a null convertView builds a new one from
		// context.
		if (convertView == null) {
			appView = AppView_.build(context);
		} else {
			appView = (AppView) convertView;
		}

		App app = getItem(position);
		appView.app = app;

		if (App.isValid(app) == true) {
				appView.icon.setHeightRatio(1.0);
				ImageUtils.displayImage(appView.icon, app.getIconUrl());
				appView.label.setText(app.getAppName());
		} else {
				// Cancelling the pending load keeps an earlier image request for this recycled
				// view from filling the icon after it has been cleared.
				ImageLoader.getInstance().cancelDisplayTask(appView.icon);
				appView.icon.setImageDrawable(null);
				appView.label.setText(null);
		}

		return appView;
	}

}
