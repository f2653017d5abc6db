/*
 * Feeds a fixed three-page pager: page 0 is SearchDeviceFragment_, page 1 is SearchZoopFragment_,
 * and page 2 is UmzzalSettingFragment_. Each getItem call builds a fresh fragment, and
 * FragmentPagerAdapter asks for one only when it holds none for that page.
 */
package com.pelvirio.zoop.lockscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvirio.zoop.lockscreen.fragment.BaseFragment;
import com.pelvirio.zoop.lockscreen.fragment.SearchDeviceFragment_;
import com.pelvirio.zoop.lockscreen.fragment.SearchZoopFragment_;
import com.pelvirio.zoop.lockscreen.fragment.UmzzalSettingFragment_;

/**
 * 
 * adapter for viewpager.
 *
 */
public final class MainPagerAdapter extends FragmentPagerAdapter {

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// return : position index에 해당하는 아이템을 생성하여 fragment로 만들어서 return함.
	@Override
	public final Fragment getItem(int position) {
		BaseFragment baseFragment = null;
		switch (position) {
		case 0:
			{
				// The builder is used only for its argument bundle; the fragment itself is created
				// directly and then given those arguments.
				SearchDeviceFragment_.FragmentBuilder_ builder = SearchDeviceFragment_.builder();
				SearchDeviceFragment_ fragment = new SearchDeviceFragment_();
				baseFragment = fragment;
				fragment.setArguments(builder.args());
				break;
			}

		case 1:
			{
				SearchZoopFragment_.FragmentBuilder_ builder = SearchZoopFragment_.builder();
				SearchZoopFragment_ fragment = new SearchZoopFragment_();
				baseFragment = fragment;
				fragment.setArguments(builder.args());
				break;
			}

		case 2:
			{
				UmzzalSettingFragment_.FragmentBuilder_ builder = UmzzalSettingFragment_.builder();
				UmzzalSettingFragment_ fragment = new UmzzalSettingFragment_();
				baseFragment = fragment;
				fragment.setArguments(builder.args());
				break;
			}

		// Any position outside 0 to 2 returns null, and getCount of 3 keeps the pager from asking
		// for one.
		default:
			break;
		}

		return baseFragment;
	}

	@Override
	public final int getCount() {
		return 3;
	}

}
