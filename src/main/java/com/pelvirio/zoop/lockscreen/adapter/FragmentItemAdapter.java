/*
 * Base pager adapter that keeps an ordered list of items and builds the fragment for each page
 * through the subclass's createFragment. addAll appends non-null items that are not already
 * present and then refreshes the pager. destroyItem either leaves state saving to the superclass
 * or, when removeOnDestroy is set, removes the fragment outright.
 */
package com.pelvirio.zoop.lockscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * adapter for viewpager.
 *
 */
public abstract class FragmentItemAdapter<T, U extends Fragment>
		extends FragmentStatePagerAdapter {

	/**
	 * When true, destroyed pages are removed from their FragmentManager instead of going through
	 * the superclass's state-saving path.
	 */
	public boolean removeOnDestroy = false;
	ArrayList<T> items = new ArrayList<T>();

	public FragmentItemAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public final Fragment getItem(int position) {

		Fragment itemFragment = null;
		// A null item yields a null fragment, which is handed to the pager unchanged.
		if (items != null && items.size() > 0) {
			T item = items.get(position);

			if (item != null) {
				itemFragment = createFragment(position, item);
			}
		}

		return itemFragment;
	}

	// return : position index에 해당하는 아이템을 fragment로 만들어서 return함.
	protected abstract U createFragment(int position, T item);

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Duplicates are judged by equals. The refresh runs whenever a non-empty list is passed, even
	 * if nothing new was added.
	 */
	public final void addAll(List<T> collection) {
		if (items != null && collection != null && collection.size() > 0) {
			for (T item : collection) {
				if (item != null) {
					if (!items.contains(item)) {
						items.add(item);
					}
				}
			}
			
			notifyDataSetChanged();
		}
	}

	public final T getItemAt(int position) {
		// Out-of-range positions give null; for example, with 3 items, position 3 or -1 returns
		// null.
		return items != null && position >= 0 && position <= items.size() - 1 ? items.get(position)	: null;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		if (!removeOnDestroy) {
			super.destroyItem(container, position, object);

		} else {

			if (object == null || !(object instanceof Fragment)) {
				return;
			}

			Fragment fragment = (Fragment) object;
			FragmentManager fm = fragment.getFragmentManager();

			if (fm != null) {

				FragmentTransaction ft = fm.beginTransaction();

				ft.remove(fragment);

				// Allowing state loss keeps the removal from throwing if the host has already
				// saved its state.
				ft.commitAllowingStateLoss();
			}

		}
	}

}
