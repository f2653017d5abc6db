package com.pelvirio.zoop.lockscreen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.adapter.UmzzalFragmentPagerAdapter;
import com.pelvirio.zoop.lockscreen.events.LockActionEvent;
import com.pelvirio.zoop.lockscreen.events.AutoSwipeTickEvent;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.view.lock.DebugViewPager;
import com.pelvirio.zoop.lockscreen.wine.R;

/** LockScreenPagerFragment with its views: the pager, and the bar shown when there is no umzzal. */
public final class GalleryFragment_ extends LockScreenPagerFragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = inflater.getContext();
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        FrameLayout root = new FrameLayout(context);
        pager = new DebugViewPager(context);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(R.string.info_umzzal_title);
        bottomBar.addView(text);
        bottomBar.setVisibility(View.GONE);
        root.addView(bottomBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager.setAdapter(new UmzzalFragmentPagerAdapter(getChildFragmentManager()));
        loadAndUpdateUmzzal(false, true);
    }

    @Override
    public void onDestroyView() {
        pager = null;
        bottomBar = null;
        super.onDestroyView();
    }

    // events posted from other threads (the auto-swipe timer, the umzzal service, the ad) run on the UI thread
    @Override
    public void onEvent(final AutoSwipeTickEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    GalleryFragment_.super.onEvent(event);
                }
            }
        });
    }

    @Override
    public void onEvent(final UmzzalServiceEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    GalleryFragment_.super.onEvent(event);
                }
            }
        });
    }

    @Override
    public void onEvent(final LockActionEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    GalleryFragment_.super.onEvent(event);
                }
            }
        });
    }
}
