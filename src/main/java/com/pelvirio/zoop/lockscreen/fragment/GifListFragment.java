/*
 * Lists images from the device's external MediaStore in a swipe-refreshable list. loadData starts
 * a loader through the support LoaderManager, and onCreateLoader builds a CursorLoader from
 * MediaLoader. When onLoadFinished arrives, loadGifs runs its own query, turns the rows into
 * Umzzal items and hands them to setItems. mediaLoader only marks that a loader was created here
 * or that loadGifs has run.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.MediaLoader;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.ArrayList;

public class GifListFragment extends UmzzalListFragment implements LoaderManager.LoaderCallbacks {
    private static final String TAG = GifListFragment.class.getSimpleName();
    /**
     * onCreateLoader and onLoadFinished act only on this id; any other id gives a null loader in
     * onCreateLoader and no action in onLoadFinished.
     */
    private static final int MEDIA_LOADER_ID = 8756;

    private MediaLoader mediaLoader;

    @Override
    public final Loader<Cursor> onCreateLoader(int i, android.os.Bundle args) {
        CursorLoader loader;
        switch (i) {
            case MEDIA_LOADER_ID:
                // Creating the instance marks that this fragment started the load, which
                // onLoadFinished checks before fetching anything.
                if (mediaLoader == null) {
                    mediaLoader = new MediaLoader();
                }

                loader = MediaLoader.createImageLoader(getActivity());
                break;
            default:
                loader = null;
        }

        return loader;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // If no loader was created by this fragment, the load is reported complete without
        // fetching images.
        if (mediaLoader == null) {
            onLoadComplete();
            return;
        }

        int loaderId = loader.getId();
        switch (loaderId) {
            case MEDIA_LOADER_ID:
                // The loader's cursor in data is not read here; loadGifs issues a fresh query
                // instead.
                loadGifs();
                break;
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final void onRefresh() {
    }

    final void showGifInfo() {
        showInfo("drawable://" + R.drawable.info_gif, getString(R.string.info_gif_title),
                getString(R.string.info_gif_body));
    }

    @Override
    protected final AbsListView getListView() {
        return listView;
    }

    @Override
    protected final SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected final Class<? extends UmzzalListFragment> getUmzzalClass() {
        return GifListFragment.class;
    }

    @Override
    protected final boolean loadData(boolean reload) {
        boolean success = false;

        // initLoader runs only when ensurePermission returns false and the list view is bound, and
        // only then is true returned. initLoader reuses an existing loader that has the same id.
        if (!ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && listView != null) {
            getLoaderManager().initLoader(MEDIA_LOADER_ID, null, this);
            success = true;
        }

        return success;
    }

    void loadGifs() {
        if (mediaLoader == null) {
            mediaLoader = new MediaLoader();
        }

        ArrayList<Umzzal> umzzals = null;
        Context context = getActivity();

        // With no activity attached, null is passed to setItems.
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = MediaLoader.queryImageCursor(applicationContext, mediaUri);

            umzzals = MediaLoader.imagesFromCursor(applicationContext, cursor);
            // The cursor is closed right after conversion, so the items must be fully read from it
            // before this point.
            if (cursor != null) {
                cursor.close();
            }
        }

        setItems(umzzals, true);
    }
}
