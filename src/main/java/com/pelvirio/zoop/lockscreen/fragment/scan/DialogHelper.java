/*
 * Helpers that show, find and dismiss dialog fragments by tag in a support FragmentManager, plus
 * the click listeners those dialogs use. A plain Dialog is wrapped in a SpiceDialogFragment
 * through DialogHolder so the fragment manager owns it. showFragment removes any fragment already
 * under the tag before showing, and removals fall back to commitAllowingStateLoss when an
 * IllegalStateException is thrown. The loading dialog lives under LOADING_DIALOG, the progress
 * dialog under LOADING_DIALOG_PROGRESS, and the progress dialog's notifyKey decides whether a hide
 * request may close it.
 */
package com.pelvirio.zoop.lockscreen.fragment.scan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.pelvirio.zoop.lockscreen.activity.BaseActivity;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.model.App;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.EmailSender;
import com.pelvirio.zoop.lockscreen.util.MarketLauncher;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public final class DialogHelper {
	
	public static final class DismissClickListener implements DialogInterface.OnClickListener{

		/**
		 * The constructor is private, so only DialogHelper creates these; the confirm dialog uses
		 * one for its No button.
		 */
		private DismissClickListener() {}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	
	public static final class ActivityRemoveClickListener implements DialogInterface.OnClickListener{

		/**
		 * Held weakly so a dialog that outlives its activity does not keep it alive; a click after
		 * the activity is collected does nothing.
		 */
		private final WeakReference<BaseActivity> activityRef;
		
		public ActivityRemoveClickListener (BaseActivity activity)
		{
			this.activityRef = new WeakReference<BaseActivity>(activity);			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (activityRef != null && activityRef.get() != null)
			{
				final BaseActivity activity = activityRef.get();
				Analytics.trackEventForCurrentScreen(activity, "onClickRemove_YES", "");
				// Device admin is removed before DELETE_ALL is requested. If startAction returns
				// false, EmailSender.onAllDeleted runs at once; if it returns true, the loading
				// dialog is shown instead, so only one of the two runs.
				activity.removeDeviceAdmin();
				
				if (!UmzzalService.startAction(activity, UmzzalService.UmzzalAction.DELETE_ALL, null, null))
				{
					EmailSender.onAllDeleted(activity);
				}
				else
				{
					DialogHelper.showLoadingDialog(activity);
				}
			}
		}
	}
	
	public static final class MarketClickListener implements DialogInterface.OnClickListener{

		private final WeakReference<FragmentActivity> activityRef; 
		private App app;
		
		public MarketClickListener(FragmentActivity activity, App app)
		{
			this.activityRef = new WeakReference<FragmentActivity>(activity);
			this.app = app;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Does nothing once the activity is gone or when no app was given.
			if (activityRef != null && activityRef.get() != null && app != null)
				MarketLauncher.openMarket(activityRef.get(), app.getPackageName(), app.getMarketUrl());
		}
	}

	/**
	 * Gives a ready-made Dialog to SpiceDialogFragment; releaseDialog drops the reference so the
	 * holder stops holding it.
	 */
	private static final class DialogHolder implements SpiceDialogFragment.DialogProvider
	{
		private Dialog dialog;
		
		public DialogHolder(Dialog dialog)
		{
			this.dialog = dialog;
		}
		
		@Override
		public Dialog createDialog() {
			return dialog;
		}

		@Override
		public void releaseDialog() {
			dialog = null;
		}
		
	}
	
	public static AlertDialog showConfirmDialog(
			FragmentActivity activity,
			String tag, 
			int titleId,
			int messageId, 
			DialogInterface.OnClickListener okListener)
	{
		AlertDialog newOne = null;
		// The lookup re-shows a hidden fragment under the tag as a side effect. An existing
		// AlertDialog is reused and returned; any other dialog, or none, leads to a new one under
		// the same tag, and showFragment replaces the old fragment with it.
		Dialog dialog = DialogHelper.findLoadingDialog(activity, tag);
		if (dialog == null || !(dialog instanceof AlertDialog))
		{
			newOne = new AlertDialog.Builder(activity).
					setTitle(titleId)
					.setMessage(messageId)						
					.setPositiveButton(R.string.dialog_builder_yes, okListener)
					.setNegativeButton(R.string.dialog_builder_no, new DismissClickListener())
					.setCancelable(true).create();
			showWrappedDialog(activity, newOne, tag);
		}
		else
		{
			newOne = (AlertDialog)dialog;
		}
		return newOne;
	}
	
    public static void showLoadingDialog(FragmentActivity activity) {
		if (activity != null)
		{
			showLoadingFragment(activity.getSupportFragmentManager(), activity.getResources());
		}
    }
    
    /**
     * The activity overload uses the activity's fragment manager and this one the fragment's child
     * manager, so a loading dialog shown through one overload is found and hidden only through the
     * matching one.
     */
    public static void showLoadingDialog(Fragment fragment) {
		if (fragment != null)
		{
			showLoadingFragment(fragment.getChildFragmentManager(), fragment.getResources());
		}
    }

    public static void hideLoadingDialog(FragmentActivity activity)
    {
    	if (activity != null)
    		dismissLoadingFragment(activity.getSupportFragmentManager());
    }
    
    public static void hideLoadingDialog(Fragment fragment)
    {
    	if (fragment != null)
    		dismissLoadingFragment(fragment.getChildFragmentManager());
    }

    private static void showLoadingFragment(FragmentManager fm, Resources resources) {

    	if (fm != null && resources != null) {
    		// A new loading fragment is added only when no dialog is found under LOADING_DIALOG,
    		// so repeated calls do not stack loading dialogs.
    		Dialog dialog = findDialogFragment(fm, "LOADING_DIALOG");
    		if (dialog == null) {
    			showFragment(fm, new LoadingDialogFragment(), "LOADING_DIALOG");
    		}
    	}
    }
    
    private static void dismissLoadingFragment(FragmentManager fm) {
    	if (fm != null) {
    		dismissFragment(fm, "LOADING_DIALOG");
    	}
    }

    private static void dismissFragmentByTag(FragmentActivity activity, String tag)
    {
    	if (activity != null && !tag.isEmpty())
    	{
    		FragmentManager fm = activity.getSupportFragmentManager();
    		dismissFragment(fm, tag);
    	}
    }

	public static void showWrappedDialog(FragmentActivity activity, Dialog dialog, String tag)
	{
		if (activity != null && dialog != null && tag != null && !tag.isEmpty())
		{
			FragmentManager fm = activity.getSupportFragmentManager();
			showDialogFragment(fm, dialog, tag);
		}
	}
	
	public static void showFragment(FragmentManager fm, DialogFragment dialog, String tag) {
    	
    	// Returns without doing anything for a null manager, a null dialog, or a null or empty
    	// tag.
    	if (fm == null || dialog == null || tag == null || tag.isEmpty())
    	{
    		return;
    	}
    	
    	// Any dialog other than the loading dialog is announced on the event bus first.
    	if (!(dialog instanceof BaseLoadingDialogFragment))
    		EventBus.getDefault().post(new PlayStateEvent(null, null, PlayStateEvent.State.STOP));
    	
		if (fm != null && tag != null && !tag.isEmpty())
		{
			// An older fragment under the same tag is removed first so the tag maps to one
			// fragment. Once state is saved, commit throws IllegalStateException and the removal
			// is retried with commitAllowingStateLoss. The finally flush applies the removal
			// immediately either way, and the analytics event is sent only when commit did not
			// throw.
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment != null)
	    	{
				try
				{
			        FragmentTransaction ft = fm.beginTransaction();
			        ft.remove(fragment);
					ft.commit();
					Analytics.trackEvent(LockApp.instance, "DIALOG", tag, "REMOVE");
	    		}
	    		catch (IllegalStateException e)
				{
	    			FragmentTransaction ft = fm.beginTransaction();
	      			ft.remove(fragment);
	    			ft.commitAllowingStateLoss();
				}
	    		finally
	    		{
	    			fm.executePendingTransactions();
	    		}
	    	}
		}
    	
		try
		{
			// If show throws because state is saved, the half-added dialog is removed with state
			// loss allowed. The finally flush applies the add or the removal at once, so
			// findFragmentByTag reflects the result when this returns.
			dialog.show(fm, tag);
			Analytics.trackEvent(LockApp.instance, "DIALOG", tag, "SHOW");
		}
		catch (IllegalStateException e)
		{
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(dialog);
			ft.commitAllowingStateLoss();
		}
		finally
		{
			fm.executePendingTransactions();
		}

    }
    
    private static void showDialogFragment(FragmentManager fm, Dialog dialog, String tag) {

		if (fm != null && dialog != null && tag != null && !tag.isEmpty())
		{
			// A dialog already under this tag wins and the given Dialog is not shown; otherwise a
			// SpiceDialogFragment whose provider returns that Dialog is shown under the tag.
			Dialog existing = findDialogFragment(fm, tag);
			if (existing == null)
	    	{
				SpiceDialogFragment spiceFragment = new SpiceDialogFragment();
				DialogHolder holder = new DialogHolder(dialog);
				spiceFragment.dialogProvider = holder;
				showFragment(fm, spiceFragment, tag);
	    	}
		}
    }
    
    public static Dialog findLoadingDialog(FragmentActivity activity, String tag)
    {
    	// Works for any tag: it returns the Dialog of the DialogFragment under that tag, or null.
    	if (activity != null && tag != null && !tag.isEmpty())
    	{
    		return findDialogFragment(activity.getSupportFragmentManager(), tag);
    	}
    	else {
    		return null;
    	}
    }

    private static Dialog findDialogFragment(FragmentManager fm, String tag) {
    	if (fm != null && tag != null && !tag.isEmpty())
    	{
    		Fragment fragment = fm.findFragmentByTag(tag);
	
			// A DialogFragment that exists but is not visible is first shown again through
			// showFragment, which removes and re-adds that same fragment. Its Dialog is then
			// returned, and that can be null if the fragment has not created one.
			if (fragment != null && fragment instanceof DialogFragment)
			{
				DialogFragment dialogFragment = (DialogFragment) fragment;
				if (!dialogFragment.isVisible())
					showFragment(fm, dialogFragment, tag);
				return dialogFragment.getDialog();
			}
    	}
    	return null;
    }
    
    private static void dismissFragment(FragmentManager fm, String tag) {
    	if (fm != null && tag != null && !tag.isEmpty())
    	{
    		Fragment fragment = fm.findFragmentByTag(tag);
	
			// A fragment under the tag that is not a DialogFragment is left in place.
			if (fragment != null && fragment instanceof DialogFragment)
			{
				DialogFragment dialogFragment = (DialogFragment) fragment;
		        try
				{
		        	// dismiss throws IllegalStateException once state is saved; the fallback
		        	// removes the fragment with state loss allowed, and the finally flush makes
		        	// sure it is gone when this returns.
		        	dialogFragment.dismiss();
		  			Analytics.trackEvent(LockApp.instance, "DIALOG", tag, "DISMISS");
				}
				catch (IllegalStateException e)
				{
					FragmentTransaction ft = fm.beginTransaction();
					ft.remove(dialogFragment);
					ft.commitAllowingStateLoss();
				}
	    		finally
	    		{
	    			fm.executePendingTransactions();
	    		}
			}
    	}
    }
    
    public static void hideMediaScanDialog(FragmentActivity activity)
    {
    	if (activity != null)
	    	dismissFragmentByTag(activity, "MEDIA_SCAN_DIALOG");
    }

    private static ProgressDialogFragment findProgressFragment(FragmentManager fm)
    {
    	if (fm == null)
    		return null;
    	
		// Only a ProgressDialogFragment under LOADING_DIALOG_PROGRESS counts; any other fragment
		// type there gives null.
		Fragment fragment = fm.findFragmentByTag("LOADING_DIALOG_PROGRESS");
		if (fragment == null || !(fragment instanceof ProgressDialogFragment))
			return null;
		
		return (ProgressDialogFragment)fragment;
    }
    
    public static ProgressDialogFragment findMatchingProgressFragment(FragmentManager fm, String key)
    {
    	ProgressDialogFragment fragment = findProgressFragment(fm);
    	if (fragment != null)
    	{
    		// A null notifyKey matches only a null key; otherwise equals decides. So "sync"
    		// matches "sync" but not null, and an empty notifyKey matches only an empty key.
    		String notifyKey = fragment.notifyKey;
    		if (notifyKey == null)
    		{
    			return key == null ? fragment : null;
    		}
    		else if (notifyKey.isEmpty() && key != null && key.isEmpty())
    		{
				return fragment;
			}
    		else if (notifyKey.equals(key))
    		{
    			return fragment;
    		}
    	}
		return null;
    }
    
    public static void showProgressDialog(
    		FragmentActivity activity, String key)
    {
    	if (activity != null)
    	{
    		FragmentManager fm = activity.getSupportFragmentManager();
    		if (fm != null)
    		{
        		ProgressDialogFragment previous = findProgressFragment(fm);
        		if (previous != null)
        		{
        			// The fragment being replaced takes the new key first, so any
        			// DialogDismissEvent it posts while showFragment removes it carries the key
        			// now in use.
        			previous.notifyKey = key;
        		}
    		}

    		// 현재꺼를 새로 만들어서 보여준다.
			ProgressDialogFragment newOne = new ProgressDialogFragment();
			newOne.notifyKey = key;
    		showFragment(activity.getSupportFragmentManager(), newOne, "LOADING_DIALOG_PROGRESS");
    	}
    }

    public static void hideProgressDialog(FragmentActivity activity, String key)
    {
    	if (activity != null)
    	{
    		ProgressDialogFragment previous = findMatchingProgressFragment(activity.getSupportFragmentManager(), key);
    		// A null key closes the progress dialog whatever its notifyKey. Any other key closes
    		// it only on a match, so a hide for an outdated key leaves a newer progress dialog up.
    		if (previous != null || key == null)
    		{
    			dismissFragmentByTag(activity, "LOADING_DIALOG_PROGRESS");
    		}
    	}
    }
    
}
