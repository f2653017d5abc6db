/*
 * Gives fragments a shared base. Each instance owns a RoboSpice request manager, which is started
 * in onStart and asked to stop in onStop. Each instance is also registered on the default EventBus
 * while its view exists, from onCreateView to onDestroyView. Subclasses reach the host activity's
 * preferences and permission flow through package-private helpers, which require the host to be a
 * BaseActivity.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import de.greenrobot.event.EventBus;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirio.zoop.lockscreen.activity.BaseActivity;
import com.pelvirio.zoop.lockscreen.activity.PermissionActivity;
import com.pelvirio.zoop.lockscreen.events.RequestKeyEvent;
import com.pelvirio.zoop.lockscreen.service.NetworkSpiceService;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.octo.android.robospice.SpiceManager;

public class BaseFragment extends Fragment {

	private static final String TAG = BaseFragment.class.getSimpleName();

	/**
	 * One manager per fragment instance, bound to NetworkSpiceService and started and stopped with
	 * the fragment's visible lifecycle below.
	 */
	SpiceManager spiceManager = 
			new SpiceManager(NetworkSpiceService.class);
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The check keeps a recreated view from registering the same fragment twice, which the
		// default EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		return view;
	}
	
	@Override
	public void onStart() {
	
		super.onStart();
		
		if (!spiceManager.isStarted()) {
			spiceManager.start(getActivity());
		}

	}
	
	@Override
	public void onStop() {
		
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		
		super.onStop();
		
	}
	
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEvent(RequestKeyEvent requestKey) {
		new StringBuilder("onBaseFragmentRequestKeyLoaded(), requestKey :").append(requestKey.requestKey);
	}
	
	/**
	 * Returns null once the fragment is detached. A host that is not a BaseActivity makes the cast
	 * throw ClassCastException.
	 */
	private BaseActivity getBaseActivity() {
		FragmentActivity activity = getActivity();

		return activity == null ? null : 
			(BaseActivity)activity;
	}

	
	final LockPreferences getPreferences() {
		
		BaseActivity baseActivity = getBaseActivity();
		
		return baseActivity == null ? null :  baseActivity.getPreferences();
	}

	/**
	 * When the host lacks the permission, returns whatever PermissionActivity.launch reports after
	 * being given the host and the host's own intent. With no host attached it returns false.
	 */
	final boolean ensurePermission(String permission) {
		
		BaseActivity activity = getBaseActivity();
		boolean pms = activity != null && BaseActivity.hasPermission(activity, permission);
		if (!pms) {
			// need permission.
			BaseActivity baseActivity;
			baseActivity = getBaseActivity();
			if (baseActivity == null) {
				return false;
			}
			
			return PermissionActivity.launch(baseActivity, baseActivity.getIntent());
		}
		
		return false;
	}

}
