/*
 * Binds the video list fragment to its layout and moves work onto the right threads. Views are
 * looked up in onViewChanged once the view exists, and the scroll position is saved and restored
 * through the instance state bundle. Every list and info update is posted to the main looper. The
 * media store query runs on the AndroidAnnotations BackgroundExecutor, and its results come back
 * through the posted setItems.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.ArrayList;

public final class UmzzalVideoFragment extends VideoLoaderFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
	
	private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
	private View rootView;
	@Override
public View findViewById(int id) {
		// Returns null between onDestroyView and the next onCreateView, so lookups after teardown
		// yield null rather than stale views.
		return (rootView == null) ? null : rootView.findViewById(id);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Falls back to inflating the list layout when the parent class supplies no view.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.fragment_umzzal_list, container, false);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		rootView = null;
		super.onDestroyView();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lifecycleHelper.notifyViewChanged(this);
	}
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	@Override
public void onCreate(Bundle savedInstanceState) {
		// This fragment's notifier is installed while super.onCreate runs, so listeners registered
		// then, including this one, land on it; the previous notifier is restored afterwards. The
		// scroll fields are restored first, ahead of super.onCreate.
		org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.lifecycleHelper);
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
		if(savedInstanceState != null) {
			firstVisibleOffset = savedInstanceState.getInt("lastTopPosition");
			firstVisiblePosition = savedInstanceState.getInt("lastListIndex");
		}
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
	}
	@Override
	public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
		// Runs after onViewCreated notifies the listeners. Both fields are assigned from the
		// fragment_umzzal_list ids before setupListView is called.
		refreshLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.UmzzalListSwipeLayout);
		listView = (ListView) hasViews.findViewById(R.id.UmzzalListView);
		setupListView();
		showVideoInfo();
	}
	
	@Override
public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are read back in onCreate.
		outState.putInt("lastTopPosition", firstVisibleOffset);
		outState.putInt("lastListIndex", firstVisiblePosition);
	}
	@Override
public void setItems(final ArrayList<Umzzal> umzzals, final boolean refresh) {
		// Posted rather than run directly, so calls from the background media query touch views
		// only on the main thread. The update therefore runs later, even when called from the main
		// thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				UmzzalVideoFragment.super.setItems(umzzals, refresh);
			}
		});
	}
	@Override
public void onLoadComplete() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				UmzzalVideoFragment.super.onLoadComplete();
			}
		});
	}
	@Override
public void setInfoVisibility(final int visibility) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				UmzzalVideoFragment.super.setInfoVisibility(visibility);
			}
		});
	}
	@Override
public void showInfo(final String icon, final String title, final String body) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				UmzzalVideoFragment.super.showInfo(icon, title, body);
			}
		});
	}
	@Override
public void clearItems() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				UmzzalVideoFragment.super.clearItems();
			}
		});
	}
	@Override
public void loadVideosFromMediaStore() {
		// The query runs off the main thread. Any throwable is passed to the default uncaught
		// exception handler instead of being lost in the executor.
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
			@Override
			public final void execute() {
				try {
					UmzzalVideoFragment.super.loadVideosFromMediaStore();
				} catch (Throwable e) {
					Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
					handler.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
	
}
