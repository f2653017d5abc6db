/*
 * Supplies the settings menu grid as six fixed entries, each pairing a drawable icon URI with a
 * string title, drawn as SettingMenuView cells. Items with native ad details are drawn through the
 * view's own image loading, and the others get their icon through ImageUtils. The context field
 * must be set by the subclass before getView builds views.
 */
package com.pelvirio.zoop.lockscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.view.lock.SettingMenuView;
import com.pelvirio.zoop.lockscreen.view.lock.SettingMenuView_;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.startapp.android.publish.nativead.NativeAdDetails;

public class SettingMenuAdapter extends ObservableListAdapter<SettingMenuAdapter.MenuItem> {

	Context context;

	public static final class MenuItem {
		public String iconUrl;
		public String title;
		public NativeAdDetails adDetails;
	}

	private static final String[] iconUrls = { "drawable://" + R.drawable.icon_h_home_zoop_setting, "drawable://" + R.drawable.icon_h_lockscreen_setting,
			"drawable://" + R.drawable.icon_h_make_zoops, "drawable://" + R.drawable.icon_h_etc,
			"drawable://" + R.drawable.icon_h_recommend, "drawable://" + R.drawable.ic_menu_proversion};

	/**
	 * Resolved once when the class loads, so LockApp.instance must already exist by then.
	 */
	private static final String[] titles = {
			LockApp.instance.getString(R.string.activity_setting_menu_gif_config),
			LockApp.instance.getString(R.string.activity_setting_menu_lockscreen_config),
			LockApp.instance.getString(R.string.activity_setting_menu_gif_make),
			LockApp.instance.getString(R.string.activity_setting_menu_etc_config),
			LockApp.instance.getString(R.string.activity_setting_menu_recommend),
			LockApp.instance.getString(R.string.get_pro)};

	/**
	 * Builds one item per icon, so titles needs at least as many entries. The overridden add drops
	 * duplicates, but MenuItem has no equals override, so all six are added.
	 */
	SettingMenuAdapter() {

		for (int i = 0; i < iconUrls.length; i++) {
			MenuItem item = new MenuItem();
			item.iconUrl = iconUrls[i];
			item.title = titles[i];

			add(item);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SettingMenuView menuView;

		if (convertView == null) {
			menuView = SettingMenuView_.build(context);
		} else {
			menuView = (SettingMenuView) convertView;
		}

		MenuItem item = getItem(position);
		// menuType is set to the position, so each cell's type follows the fixed order of the
		// arrays.
		menuView.menuType = position;

		LockPreferences pref = menuView.getPref();
		// Only positions 2 and 5 show a badge, selected from a stored flag that defaults to true;
		// for example, position 5 reads settingMenuPaidBadge. Every other position clears the
		// badge, so reused views drop their old badge state.
		switch (position) {
		case 2:
			if (pref != null) {
				menuView.badge.setSelected(pref.booleanField("settingMenuZoopBadge", true).get());
			}
			break;

		case 5:
			if (pref != null) {
				menuView.badge.setSelected(pref.booleanField("settingMenuPaidBadge", true).get());
			}
			break;

		default:
			menuView.badge.setSelected(false);
			break;
		}

		// Ad items hide the plain image and let the menu view load the icon itself. applyTitle
		// gets true here and false in the other branch.
		if (item.adDetails != null) {
			menuView.adDetails = item.adDetails;

			menuView.image.setVisibility(View.GONE);

			menuView.loadImage(item.iconUrl);

			menuView.applyTitle(item.title, true);

		} else {
			menuView.image.setVisibility(View.VISIBLE);

			menuView.image.setHeightRatio(1.0);
			ImageUtils.displayImage(menuView.image, item.iconUrl);

			// Non-ad cells always get the white circle selector background.
			menuView.background.setBackgroundResource(R.drawable.selector_circle_white);

			menuView.applyTitle(item.title, false);
		}

		return menuView;
	}

}
