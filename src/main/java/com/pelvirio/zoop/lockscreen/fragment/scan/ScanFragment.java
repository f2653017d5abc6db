/*
 * Subclass of MediaScanDialogFragment that keeps the view returned by the base class for id
 * lookups, carries the scanning flag across saved instance state, and notifies registered view
 * listeners once the view exists. Call order matters: onCreate restores the flag and runs the base
 * setup with this fragment's notifier installed, onCreateView stores the root, onViewCreated fires
 * the notifier, and onDestroyView drops the root so lookups return null.
 */
package com.pelvirio.zoop.lockscreen.fragment.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ScanFragment extends MediaScanDialogFragment implements org.androidannotations.api.view.HasViews
{
    /**
     * Collects listeners registered while it is the active notifier in onCreate; they run once in
     * onViewCreated.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View rootView;
	@Override
    public final void onCreate(Bundle bundle)
    {
        // Use this fragment's notifier while the base class is created, then restore the previous one
        final org.androidannotations.api.view.OnViewChangedNotifier lifecycle = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        // The flag is restored before super.onCreate so the base class sees the saved value; the
        // key must match the one written in onSaveInstanceState.
        if (bundle != null)
        {
            scanning = bundle.getBoolean("isScanning");
        }
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycle);
    }

    @Override
    public final View findViewById(int id)
    {
      // Returns null before onCreateView or after onDestroyView, since rootView is only set
      // between those two calls.
      return rootView == null? null : rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                     ViewGroup viewgroup, Bundle bundle)
    {
          rootView = super.onCreateView(inflater, viewgroup, bundle);
          return this.rootView;
    }

    @Override
    public final void onDestroyView()
    {
          this.rootView = null;
          super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
          super.onViewCreated(view, bundle);
          // Runs after the base class has handled the view, so listeners can resolve ids through
          // findViewById against the stored rootView.
          lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public final void onSaveInstanceState( Bundle bundle)
    {
      super.onSaveInstanceState(bundle);
      // Stored under the same key that onCreate reads back.
      bundle.putBoolean("isScanning", scanning);
    }

  
}
