package com.pelvirio.zoop.lockscreen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import com.pelvirio.zoop.lockscreen.view.lock.FragmentTabHost_;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.builder.FragmentBuilder;

/** The device page (tutorial page 1, SettingUmzzalDeviceActivity): the device's GIFs and videos in two tabs. */
public final class SearchDeviceFragment_ extends FragmentTabTracker {

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentTabTracker> {
		@Override
		public FragmentTabTracker build() {
			SearchDeviceFragment_ fragment = new SearchDeviceFragment_();
			fragment.setArguments(args);
			return fragment;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		tabHost = new FragmentTabHost_(getActivity(), null);
		tabHost.setId(android.R.id.tabhost);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		TabWidget tabs = new TabWidget(getActivity());
		tabs.setId(android.R.id.tabs);
		root.addView(tabs, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout tabContent = new FrameLayout(getActivity());
		tabContent.setId(android.R.id.tabcontent);
		root.addView(tabContent, 0, 0);
		FrameLayout realContent = new FrameLayout(getActivity());
		realContent.setId(R.id.realtabcontent);
		root.addView(realContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		tabHost.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return tabHost;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tabHost.setupWithFragmentManager(getChildFragmentManager());
		tabHost.addTabWithFragment(tabHost.newTabSpec("GIF"), UmzzalListFragment2.class);
		tabHost.addTabWithFragment(tabHost.newTabSpec("VIDEO"), UmzzalVideoFragment.class);
	}
}
