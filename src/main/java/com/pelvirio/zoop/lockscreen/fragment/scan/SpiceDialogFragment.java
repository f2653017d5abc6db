/*
 * Dialog fragment whose dialog can come from an injected DialogProvider, with a RoboSpice
 * SpiceManager started in onStart and asked to stop in onStop. onDestroyView releases the
 * provider's dialog and drops the provider, so later dialogs are built by the default
 * DialogFragment path.
 */
package com.pelvirio.zoop.lockscreen.fragment.scan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelvirio.zoop.lockscreen.service.NetworkSpiceService;
import com.octo.android.robospice.SpiceManager;

public class SpiceDialogFragment extends DialogFragment {

	public interface DialogProvider
	{
		Dialog createDialog();
		void releaseDialog();
	}
	
	/**
	 * Package-private and set from outside; while it is null, onCreateDialog uses the default
	 * dialog.
	 */
	DialogProvider dialogProvider;
	private SpiceManager spiceManager = new SpiceManager(NetworkSpiceService.class);		
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (dialogProvider != null)
		{
			return dialogProvider.createDialog();
		}
		else
			return super.onCreateDialog(savedInstanceState); 
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Guards against starting the manager twice across repeated onStart calls.
		if (!spiceManager.isStarted())
		{
			spiceManager.start(getActivity());
		}
	}

	@Override	
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		if (dialogProvider != null)
		{
			dialogProvider.releaseDialog();
			dialogProvider = null;
		}
	}
}
