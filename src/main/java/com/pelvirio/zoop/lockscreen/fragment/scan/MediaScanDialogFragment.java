/*
 * Progress dialog that runs a media scan of external storage through a Scanner fragment and shows
 * its count. onActivityCreated finds or adds the Scanner as a child fragment under "scan" and
 * attaches a MediaScanListener. onResume starts a scan if none is marked running. The listener
 * pushes each count into the progress bar and hides MEDIA_SCAN_DIALOG when the scan finishes. All
 * four dismiss and cancel overrides call stopScanning, which detaches the listener and clears the
 * scanning flag.
 */
package com.pelvirio.zoop.lockscreen.fragment.scan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;

import com.gmail.jerickson314.sdscanner.Scanner;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.util.ErrorReporter;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

public class MediaScanDialogFragment extends ProgressDialogFragment {
	private static final String TAG = MediaScanDialogFragment.class.getSimpleName();

	Scanner scanner;
	MediaScanListener scanListener;
	boolean scanning = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    FragmentManager fm = getChildFragmentManager();
	    // The scanner is looked up by tag first so a recreated dialog reuses the child Scanner its
	    // fragment manager kept, instead of adding a second one.
	    scanner = (Scanner) fm.findFragmentByTag("scan");
	
	    // Reuse the scanner fragment if one is already attached.
	    if (scanner == null) {
	        scanner = new Scanner();
	        fm.beginTransaction().add(scanner, "scan").commit();
	    }

	    if (scanListener == null)
	    	scanListener = new MediaScanListener();
	    scanner.listener = scanListener;
	    // Pushes the scanner's current progress at once, so a reattached dialog shows the count
	    // reached so far.
	    this.scanListener.onScanProgress(scanner.progress);
	    messageText.setText(R.string.progress_text_media_scan);
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The flag stops each resume from restarting a running scan. It is set before startScan,
		// so when startScan throws, stopScanning in the catch clears it again.
		if (!scanning)
		{
			try 
			{
			    if (this.scanListener == null)
			    	this.scanListener = new MediaScanListener();
	    		scanning = true;
	    		scanner.listener = scanListener;
	    		scanner.startScan(Environment.getExternalStorageDirectory(), false);
			}
			catch (Exception e)
			{
				// On failure the user sees a toast and the error is reported; any exception from
				// hiding the loading dialog is swallowed so that stopScanning still runs.
				ToastHelper.show(LockApp.instance, R.string.toast_media_scan);
				ErrorReporter.reportException(e);
				try {
				    DialogHelper.hideLoadingDialog(getActivity());					
				}
				catch (Exception e2)
				{
				}
				stopScanning();
			}
		}		
	}

	@Override
	public void dismiss()
	{
		stopScanning();		
		super.dismiss();
	}

	@Override
	public void dismissAllowingStateLoss()
	{
		stopScanning();		
		super.dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		stopScanning();		
		super.onDismiss(dialog);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		stopScanning();		
		super.onCancel(dialog);
	}	
	
	/**
	 * Runs more than once during one dismissal, since dismiss and onDismiss both call it. Any
	 * exception from detaching, such as from a null scanner, is reported instead of thrown.
	 */
	public final void stopScanning()
	{
		try 
		{
			this.scanner.listener = null;
		}
		catch (Exception e)
		{
			ErrorReporter.reportException(e);
		}
		
		this.scanning = false;
	}
		

    final class MediaScanListener extends Scanner.ScanListener {

        @Override
        public void onScanProgress(int numSoFar) {
        	try
        	{
        		super.onScanProgress(numSoFar);
        	}
        	finally
        	{
        		// In finally so the bar is updated even if the base callback throws.
        		MediaScanDialogFragment.this.setProgress(numSoFar);
        	}
        }

        @Override
        public void onScanFinished() {

        	try
        	{
        		super.onScanFinished();
        	}
        	finally
        	{
        		try 
        		{
    				// Any NullPointerException from hiding the dialog is ignored so that
    				// stopScanning still runs.
    				DialogHelper.hideMediaScanDialog(MediaScanDialogFragment.this.getActivity());
        		}
        		catch (NullPointerException e)
        		{
        		}
        		MediaScanDialogFragment.this.stopScanning();
        	}
        }
    }
}
