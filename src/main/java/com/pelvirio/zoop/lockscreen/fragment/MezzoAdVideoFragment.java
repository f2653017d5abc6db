/*
 * Concrete AndroidAnnotations-style fragment that supplies the views and controller for
 * MezzoAdFragment. onCreate installs its own OnViewChangedNotifier, creates a main-thread ad
 * controller and restores saved state. onCreateView inflates the ad layout, and onViewCreated
 * triggers onViewChanged, which binds container and videoPlayer and then calls setup(). Volume and
 * back-press events may arrive on any thread and are replayed on the main looper before they reach
 * the base handlers.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorretec.android.view.ManVideoPlayer;
import com.pelvirio.zoop.lockscreen.ad.mezzo.MainThreadMezzoAdController;
import com.pelvirio.zoop.lockscreen.events.VolumeEvent;
import com.pelvirio.zoop.lockscreen.events.BackPressedEvent;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MezzoAdVideoFragment extends MezzoAdFragment implements HasViews,
        OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;
    /**
     * Bound to the main looper, so posted runnables touch the player on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while super.onCreate runs, so registrations
        // made then go to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // The controller is created before super.onCreate, so adHandler is set before setup() or
        // any lifecycle hook reads it.
        adHandler = MainThreadMezzoAdController.create(getActivity());

        if (savedInstanceState != null) {
            // These keys match onSaveInstanceState; a missing bundle leaves the fields at their
            // defaults.
            umzzal = savedInstanceState.getParcelable("mUmzzal");
            position = savedInstanceState.getInt("position");

            autoPlay = savedInstanceState.getBoolean("isAutoPlay");
        }

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int i) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(i);
    }

    @Override
    public final View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The ad layout is inflated only when the superclass supplied no view.
        if (rootView == null) {
            rootView = layoutInflater.inflate(
                    R.layout.fragment_umzzal_video_ad_mezzo, viewGroup, false);
        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Cleared before super, so findViewById returns null during teardown.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged with this fragment as the view source, after the superclass has
        // handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        container = (RelativeLayout) hasViews.findViewById(R.id.UmzzalFragmentLayout);
        // Binding videoPlayer here is what lets MezzoAdFragment's playback and volume methods act.
        videoPlayer = (ManVideoPlayer) hasViews.findViewById(R.id.ManVideoPlayer);
        RelativeLayout relativeLayout = container;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MezzoAdVideoFragment.onLayoutClicked();
                }
            });
        }

        // This resolves to MezzoAdFragment.setup, which only sets the ad zone, so no ZoopPlayView
        // is added to the container.
        setup();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putParcelable("mUmzzal", umzzal);
        bundle.putInt("position", position);

        bundle.putBoolean("isAutoPlay", autoPlay);
    }

    @Override
    public final void onEvent(final VolumeEvent choice) {
        // On the main thread the event is handled inline; otherwise it is posted, so the base
        // handler always runs on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onEvent(choice);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    MezzoAdVideoFragment.super.onEvent(choice);
                }
            });
        }
    }

    @Override
    public final void onEvent(final BackPressedEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onEvent(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    MezzoAdVideoFragment.super.onEvent(event);
                }
            });
        }
    }

    public static MezzoAdVideoFragmentBuilder builder() {
        return new MezzoAdVideoFragmentBuilder();
    }

    /**
     * build() passes the accumulated args to setArguments on a new instance.
     */
    public static final class MezzoAdVideoFragmentBuilder extends
            FragmentBuilder<MezzoAdVideoFragmentBuilder, MezzoAdFragment> {
        @Override
        public MezzoAdFragment build() {
            MezzoAdVideoFragment fragment = new MezzoAdVideoFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
