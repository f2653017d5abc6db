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

	private static final String[] titles = {
			LockApp.instance.getString(R.string.activity_setting_menu_gif_config),
			LockApp.instance.getString(R.string.activity_setting_menu_lockscreen_config),
			LockApp.instance.getString(R.string.activity_setting_menu_gif_make),
			LockApp.instance.getString(R.string.activity_setting_menu_etc_config),
			LockApp.instance.getString(R.string.activity_setting_menu_recommend),
			LockApp.instance.getString(R.string.get_pro)};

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

		SettingMenuView SettingMenuView;

		if (convertView == null) {
			SettingMenuView = SettingMenuView_.build(context);
		} else {
			SettingMenuView = (SettingMenuView) convertView;
		}

		MenuItem item = getItem(position);
		SettingMenuView.menuType = position;

		LockPreferences pref = SettingMenuView.getPref();
		switch (position) {
		case 2:
			if (pref != null) {
				SettingMenuView.badge.setSelected(pref.booleanField("settingMenuZoopBadge", true).get());
			}
			break;

		case 5:
			if (pref != null) {
				SettingMenuView.badge.setSelected(pref.booleanField("settingMenuPaidBadge", true).get());
			}
			break;

		default:
			SettingMenuView.badge.setSelected(false);
			break;
		}

		if (item.adDetails != null) {
			SettingMenuView.adDetails = item.adDetails;

			SettingMenuView.image.setVisibility(View.GONE);

			SettingMenuView.loadImage(item.iconUrl);

			SettingMenuView.applyTitle(item.title, true);

		} else {
			SettingMenuView.image.setVisibility(View.VISIBLE);

			SettingMenuView.image.setHeightRatio(1.0);
			ImageUtils.displayImage(SettingMenuView.image, item.iconUrl);

			SettingMenuView.background.setBackgroundResource(R.drawable.selector_circle_white);

			SettingMenuView.applyTitle(item.title, false);
		}

		return SettingMenuView;
	}

}
