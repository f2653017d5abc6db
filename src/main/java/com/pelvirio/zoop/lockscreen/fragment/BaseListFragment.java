/*
 * Implements a swipe-to-refresh, endlessly scrolling list of Parcelable items; the concrete list
 * view, refresh layout, adapter and data loading come from subclasses. setupListView must run once
 * both views exist: it wraps the subclass adapter in a fade-in decorator, hooks scrolling and
 * refresh, and lays a hidden InfoView over the content. Loads go through requestLoad, which calls
 * loadData and finishes at once through onLoadComplete when loadData reports nothing pending;
 * setItems also ends in onLoadComplete. The adapter's items and scroll position are kept in the
 * saved-state bundle and are put back in onResume when the list is empty.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvirio.zoop.lockscreen.adapter.ObservableListAdapter;
import com.pelvirio.zoop.lockscreen.util.EndlessScrollListener;
import com.pelvirio.zoop.lockscreen.view.lock.InfoView;
import com.pelvirio.zoop.lockscreen.view.lock.InfoView_;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T extends Parcelable> extends
		BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Base of all three bundle keys; Position and Offset are appended for the scroll state, e.g.
	 * "BaseListFragmentmSavedListPosition".
	 */
	private static final String SAVED_LIST_KEY = 
			BaseListFragment.class.getSimpleName() + "mSavedList";

	private static final String LIST_TAG =
			BaseListFragment.class.getSimpleName();

	ArrayList<T> items;
	private AbsListView.OnScrollListener scrollListener;

	/**
	 * Adapter index of the first visible row and that row's top edge in pixels. Both are captured
	 * in onSaveInstanceState and replayed through setSelectionFromTop in onResume.
	 */
	int firstVisiblePosition;
	int firstVisibleOffset;
	InfoView infoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing list leaves items null, and missing ints read as 0, so the list then restores
		// to its top.
		if (savedInstanceState != null) {
			items = savedInstanceState.getParcelableArrayList(SAVED_LIST_KEY);
			firstVisiblePosition = savedInstanceState.getInt(SAVED_LIST_KEY + "Position");
			firstVisibleOffset = savedInstanceState.getInt(SAVED_LIST_KEY + "Offset");
		}
		super.onCreate(savedInstanceState);
	}

	
	/**
	 * Throws NullPointerException when either subclass view is missing, so call this only after
	 * both exist.
	 */
	final void setupListView() {

		AbsListView absListView = getListView();

		SwipeRefreshLayout refreshLayout = getRefreshLayout();
		
		if (absListView == null) {
			throw new NullPointerException("AbsListView may not be null.");
		}
		
		if (refreshLayout == null) {
			throw new NullPointerException("SwipeRefreshLayout may not be null.");
		}
		
		absListView.setOnScrollListener(new ListLoadMoreListener());
		
		AbsListView listView = getListView();
		
		if (listView != null) {
			
			ObservableListAdapter<T> adapter = createAdapter();
			
			// The fade-in decorator sits between the list and the subclass adapter, which is why
			// getItemAdapter has to unwrap it.
			com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrapperAdapter = 
					new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
			
			wrapperAdapter.setAbsListView(listView);
			
			// ListView and GridView receive the adapter through their own setAdapter. Any other
			// AbsListView needs Honeycomb or later for the generic setter; on earlier versions
			// this throws IllegalStateException.
			if (listView instanceof ListView) {

				((ListView) listView).setAdapter(wrapperAdapter);
			}else if (listView instanceof GridView) {

				((GridView) listView).setAdapter(wrapperAdapter);
			}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				
				listView.setAdapter(wrapperAdapter);
			}else {
				throw new IllegalStateException("can not set appropriate adapter.");

			}
		}
		
		refreshLayout.setOnRefreshListener(this);
		
		View view = getView();
		// The InfoView is stretched over the whole root, brought to the front and kept hidden
		// until onLoadComplete finds the list empty. A root that is not a ViewGroup gets no
		// InfoView, which turns showInfo and setInfoVisibility into no-ops.
		if (view != null && view instanceof ViewGroup) {
			
			infoView = InfoView_.create(getActivity());
			
			ViewGroup parent = (ViewGroup) view;
			
			parent.addView(infoView,FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			
			infoView.bringToFront();
			
			infoView.setVisibility(View.GONE);

		}
	}
	
	/**
	 * NewApi is suppressed for the setSelectionFromTop calls below.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();

		AbsListView absListView = getListView();
		
		if (absListView == null) {
			return;
		}

		// A list that already holds rows is left alone, so its current scroll position stays.
		if (absListView.getCount() > 0) {

			// list already has contents
			// just keep scroll position
			return;
		}
		
		// With nothing saved, an empty list triggers a first, non-clearing load. Otherwise the
		// saved items refill the adapter and the saved row and offset are reapplied.
		if (items == null || items.size() <= 0) {
			// no saved items.
			
			if (absListView.getCount() <= 0) {
				// load new content

				requestLoad(false);
				
				return;
			}
		}else {
			// has saved items.
			ObservableListAdapter<T> adapter = getItemAdapter();
			adapter.addAll(items);
			
			int firstPosition = firstVisiblePosition;
			int firstOffset = firstVisibleOffset;
			
			AbsListView listView = getListView();
			
			if (listView != null) {
			
				if (listView instanceof ListView) {

					((ListView) listView).setSelectionFromTop(firstPosition, firstOffset);
					
				} else if (listView instanceof GridView) {

					((GridView) listView).setSelectionFromTop(firstPosition, firstOffset);
					
				} else {
					// Only ListView and GridView can have their scroll position restored here.
					throw new IllegalStateException("absListView is not ListView or GridView");
					
				}
				
			}

		}

		
	}
	
	@Override
	public void onRefresh() {
		
		// Clears the visible rows before a forced reload. Without an adapter there is nothing to
		// reload, so completion runs at once to stop the spinner.
		ObservableListAdapter<T> adapter = getItemAdapter();
		
		if (adapter == null) {
			onLoadComplete();
		}else {
			
			adapter.clear();
			
			requestLoad(true);
		}
	}
	
	protected abstract boolean loadData(boolean forceClear);
	protected abstract AbsListView getListView();
	protected abstract SwipeRefreshLayout getRefreshLayout();
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		AbsListView listView = getListView();
		
		if (listView == null) {
			return;
		}
		
		ObservableListAdapter<T> adapter = getItemAdapter();
		
		if (adapter == null) {
			return;
		}
		
		{
			// The offset is the first child's top, or 0 when no child is laid out; e.g. a row
			// scrolled 40 pixels above the list's top gives -40.
			firstVisiblePosition = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(0);
			firstVisibleOffset = (view == null) ? 0 : view.getTop();
		}
		
		List<T> adapterItems = adapter.getItems();
		ArrayList<T> savedItems;
		// An ArrayList from the adapter is stored as is. Any other List is copied element by
		// element, because the bundle accepts only ArrayList.
		if (adapterItems == null) {
			savedItems = null;
		} else if (adapterItems instanceof ArrayList) {
			savedItems = (ArrayList<T>) adapterItems;
		} else {
			savedItems = new ArrayList<>();
			for (int i = 0; i < adapterItems.size(); i++) {
				savedItems.add(adapterItems.get(i));
			}
		}
		items = savedItems;
		outState.putParcelableArrayList(SAVED_LIST_KEY, items);
		outState.putInt(SAVED_LIST_KEY + "Position", firstVisiblePosition);
		outState.putInt(SAVED_LIST_KEY + "Offset", firstVisibleOffset);
		
	}
	
	/**
	 * Adds paging on top of EndlessScrollListener and passes every scroll callback on to
	 * scrollListener when one is set. The forwarding sits in finally, so it still runs if the base
	 * handling throws.
	 */
	protected final class ListLoadMoreListener extends EndlessScrollListener {

		
		@Override
		public final void onScrollStateChanged(AbsListView view, int scrollState) {
			
			try {
				
				super.onScrollStateChanged(view, scrollState);
				
			} finally {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}
		}
		
		@Override
		public final void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			try {
				
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				
			} finally {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		}
		
		@Override
		public final void onLoadMore(int loadedPage) {
			
			final ObservableListAdapter<T> adapter = getItemAdapter();
			
			// Paging is considered only once the adapter has rows, and canLoadMore, which returns
			// false by default, must allow the page.
			if (adapter != null && adapter.getCount() > 0) {

				if (canLoadMore(loadedPage)) {
					requestLoad(false);
				}
				
			}
		}
	}
	
	
	protected boolean canLoadMore(int loadedCount){
		return false; 
	}
	
	/**
	 * Returns loadData's answer; false means no load is pending, so completion runs right away.
	 * onLoadRequested follows in both cases, after any immediate completion.
	 */
	protected final boolean requestLoad(boolean forceClear) {
	
		boolean loadData = loadData(forceClear);
		if (!loadData) {
			onLoadComplete();
		}
		onLoadRequested();
		return loadData;
	}
	
	protected void onLoadRequested(){
		
	}
	
	protected void onLoadFinished(){
		
	}
	
	/**
	 * Stops the refresh spinner if it is spinning and shows the info view only when an existing
	 * list has no rows, hiding it otherwise. The onLoadFinished hook runs last.
	 */
	protected void onLoadComplete(){
		
		SwipeRefreshLayout refreshLayout = getRefreshLayout();

		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		
		AbsListView listView = getListView();
		
		if (listView  != null && listView.getCount() <= 0) {
			setInfoVisibility(View.VISIBLE);
			
		}else {
			setInfoVisibility(View.GONE);
		}
		
		onLoadFinished();

	}
	
	
	protected abstract ObservableListAdapter<T> createAdapter();
	


	/**
	 * Peels off a HeaderViewListAdapter, then the animation decorator, and returns the
	 * ObservableListAdapter underneath. Returns null when there is no list, no adapter, or some
	 * other adapter type underneath.
	 */
	protected final ObservableListAdapter<T> getItemAdapter() {
		
		ObservableListAdapter<T> adapter = null;

		final AbsListView absListView = getListView();
		
		if (absListView == null) {
			return null;
		}
		
		ListAdapter listAdapter = absListView.getAdapter();
		
		if (listAdapter == null) {
			return null;
		}
		
		if (listAdapter instanceof HeaderViewListAdapter) {
			
			HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) listAdapter;
			
			listAdapter = wrapperAdapter.getWrappedAdapter();
			
		}
		
		
		
		if (listAdapter instanceof com.nhaarman.listviewanimations.BaseAdapterDecorator) {
			
			com.nhaarman.listviewanimations.BaseAdapterDecorator wrapperAdapter = (com.nhaarman.listviewanimations.BaseAdapterDecorator) listAdapter;
			
			listAdapter = wrapperAdapter.getDecoratedBaseAdapter();
		}
		
		
		if (listAdapter instanceof ObservableListAdapter) {
			adapter = (ObservableListAdapter<T>) listAdapter;
		}
		
		return adapter;
		
	}
	
	
	/**
	 * clearPrivious empties the adapter first. Null or empty items add nothing, and completion
	 * runs either way, so the spinner and info view always update.
	 */
	protected void setItems(ArrayList<T> items, boolean clearPrivious){
		
		ObservableListAdapter<T> itemAdapter = getItemAdapter();
		
		if (clearPrivious && itemAdapter != null) {
			itemAdapter.clear();
		}
		
		
		if (items != null && items.size() > 0 && itemAdapter != null) {
			itemAdapter.addAll(items);
			onLoadComplete();
		}else {					
			onLoadComplete();
		}
	}
	
	void clearItems() {
		ObservableListAdapter<T> itemAdapter = getItemAdapter();
		
		if (itemAdapter != null) {
			itemAdapter.clear();
		}
		
	}
	
	/**
	 * Copies the image URL and texts into the info view and redraws it. This does nothing until
	 * setupListView has created the view.
	 */
	protected void showInfo(String imageUrl, String title, String body){
		if (infoView != null) {
			InfoView view = infoView;
			view.imageUrl = imageUrl;
			view.title = title;
			view.body = body;
			view.updateContent();
		}
	}
	
	protected void setInfoVisibility(int visibility){
		// Skips setVisibility when the view already has the requested state.
		if (infoView != null && infoView.getVisibility() != visibility) {
			infoView.setVisibility(visibility);
		}
	}
	
}
