/*
 * Shows a loading dialog whose view is found and animated through the AndroidAnnotations
 * view-change notifier. onCreate registers this fragment with its own notifier. onCreateView keeps
 * the superclass view or inflates the loading layout. onViewCreated then fires the notifier, which
 * calls onViewChanged to find the loading view and start its animation.
 */
package com.pelvirio.zoop.lockscreen.fragment.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirio.zoop.lockscreen.view.play.ZoopLoadingView;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingDialogFragment extends BaseLoadingDialogFragment implements HasViews, OnViewChangedListener {

	private View contentView;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This notifier is swapped in during super.onCreate so the listener registration lands on
		// it, and the previous notifier is restored afterward.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Searches only the content view, so lookups return null before onCreateView and after
		// onDestroyView.
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		// The loading layout is inflated only when the superclass supplies no view.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_dialog_loading, container, false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Cleared so findViewById stops reaching the destroyed hierarchy.
		contentView = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fired only once the view exists, so lookups in onViewChanged can find it.
		onViewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Binds the inherited loadingView field from the current layout and starts its animation
		// immediately.
		this.loadingView = (ZoopLoadingView) hasViews.findViewById(R.id.DialogLoadingViewLoading);
		this.loadingView.startAnimation();
	}
}
