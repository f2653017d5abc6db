/*
 * Shows a list of events fetched over the network in a ListView wrapped in an alpha fade-in
 * adapter. onResume requests the list only while it is empty, and shows a loading dialog that the
 * callback's onRequestFinished closes. The callback hands the events to the adapter and saves the
 * last event title. When scrollPending is set, it also animates the item at bannerIndex once.
 * listView, bannerIndex and scrollPending are filled in by EventActivity_ from the layout and the
 * intent extras.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.view.View;
import android.widget.ListView;

import com.pelvirio.zoop.lockscreen.adapter.EventAdapter;
import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.model.Event;
import com.pelvirio.zoop.lockscreen.model.EventList;
import com.pelvirio.zoop.lockscreen.network.callback.BaseRequestListener;
import com.pelvirio.zoop.lockscreen.network.request.RequestLauncher;
import com.pelvirio.zoop.lockscreen.util.Analytics;

import java.util.ArrayList;

public class EventActivity extends BaseActivity {
    ListView listView;

    /**
     * Position of the item to animate after loading, read from the "mBannerIndex" extra or from
     * saved state.
     */
    int bannerIndex;
    /** true : not shown yet, false : already shown */
    boolean scrollPending = false;

    @Override
    final String getActivityName() {
        return EventActivity.class.getSimpleName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackCurrentScreen(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty list means data is already loaded, so coming back to the screen does not
        // fetch again. listView must be bound before this runs.
        if (listView.getCount() > 0) {
            return;
        }
        DialogHelper.showLoadingDialog(EventActivity.this);
        RequestLauncher.executeEventList(spiceManager, new EventListCallback());
    }

    // adapter wrapped by the list's animation adapter, created when missing
    private EventAdapter getEventAdapter() {
        if (listView == null) {
            return null;
        }

        // Expects the list's adapter to be the AlphaInAnimationAdapter set by createAdapter. Any
        // other adapter type makes this cast throw.
        final com.nhaarman.listviewanimations.BaseAdapterDecorator animationAdapter
                = (com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter) listView.getAdapter();
        if (animationAdapter == null) {
            return createAdapter();
        }
        EventAdapter adapter = (EventAdapter) animationAdapter.getDecoratedBaseAdapter();
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    /**
     * Wraps a new EventAdapter in a fade-in adapter and replaces whatever the list held before.
     * The animation adapter is given the list so it can animate that list's rows.
     */
    final EventAdapter createAdapter() {
        if (listView == null) {
            return null;
        }

        final EventAdapter adapter = new EventAdapter(EventActivity.this);
        final com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter
                = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);
        return adapter;
    }

    private class EventListCallback extends BaseRequestListener {

        public EventListCallback() {
            super(EventList.class, EventListCallback.class.getSimpleName());
        }

        @Override
        public void onRequestFinished() {
            // The finally block closes the loading dialog even when the parent's onRequestFinished
            // throws.
            try {
                super.onRequestFinished();
            } finally {
                DialogHelper.hideLoadingDialog(EventActivity.this);
            }
        }

        @Override
        public void onResult(Object resultObject) {
            final EventList eventList = (EventList) resultObject;
            final ArrayList<Event> events = eventList.getEv();
            // An empty or missing result leaves the current rows in place and saves no title.
            if (events == null || events.size() == 0) {
                return;
            }

            EventAdapter adapter = getEventAdapter();
            if (adapter == null) {
                return;
            }

            adapter.setEvents(events);
            eventList.saveLastEventTitle(EventActivity.this);

            // Exceptions from the highlight step are swallowed, and the events are already in the
            // adapter at this point.
            try {
                // The flag is cleared before the work starts, so the highlight runs at most once
                // per request of it. Example: with 5 items, bannerIndex 2 proceeds while
                // bannerIndex 5 is skipped.
                if (scrollPending && bannerIndex >= 0 && bannerIndex < adapter.getCount()) {
                    scrollPending = false;
                    // The item id is the key stored in the adapter's shownIds set.
                    final long value = adapter.getItemId(bannerIndex);
                    // skip if already shown in the scrolling
                    if (adapter.shownIds.contains(value)) {
                        return;
                    }

                    final boolean isShown = adapter.shownIds.contains(value);
                    View view = adapter.getViewAt(bannerIndex);
                    if (view != null) {
                        adapter.animateView(view);
                    }
                    if (view == null && isShown) {
                        adapter.shownIds.remove(value);
                    } else if (view == null) {
                        adapter.shownIds.add(value);
                    }
                }
            } catch(Exception e) {
                // ignore
            }
        }
    }
}
