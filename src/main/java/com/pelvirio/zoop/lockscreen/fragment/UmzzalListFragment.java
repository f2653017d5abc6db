/*
 * Base for lists of Umzzal items. It builds the list adapter and shows a loading dialog from load
 * request until load finish. When the fragment pauses or a tab is selected, it tells players to
 * stop by posting a STOP PlayStateEvent tagged with the concrete class's simple name.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.activeandroid.util.ReflectionUtils;
import com.pelvirio.zoop.lockscreen.adapter.ObservableListAdapter;
import com.pelvirio.zoop.lockscreen.adapter.UmzzalAdapter;
import com.pelvirio.zoop.lockscreen.adapter.UmzzalAdapterFactory;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.events.TabSelection;
import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.view.lock.UmzzalView;

import de.greenrobot.event.EventBus;

public abstract class UmzzalListFragment extends BaseListFragment<Umzzal>
        implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = UmzzalListFragment.class.getSimpleName();
    SwipeRefreshLayout refreshLayout;
    ListView listView;

    @Override
    public void onPause() {
        postStopEvent();
        DialogHelper.hideProgressDialog(getActivity(), null);
        super.onPause();
    }

    @Override
    protected final ObservableListAdapter<Umzzal> createAdapter() {
        UmzzalAdapter adapter = UmzzalAdapterFactory.create(getActivity());

        // The label is the concrete class's simple name, or null when getUmzzalClass does not
        // return an UmzzalListFragment subclass.
        adapter.label = getFragmentName();
        adapter.spiceManager = spiceManager;
        adapter.mode = UmzzalView.Mode.NORMAL;

        return adapter;
    }

    @Override
    protected final void onLoadRequested() {
        // The dialog is shown in finally, so it appears even if super throws; the exception still
        // propagates.
        try {
            super.onLoadRequested();
        } finally {
            DialogHelper.showLoadingDialog(this);
        }
    }

    @Override
    protected final void onLoadFinished() {
        try {
            super.onLoadFinished();
        } finally {
            // The dialog is hidden in finally, so a failing super cannot leave it on screen.
            DialogHelper.hideLoadingDialog(this);
        }
    }

    public void onEvent(TabSelection tabSelection) {
        postStopEvent();
    }

    private void postStopEvent() {
        String fragmentName = getFragmentName();

        if (fragmentName != null) {
            // The name fills the player-tag slot and the key is null; PlaybackEventFragment stops
            // only pages whose tag equals this name.
            EventBus.getDefault().post(new PlayStateEvent(fragmentName, null, PlayStateEvent.State.STOP));
        }
    }

    private String getFragmentName() {
        Class<? extends UmzzalListFragment> clazz = getUmzzalClass();

        // For example, GifListFragment gives "GifListFragment"; a class outside the hierarchy
        // gives null, which suppresses the stop event.
        if (!ReflectionUtils.isSubclassOf(clazz, UmzzalListFragment.class)) {
            return null;
        }

        return clazz.getSimpleName();
    }

    protected abstract Class<? extends UmzzalListFragment> getUmzzalClass();
}
