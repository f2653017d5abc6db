/*
 * Shows the Umzzal rows stored in the local database, newest DateAdded first, and reloads them on
 * resume and whenever a successful service action or a reward lock-state event arrives. Menu mode
 * events switch the adapter between edit and normal display and build up selectedUmzzals.
 * DELETE_SELECTED turns that selection into one UmzzalService delete action per item, and the list
 * is refreshed only when those actions report success back through UmzzalServiceEvent.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.Manifest;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.activeandroid.query.Select;
import com.pelvirio.zoop.lockscreen.adapter.BaseUmzzalAdapter;
import com.pelvirio.zoop.lockscreen.adapter.UmzzalAdapter;
import com.pelvirio.zoop.lockscreen.events.MenuModeEvent;
import com.pelvirio.zoop.lockscreen.events.LockStateEvent;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.view.lock.RewardGifView_;
import com.pelvirio.zoop.lockscreen.view.lock.UmzzalView;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that loads the previously-saved {@link Umzzal} entries from the
 * database.
 */

public class SavedUmzzalFragment extends UmzzalListFragment {

	private static final String TAG = SavedUmzzalFragment.class
			.getSimpleName();

	/**
	 * Items picked in edit mode. The list is created on the first ADD event and may hold the same
	 * item twice, since ArrayList allows duplicates. It is emptied after DELETE_SELECTED hands the
	 * items to the service.
	 */
	ArrayList<Umzzal> selectedUmzzals;

	void showUmzzalInfo() {
		showInfo("drawable://" + R.drawable.info_umzzal, getString(R.string.info_umzzal_title), null);
	} // showUmzzalInfo()

	@Override
	protected AbsListView getListView() {
		if (listView == null) {
			return null;
		}

		// The footer is added only while the list has no footer at all, so calling this getter
		// repeatedly does not stack RewardGifView footers.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(RewardGifView_.build(getContext()));
		}

		return listView;
	}

	@Override
	protected SwipeRefreshLayout getRefreshLayout() {
		return refreshLayout;
	}

	@Override
	protected Class<? extends UmzzalListFragment> getUmzzalClass() {
		return SavedUmzzalFragment.class;
	}

	@Override
	public void onResume() {
		super.onResume();

		loadData(true);
	} // onResume()

	@Override
	protected boolean loadData(boolean refresh) {
		// When ensurePermission returns true, no query runs and false is returned. The list is
		// only read once the view has been bound.
		if (ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return false;
		}

		if (listView != null) {
			loadSavedUmzzals();

			return true;
		}

		return false;
	}

	void loadSavedUmzzals() {
		// Reads every Umzzal row synchronously on the calling thread, sorted by the DateAdded
		// column descending. A null or empty result clears the list and ends the loading state.
		List<Umzzal> savedUmzzals = new Select().from(Umzzal.class)
				.orderBy("DateAdded DESC").execute();
		if (savedUmzzals == null || savedUmzzals.size() <= 0) {
			clearItems();
			onLoadComplete();
		} else {
			// An ArrayList result is handed to setItems as it is, with a cast. Any other List type
			// is copied, keeping only non-null rows whose isUserSelected flag is set.
			if (savedUmzzals instanceof ArrayList) {
				setItems((ArrayList<Umzzal>) savedUmzzals, true);
			} else {
				ArrayList<Umzzal> items = new ArrayList<Umzzal>();
				Umzzal item = null;
				for (int i = 0, len = savedUmzzals.size(); i < len; i++) {
					item = savedUmzzals.get(i);
					if (item != null && item.isUserSelected) {
						items.add(item);
					}
				}
				setItems(items, true);
			}
		}
	}

	public void onEvent(MenuModeEvent event) {
		if (event == null || event.type == 0x00) {
			return;
		}
		switch (event.type) {
		case MenuModeEvent.Type.EDIT:
			setDisplayMode(UmzzalView.Mode.EDIT);
			break;
		case MenuModeEvent.Type.NORMAL:
			setDisplayMode(UmzzalView.Mode.NORMAL);
			break;
		case MenuModeEvent.Type.ADD:
			if (event.umzzal != null) {
				// ADD creates the selection list lazily and appends to it. REMOVE drops the first
				// equal entry and is ignored while nothing is selected.
				if (selectedUmzzals == null) {
					selectedUmzzals = new ArrayList<Umzzal>();
				}
				selectedUmzzals.add(event.umzzal);
			}
			break;
		case MenuModeEvent.Type.REMOVE:
			if (event.umzzal != null && selectedUmzzals != null
					&& selectedUmzzals.size() > 0) {
				selectedUmzzals.remove(event.umzzal);
			}
			break;
		case MenuModeEvent.Type.DELETE_SELECTED:
			if (selectedUmzzals == null || selectedUmzzals.size() <= 0) {
				break;
			}
			// Deletion is asynchronous. Each non-null item becomes a separate UMZZAL_DELETE
			// service action and the selection is cleared right away. The reload happens later,
			// when the service posts a successful UmzzalServiceEvent.
			for (Umzzal umzzal : selectedUmzzals) {
				if (umzzal != null) {
					UmzzalService.startAction(getActivity(),
							UmzzalService.UmzzalAction.UMZZAL_DELETE, umzzal, null);
				}
			}
			selectedUmzzals.clear();
			break;
		}
	} // onEvent()

	public void onEvent(UmzzalServiceEvent event) {
		// Failed or actionless service events are ignored. Each listed successful action reloads
		// the whole list from the database, and other actions are left alone.
		if (event == null || event.action == null || !event.success) {
			return;
		}
		switch (event.action) {
		case DELETE_NEW:
		case DELETE_ALL:
		case UMZZAL_LOCK:
		case UMZZAL_DELETE:
		case UMZZAL_SELECT:
		case UMZZAL_UNSELECT:
		case LOAD_NEW:
			loadData(true);
			break;
		}
	} // onEvent()

	public void onEvent(LockStateEvent event) {
		if (event == null || event.code == 0x00) {
			return;
		}
		switch (event.code) {
		case LockStateEvent.Type.REWARD_ADDED:
		case LockStateEvent.Type.REWARDS_EXPIRED:
			loadData(true);
			break;
		}
	} // onEvent()

	private void setDisplayMode(UmzzalView.Mode mode) {
		// Changing mode only sets the adapter field. While no adapter exists, the call does
		// nothing.
		BaseUmzzalAdapter adapter = (UmzzalAdapter) getItemAdapter();
		if (adapter != null) {
			adapter.mode = mode;
		}
	}

} // class
