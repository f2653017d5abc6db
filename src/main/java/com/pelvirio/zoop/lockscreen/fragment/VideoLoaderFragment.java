/*
 * Lists videos from the device media store. loadData starts a loader under a fixed id, and
 * onCreateLoader prepares a MediaLoader and a video cursor loader. onLoadFinished reacts to that
 * id by running its own media store query and handing the converted list to setItems.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.MediaLoader;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.ArrayList;

/**
 * Fragment that loads the videos from the media store.
 */

public class VideoLoaderFragment extends UmzzalListFragment implements
		LoaderManager.LoaderCallbacks {

	private static final String TAG = VideoLoaderFragment.class
			.getSimpleName();

	private MediaLoader mediaHelper = null;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// A finished load under the id from loadData runs loadVideosFromMediaStore rather than
		// reading the delivered data. If mediaHelper was never created, only the loading state is
		// ended.
		if (mediaHelper == null) {
			onLoadComplete();
		} else {
			switch (loader.getId()) {
			case 8757:
				loadVideosFromMediaStore();
				break;
			default:
				break;
			}
		}
	}

	void showVideoInfo() {
		showInfo(
				"drawable://" + R.drawable.info_video,
				getString(R.string.info_video_title),
				getString(R.string.info_video_body));
	}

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
		return VideoLoaderFragment.class;
	}

	@Override
	protected boolean loadData(boolean refresh) {
		if (ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return false;
		}

		if (listView != null) {
			// initLoader reuses an existing loader with this id, so repeated refreshes get its
			// current result again instead of creating a new loader.
			getLoaderManager().initLoader(8757, null, this);

			return true;
		} else {
			return false;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, android.os.Bundle args) {
		Loader<Cursor> loader = null;
		// Any other id returns a null loader.
		switch (id) {
		case 8757:
			if (mediaHelper == null) {
				mediaHelper = new MediaLoader();
			}
			loader = MediaLoader.createVideoLoader(getActivity());
			break;
		}
		return loader;
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	void loadVideosFromMediaStore() {
		if (mediaHelper == null) {
			mediaHelper = new MediaLoader();
		}
		Context activity = getActivity();
		ArrayList<Umzzal> videoList = null;

		// Without an attached activity nothing is queried and setItems receives null. The cursor
		// is closed once it has been converted.
		if (activity != null) {
			Context appContext = activity.getApplicationContext();
			Cursor videoCursor = MediaLoader.queryVideoCursor(appContext,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			videoList = MediaLoader.videosFromCursor(appContext, videoCursor);

			if (videoCursor != null) {
				videoCursor.close();
			}
		}
		setItems(videoList, true);
	}

} // class
