/*
 * Subclass of TagPostListFragment that binds its views, saves and restores its list state, and
 * moves work onto the right thread. onCreate restores scroll position and tag fields from the
 * saved Bundle before the base onCreate runs, with this fragment's OnViewChangedNotifier swapped
 * in meanwhile. onViewCreated fires that notifier, so onViewChanged looks up the list and refresh
 * layout and runs the base setup. The UI overrides post the base call to the main looper, and
 * convertPostsToUmzzals runs the base conversion on BackgroundExecutor.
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

import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class TagPostListFragment_ extends TagPostListFragment implements HasViews, OnViewChangedListener {

	/**
	 * build creates this subclass rather than the plain base class, so the view binding and thread
	 * routing below apply, and it hands on the builder's args Bundle.
	 */
	public final static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TagPostListFragment>
	{
		@Override
		public TagPostListFragment build() {
			TagPostListFragment_ fragment = new TagPostListFragment_();
			fragment.setArguments(args);
			return fragment;
		}
	}

	private View contentView;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper when the object is constructed, so anything posted from any thread
	 * runs on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The listener is registered while this fragment's notifier is current, so it attaches to
		// onViewChangedNotifier; putting the previous notifier back afterwards leaves the shared
		// current notifier as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Restored before super.onCreate so the base sees the saved scroll position and tags; the
		// keys match those written in onSaveInstanceState.
		if (savedInstanceState != null)
		{
			firstVisibleOffset = savedInstanceState.getInt("lastTopPosition");
			firstVisiblePosition = savedInstanceState.getInt("lastListIndex");
			currentTagName = savedInstanceState.getString("mTagName");
			currentTags = savedInstanceState.getStringArrayList("mTagList");
		}
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id)
	{
		// Lookups before onCreateView or after onDestroyView return null instead of throwing.
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A view from the base wins; otherwise fragment_umzzal_list is inflated without attaching
		// it to the container, which the fragment manager does itself.
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null)
		{
			contentView = inflater.inflate(R.layout.fragment_umzzal_list, container, false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView()
	{
		// Cleared before the base call so findViewById cannot reach the torn-down view.
		contentView = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// onViewChanged runs only after the base has handled the view.
		onViewChangedNotifier.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder()
	{
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		listView = (ListView) hasViews.findViewById(R.id.UmzzalListView);
		refreshLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.UmzzalListSwipeLayout);
		// Both fields are assigned before setupListView and showSearchInfo run, so those calls can
		// use them.
		setupListView();
		showSearchInfo();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("lastTopPosition", firstVisibleOffset);
		outState.putInt("lastListIndex", firstVisiblePosition);
		outState.putString("mTagName", currentTagName);
		outState.putStringArrayList("mTagList", currentTags);
	}

	// The following overrides run the base implementation on the main thread.
	@Override
	public void clearItems()
	{
		// The base call runs on a later main-loop turn, not before clearItems returns; calls made
		// in sequence still run in the order they were posted.
		mainHandler.post(new Runnable() {
            public void run() {
            	TagPostListFragment_.super.clearItems();                
            }
		});
	}
	
	@Override
	public void onLoadComplete()
	{
		mainHandler.post(new Runnable() {
			public void run() {
				TagPostListFragment_.super.onLoadComplete();                
			}
		});
	}
	
	@Override
	public void setInfoVisibility(final int visibility)
	{
		mainHandler.post(new Runnable() {
			public void run() {
				TagPostListFragment_.super.setInfoVisibility(visibility);                
			}
		});
	}
	
	@Override
	public void showInfo(final String title, final String subtitle, final String desc)
	{
		mainHandler.post(new Runnable() {
			public void run() {
				TagPostListFragment_.super.showInfo(title, subtitle, desc);                
			}
		});		
	}
	
	@Override
	public void setItems(final ArrayList<Umzzal> newItems, final boolean notifyEvent)
	{
		// The same list object is passed to the base when the post runs, so changes the caller
		// makes to it before then are what the base sees.
		mainHandler.post(new Runnable() {
			public void run() {
				TagPostListFragment_.super.setItems(newItems, notifyEvent);                
			}
		});
	}
	
	@Override
	public void convertPostsToUmzzals(final ArrayList<Post> posts, final boolean notifyEvent)
	{
		// The base conversion runs off the UI thread; any Throwable it throws is passed to the
		// default uncaught-exception handler instead of being lost inside the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					TagPostListFragment_.super.convertPostsToUmzzals(posts, notifyEvent);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
