/*
 * Shows posts for a tag as Umzzal items, fetched through RoboSpice requests. A SelectedTagEvent
 * starts a refreshing request for that tag and records it in currentTagName, which loadData reuses
 * for pull-to-refresh and paging. An EventSearchTags event sends a multi-tag request only when the
 * tag set differs from currentTags. Each request carries a PostListCallback that converts the
 * returned posts, reusing database copies where they exist, and then either replaces or appends to
 * the list.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.Manifest;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.pelvirio.zoop.lockscreen.events.SelectedTagEvent;
import com.pelvirio.zoop.lockscreen.events.EventSearchTags;
import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.PostList;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.network.callback.BaseRequestListener;
import com.pelvirio.zoop.lockscreen.network.request.RecentTagPostListRequest;
import com.pelvirio.zoop.lockscreen.network.request.RequestLauncher;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.ArrayList;

public class TagPostListFragment extends UmzzalListFragment {
	
	private static final String TAG = TagPostListFragment.class.getSimpleName();
	
	ArrayList<String> currentTags;
	String currentTagName;
	
	void showSearchInfo() {
		showInfo("drawable://" + R.drawable.info_search,
				getString(R.string.info_search_title), null);
	} // showSearchInfo()
	
	@Override
	protected AbsListView getListView() {
		return listView;
	}
	
	@Override
	protected SwipeRefreshLayout getRefreshLayout() {
		return refreshLayout;
	} // getRefreshLayout()
	
	@Override
	protected Class<? extends UmzzalListFragment> getUmzzalClass() {
		return TagPostListFragment.class;
	}
	
	@Override
	protected boolean loadData(boolean refresh) {
		if(ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			return false;
		
		if(listView != null) {
			return requestTagPosts(refresh, currentTagName);
		}
		return false;
	}
	
	@Override
	protected boolean canLoadMore(int totalCount) {
		// Paging continues only while the item count is a multiple of ten. For example, 20 items
		// allows another page, 23 does not, and 0 also yields true.
		return (totalCount % 10 == 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Any progress dialog still showing is dismissed when the fragment resumes.
		DialogHelper.hideProgressDialog(getActivity(), null);
	} // onResume()
	
	public void onEvent(EventSearchTags event) {
		ArrayList<String> tags = event.tagList;
		if(event == null || tags == null || tags.size() <= 0)
			return;
		// Results of the tag-set request replace the list. currentTagName is not changed here, so
		// a later loadData still pages the last single tag.
		if(isTagListChanged(tags) && tags != null && tags.size() > 0) {
			currentTags = tags;
			PostListCallback callback = new PostListCallback(true);
			RecentTagPostListRequest request = new RecentTagPostListRequest(tags);
			spiceManager.execute(request, request.buildCacheKey(), -1L, callback);
		}
	} // onEvent()
	
	public void onEvent(SelectedTagEvent event) {
		if(event == null || listView == null)
			return;
		if(event.tag == null || event.tag.isEmpty()) {
			clearItems();
		} else {
			requestTagPosts(true, event.tag);
		}
	} // onEvent()
	
	/** check to see if one or more tags in the list has changed */
	private boolean isTagListChanged(ArrayList<String> newTags) {
		// Order does not matter, and sizes are compared first. With currentTags [a, b], a new list
		// [b, a] gives false and [a, c] gives true. A new list [a, a] also gives false, because
		// each entry is found. Null or empty entries in the new list never count as a change.
		if(newTags == null)
			return false; // should be already checked at caller-method
		int size = newTags.size();
		if(size <= 0)
			return false;
		if(currentTags == null)
			return true;
		
		if(size != currentTags.size()) {
			return true;
		}
		for(String tag : newTags) {
			if(tag != null && !tag.isEmpty() && !currentTags.contains(tag)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean requestTagPosts(boolean isRefresh, String tagName) {
		if(tagName == null || tagName.isEmpty())
			return false;
		
		// when paging, continue after the last post currently in the list
		String lastPostId = null;
		// On a refresh, lastPostId stays null. Otherwise the id of the last list item's post is
		// passed so the next page starts after it. An empty list or an item without a post also
		// leaves it null.
		if(!isRefresh && listView != null) {
			int lastIndex = listView.getCount() - 1;
			if(lastIndex >= 0) {
				Umzzal lastUmzzal = (Umzzal) listView.getItemAtPosition(lastIndex);
				if(lastUmzzal != null) {
					Post post = lastUmzzal.post;
					lastPostId = post == null ? null : post.getPostId();
				}
			}
		}
		
		// Stored before the request is launched. The returned true means the request was handed
		// off, not that it succeeded.
		currentTagName = tagName;
		RequestLauncher.executeTagPostList(isRefresh, spiceManager, tagName, lastPostId, new PostListCallback(isRefresh));
		
		return true;
	}
	
	void convertPostsToUmzzals(ArrayList<Post> postList, boolean isRefresh) {
		if(postList == null || postList.size() <= 0) {
			onLoadComplete();
			return;
		}
		ArrayList<Umzzal> umzzalList = new ArrayList<Umzzal>();
		long addedTime = System.currentTimeMillis();
		Umzzal umzzal = null;
		for(Post post : postList) {
			if(post == null)
				continue;
			try {
				// A post already saved in the database is reused with its stored state; otherwise
				// a new Umzzal is built, and all new ones from one batch share the same addedTime.
				// A post whose conversion throws is left out.
				umzzal = Umzzal.loadFromDB(post.getPostId());
				if(umzzal == null)
					umzzal = new Umzzal(post, addedTime);
				new StringBuilder().append("convertPostToUmzzal(), umzzal.getLog() : ").append(umzzal.getLog());
				umzzalList.add(umzzal);
			} catch(Exception e) {
			}
		}
		// If every post was skipped, onLoadComplete is still called, just as for an empty
		// response.
		if(umzzalList.size() > 0) {
			setItems(umzzalList, isRefresh);
		} else {
			onLoadComplete();
		}
	} // convertPostsToUmzzals()
	
	class PostListCallback extends BaseRequestListener {
		
		/**
		 * Captured per request, so a page result still appends and a refresh result still
		 * replaces, whatever was requested afterwards.
		 */
		private final boolean refresh;
		
		public PostListCallback(boolean refresh) {
			super(PostList.class, PostListCallback.class.getSimpleName());
			this.refresh = refresh;
		}
		
		@Override
		public void onResult(Object result) {
			// The result is cast to PostList and its post list passed on. A null or empty list
			// ends loading without touching the items.
			PostList postList = (PostList) result;
			TagPostListFragment.this.convertPostsToUmzzals(postList.getPl(), refresh);
		} // onResult()
		
		@Override
		public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
			// Loading is ended before the base listener handles the failure.
			TagPostListFragment.this.onLoadComplete();
			super.onRequestFailure(spiceException);
		}
		
	}
	
}
