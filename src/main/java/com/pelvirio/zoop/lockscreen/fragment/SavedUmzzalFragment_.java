package com.pelvirio.zoop.lockscreen.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvirio.zoop.lockscreen.wine.R;

/** The saved-GIF list of SettingUmzzalActivity (activity_setting_umzzal.xml). */
public final class SavedUmzzalFragment_ extends SavedUmzzalFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view != null ? view : inflater.inflate(R.layout.fragment_umzzal_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.UmzzalListSwipeLayout);
		listView = (ListView) view.findViewById(R.id.UmzzalListView);
		setupListView();
		showUmzzalInfo();
	}
}
