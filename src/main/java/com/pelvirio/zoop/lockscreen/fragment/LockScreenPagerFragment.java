/*
 * Drives the lock screen's page carousel. It fills a DebugViewPager with items from
 * Umzzal.loadLockUmzzalList(), with ads inserted when asked, and announces the shown item over the
 * EventBus as GalleryPlayEvent and PositionedUmzzal. A single-thread scheduled executor posts
 * AutoSwipeTickEvent every 3 seconds, and the tick handler here advances the pager once
 * lastInteractionTime is at least 7 seconds old. Page changes, playback start, resume and list
 * reloads reset lastInteractionTime. The timer runs between startAutoSwipe and stopAutoSwipe,
 * which are tied to resume, pause, screen state and AutoSwipeEvent, while other bus events reload
 * the list, lock or unlock swiping, or jump to the next page.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.os.Build;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvirio.zoop.lockscreen.adapter.FragmentItemAdapter;
import com.pelvirio.zoop.lockscreen.adapter.UmzzalFragmentPagerAdapter;
import com.pelvirio.zoop.lockscreen.ad.mezzo.MezzoAdController;
import com.pelvirio.zoop.lockscreen.events.VolumeToggleVisibilityEvent;
import com.pelvirio.zoop.lockscreen.events.ScreenOnEvent;
import com.pelvirio.zoop.lockscreen.events.AutoSwipeEvent;
import com.pelvirio.zoop.lockscreen.events.GalleryPlayEvent;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.events.LockActionEvent;
import com.pelvirio.zoop.lockscreen.events.AutoSwipeTickEvent;
import com.pelvirio.zoop.lockscreen.events.PositionedUmzzal;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.model.TestMezzo;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.NetworkUtil;
import com.pelvirio.zoop.lockscreen.view.lock.DebugViewPager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LockScreenPagerFragment extends BaseFragment {
	private static final String TAG = LockScreenPagerFragment.class.getSimpleName();
	PowerManager powerManager;
	DebugViewPager pager;
	LinearLayout bottomBar;
	PageChangeListener pageListener;
	/**
	 * Wall-clock time of the last page change, playback start, resume or reload; autoSwipeIfIdle
	 * measures idleness against it.
	 */
	long lastInteractionTime;
	/**
	 * Non-null while a timer exists; startAutoSwipe uses it to avoid starting a second timer and
	 * stopAutoSwipe clears it.
	 */
	private ScheduledThreadPoolExecutor autoSwipeExecutor;
	/**
	 * Set when the last posted item was missing or invalid; updateUmzzal then posts the current
	 * item again after a reload.
	 */
	boolean adUnavailable = false;

	@Override
	public void onResume() {
		super.onResume();
		lastInteractionTime = System.currentTimeMillis();
		// Restarts the timer only when the screen is on, and stops any leftover timer otherwise.
		if(NetworkUtil.isScreenOn(getContext(), powerManager)) {
			startAutoSwipe();
		}
		else {
			stopAutoSwipe();
		}
	}

	@Override
	public void onPause() {
		// Stopped before super.onPause so ticks end with the pause.
		stopAutoSwipe();
		super.onPause();
	}

	public void onEvent(final ScreenOnEvent event) {
		if(null == event || null == pager) {
			return;
		}
		// Posts the page already on screen once the screen turns on, since no page change happens
		// at that moment.
		final int currentItem = pager.getCurrentItem();
		if(currentItem >= 0) {
			postUmzzalSelected(currentItem);
		}
	}

	public void onEvent(final UmzzalServiceEvent event) {
		if(null == event || null == event.action) {
			return;
		}
		boolean shouldLoad = false;
		// Actions that change the stored list trigger a reload with ads inserted; tag selection
		// changes cause no reload.
		switch(event.action) {
			case DELETE_ALL:
			case DELETE_NEW:
			case LOAD_NEW:
			case UMZZAL_DELETE:
			case UMZZAL_SELECT:
			case UMZZAL_UNSELECT:
			case UMZZAL_LOCK:
				shouldLoad = true;
				break;
			case TAG_SELECT:
			case TAG_UNSELECT:
			default:
				break;
		}
		if(shouldLoad) {
			loadAndUpdateUmzzal(false, true);
		}
	}

	public void onEvent(final LockActionEvent event) {
		// An action of 0 carries nothing and is ignored.
		if(null == event || 0 == event.action) {
			return;
		}
		final int action = event.action;
		// RELOAD unlocks swiping and reloads the list without inserting ads.
		if(action == LockActionEvent.LockAction.RELOAD) {
			setPagerLockSwipe(false);
			loadAndUpdateUmzzal(false, false);
		}
		else if(action == LockActionEvent.LockAction.TEST_MEZZO) {
			final TestMezzo t = TestMezzo.load(getPreferences());
			if(null != t) {
				setPagerLockSwipe(t.isLockSwipe());
				resetSwipeLock();
			}
		}
		else if(action == LockActionEvent.LockAction.RESUME_SWIPE
				|| action == LockActionEvent.LockAction.UNLOCK_SWIPE
				|| action == LockActionEvent.LockAction.ENABLE_SWIPE) {
			setPagerLockSwipe(false);
		}
		else if(action == LockActionEvent.LockAction.NEXT_PAGE
				|| action == LockActionEvent.LockAction.SKIP_PAGE) {
			// Next and skip both unlock swiping, then advance one page with wrap-around.
			setPagerLockSwipe(false);
			swipeToNextPage();
		}
	}

	/**
	 * Starts or stops the auto swipe timer.
	 */
	public void onEvent(final AutoSwipeEvent event) {
		if(null == event) {
			return;
		}
		if(event.enabled) {
			startAutoSwipe();
		}
		else {
			stopAutoSwipe();
		}
	}

	public void onEvent(final AutoSwipeTickEvent event) {
		autoSwipeIfIdle();
	}

	/**
	 * Reset auto swipe timer.
	 */
	public void onEvent(final PlayStateEvent event) {
		// State 0 carries nothing; only PLAY has an effect.
		if(null == event || 0 == event.state) {
			return;
		}
		if(event.state == PlayStateEvent.State.PLAY) {
			lastInteractionTime = System.currentTimeMillis();
			// startAutoSwipe returns early if a timer already runs, so repeated PLAY events only
			// refresh the idle clock.
			startAutoSwipe();
		}
	}

	/**
	 * Posts the umzzal shown at the given position.
	 * @param position Position in the pager
	 */
	final void postUmzzalSelected(final int position) {
		if(position >= 0) {
			final UmzzalFragmentPagerAdapter adapter = getPagerAdapter();
			if(null != adapter) {
				Umzzal umzzal = adapter.getItemAt(position);
				// A missing item marks adUnavailable and posts a GalleryPlayEvent with no key and
				// no item.
				if(null == umzzal) {
					adUnavailable = true;
					EventBus.getDefault().post(new GalleryPlayEvent(position, null, adapter.getCount(), null));
				}
				else if(umzzal.isVideoAd) {
					adUnavailable = false;
					EventBus.getDefault().post(new GalleryPlayEvent(position, umzzal.key, adapter.getCount(), umzzal));
				}
				else if(!umzzal.isValid()) {
					adUnavailable = true;
					EventBus.getDefault().post(new GalleryPlayEvent(position, null, adapter.getCount(), null));
				}
				else {
					adUnavailable = false;
					EventBus.getDefault().post(new GalleryPlayEvent(position, umzzal.key, adapter.getCount(), umzzal));
				}
			}
		}
	}

	private UmzzalFragmentPagerAdapter getPagerAdapter() {
		// The cast assumes the pager only ever holds an UmzzalFragmentPagerAdapter.
		return null == pager ? null : (UmzzalFragmentPagerAdapter) pager.getAdapter();
	}

	/**
	 * Unlocks swiping, reads the stored lock list and hands it to updateUmzzal. Ads are inserted
	 * only into a non-empty list when addAds is set, and an empty or null list still goes through
	 * so the bottom bar is shown.
	 */
	void loadAndUpdateUmzzal(final boolean showLabel, final boolean addAds) {
		setPagerLockSwipe(false);
		final List<Umzzal> s = Umzzal.loadLockUmzzalList();
		if(null == s || s.size() <= 0) {
			updateUmzzal(s, showLabel);
		}
		else {
			if(addAds) {
				MezzoAdController.insertAds(getContext(), getPreferences(), s);
			}
			updateUmzzal(s, showLabel);
		}
	}

	/**
	 * Swaps in a fresh adapter holding s, or shows the bottom bar when there is nothing to page.
	 * It then posts the current position, total and item as PositionedUmzzal. newTag skips the
	 * adUnavailable re-post and also posts a STOP play state.
	 */
	void updateUmzzal(final List<Umzzal> s, final boolean newTag) {
		lastInteractionTime = System.currentTimeMillis();
		if(null == getPagerAdapter() || null == s || s.size() <= 0 || null == pager) {
			setBottomBarVisibility(View.VISIBLE);
		}
		else {
			setBottomBarVisibility(View.GONE);
			if(null != pager) {
				FragmentItemAdapter itemAdapter = getPagerAdapter();
				if(null != itemAdapter) {
					// The old listener is removed and the old adapter flagged removeOnDestroy
					// before the swap, so the pager never carries two listeners for one set of
					// pages.
					pager.removeOnPageChangeListener(pageListener);
					itemAdapter.removeOnDestroy = true;
				}
			}
			final UmzzalFragmentPagerAdapter adapter = new UmzzalFragmentPagerAdapter(getChildFragmentManager());
			adapter.addAll(s);
			pageListener = new PageChangeListener();
			pager.addOnPageChangeListener(pageListener);
			pager.setAdapter(adapter);
			// If the previous item could not be shown, the current item is posted again now that
			// new content is in place.
			if(adUnavailable && null != pager && !newTag) {
				adUnavailable = false;
				postCurrentUmzzal();
			}
			final int currentItem = pager.getCurrentItem();
			final int total = adapter.getCount();
			final Umzzal currentUmzzal = adapter.getItemAt(currentItem);
			EventBus.getDefault().post(new PositionedUmzzal(currentItem, total, currentUmzzal));
			if(newTag) {
				EventBus.getDefault().post(new PlayStateEvent(null, null, PlayStateEvent.State.STOP));
			}
		}
	}

	void postCurrentUmzzal() {
		postUmzzalSelected(pager.getCurrentItem());
	}

	/**
	 * Showing the bar also posts VolumeToggleVisibilityEvent; hiding it posts nothing.
	 */
	final void setBottomBarVisibility(final int visibility) {
		if(null != bottomBar) {
			bottomBar.setVisibility(visibility);
			if(visibility == View.VISIBLE) {
				EventBus.getDefault().post(new VolumeToggleVisibilityEvent());
			}
		}
	}

	final void setPagerLockSwipe(final boolean yes) {
		if(null != pager) { pager.setLockSwipe(yes); }
	}

	void resetSwipeLock() { setPagerLockSwipe(false); }

	/**
	 * Runs once per timer tick. Example: if the last interaction came 1 s before a tick, the
	 * elapsed times at successive ticks are 1, 4 and 7 s. The third tick swipes, since 7000 is not
	 * below 7000, and the resulting page change resets the clock.
	 */
	void autoSwipeIfIdle() {
		if(!isAutoSwipeEnabled()) {
			return;
		}
		if(System.currentTimeMillis() - lastInteractionTime < 7000L) {
			return;
		}
		final int currentItem = pager.getCurrentItem();
		boolean isVideo = false;
		if(currentItem >= 0) {
			final android.support.v4.view.PagerAdapter adapter = pager.getAdapter();
			if(adapter instanceof UmzzalFragmentPagerAdapter) {
				final Umzzal umzzal = ((UmzzalFragmentPagerAdapter) adapter)
						.getItemAt(currentItem);
				isVideo =(null == umzzal ? false : umzzal.isVideoAd);
			}
		}
		// The timer does not swipe away a video ad that is on screen.
		if(!isVideo) {
			swipeToNextPage();
		}
	}

	/**
	 * Advances one page and wraps from the last page to the first. With 5 pages, 4 goes to 0 and 2
	 * goes to 3; with a single page the next position equals the current one, so nothing happens.
	 */
	void swipeToNextPage() {
		final int currentItem = pager.getCurrentItem();
		if(currentItem >= 0) {
			final android.support.v4.view.PagerAdapter adapter = pager.getAdapter();
			if(null != adapter) {
				int count = adapter.getCount();
				if(count > 0) {
					final int lastPosition = --count;
					final int nextPosition =(currentItem < lastPosition ? currentItem + 1 : 0);
					if(nextPosition != currentItem) {
						pager.setCurrentItem(nextPosition);
					}
				}
			}
		}
	}

	private boolean isAutoSwipeEnabled() {
		final LockPreferences prefs = getPreferences();
		// The lockAutoSwipe preference counts as true when unset.
		return(null != prefs && prefs.booleanField("lockAutoSwipe", true).get() && NetworkUtil.isScreenOn(getContext(), powerManager) && null != pager);
	}

	final void startAutoSwipe() {
		// The idle clock is reset even when auto swipe is disabled or a timer already runs.
		lastInteractionTime = System.currentTimeMillis();
		if(!isAutoSwipeEnabled()) {
			return;
		}
		if(null != autoSwipeExecutor) {
			return;
		}
		// One thread; tasks left at shutdown are dropped, and the remove-on-cancel policy is set
		// only on Lollipop and later.
		autoSwipeExecutor = new ScheduledThreadPoolExecutor(1);
		autoSwipeExecutor.setMaximumPoolSize(1);
		autoSwipeExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
		autoSwipeExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			autoSwipeExecutor.setRemoveOnCancelPolicy(true);
		}
		// First tick after 3000 ms, then 3000 ms after each run finishes.
		autoSwipeExecutor.scheduleWithFixedDelay(new AutoSwipeTask(),
				3000L, 3000L, TimeUnit.MILLISECONDS);
	}

	public final void stopAutoSwipe() {
		try{
			if(null != autoSwipeExecutor) {
				// shutdownNow interrupts a running tick and drops queued ones; any Throwable here
				// is swallowed.
				autoSwipeExecutor.shutdownNow();
				autoSwipeExecutor = null;
			}
		}
		catch(Throwable e) {
		}
	}

	/**
	 * Every page selection, including programmatic ones from swipeToNextPage, resets the idle
	 * clock, posts the item and logs an analytics event; the finally block runs these even if
	 * super throws.
	 */
	final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public final void onPageSelected(final int position) {
			try{
				super.onPageSelected(position);
			}
			finally{
				lastInteractionTime = System.currentTimeMillis();
				postUmzzalSelected(position);
				Analytics.trackEventForCurrentScreen(getActivity(), "onPageSelected", "position : " + Integer.toString(position));
			}
		}
	}

	/**
	 * Throwables are caught because scheduleWithFixedDelay suppresses all later runs once a run
	 * throws.
	 */
	static final class AutoSwipeTask implements Runnable {
		@Override
		public final void run() {
			try{
				EventBus.getDefault().post(new AutoSwipeTickEvent());
			}
			catch(Throwable e) {
			}
		}
	}
}
