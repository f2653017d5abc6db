/*
 * Handles TabSelection events and, for TAB_CHANGED with tab info, reports a screen view to
 * analytics, named by the fragment class's simple name.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import com.pelvirio.zoop.lockscreen.events.TabSelection;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.view.lock.FragmentTabHost;

public class FragmentTabTracker extends BaseFragment {
	FragmentTabHost tabHost;

	// only the gif list and video loader tabs are tracked as screens
	public void onEvent(TabSelection tabSelection) {
		if(null == tabSelection || null == tabSelection.tabInfo ||
				tabSelection.type != TabSelection.Type.TAB_CHANGED) {
			return;
		}

		Class fragmentClass = tabSelection.tabInfo.fragmentClass;
		if(null == fragmentClass) {
			return;
		}
		// isAssignableFrom also matches subclasses of either fragment; any other class, and a null
		// class, records nothing.
		if(GifListFragment.class.isAssignableFrom(fragmentClass) ||
				VideoLoaderFragment.class.isAssignableFrom(fragmentClass)) {
			Analytics.trackScreen(getActivity(), fragmentClass.getSimpleName());
		}
	}
}
