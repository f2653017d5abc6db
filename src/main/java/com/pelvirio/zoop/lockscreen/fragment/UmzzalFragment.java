/*
 * Concrete AndroidAnnotations-style page that shows one Umzzal through the ZoopPlayView built by
 * UmzzalPlayerFragment. onCreate makes this fragment's OnViewChangedNotifier current while
 * super.onCreate runs and restores umzzal, autoPlay and position. onCreateView inflates
 * fragment_umzzal, and onViewCreated fires onViewChanged, which binds the container and calls
 * setup() to add the play view. The builder creates instances that carry arguments.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UmzzalFragment extends UmzzalPlayerFragment implements HasViews,
        OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous notifier is returned here and put back at the end of onCreate, so the swap
        // lasts only through super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState.
            umzzal = savedInstanceState.getParcelable("mUmzzal");

            autoPlay = savedInstanceState.getBoolean("isAutoPlay");
            position = savedInstanceState.getInt("position");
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
        // The layout is inflated only when the superclass supplied no view.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_umzzal, viewGroup, false);
        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Cleared before super.onDestroyView, so lookups during teardown return null.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UmzzalFragmentBuilder builder() {
        return new UmzzalFragmentBuilder();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // container must be bound before setup(), which adds the play view to it.
        container = (RelativeLayout) hasViews.findViewById(R.id.UmzzalFragmentLayout);
        RelativeLayout relativeLayout = container;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    UmzzalFragment.onLayoutClicked();
                }
            });
        }

        // Builds the ZoopPlayView; the item is then bound to it by initPlayView on resume or in
        // init.
        setup();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putParcelable("mUmzzal", umzzal);
        bundle.putBoolean("isAutoPlay", autoPlay);
        bundle.putInt("position", position);
    }

    public static final class UmzzalFragmentBuilder extends
            FragmentBuilder<UmzzalFragmentBuilder, UmzzalPlayerFragment> {
        @Override
        public UmzzalPlayerFragment build() {
            // build() passes the accumulated args to setArguments on a new instance.
            UmzzalFragment fragment = new UmzzalFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
