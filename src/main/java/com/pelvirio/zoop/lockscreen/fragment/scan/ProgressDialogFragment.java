/*
 * Loading dialog with a progress bar and message text, on a translucent window that dims what is
 * behind it and keeps the screen on. Every dismiss and cancel path goes through notifyDismiss,
 * which posts a single DialogDismissEvent carrying notifyKey on the default EventBus, however many
 * of those paths run.
 */
package com.pelvirio.zoop.lockscreen.fragment.scan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.events.DialogDismissEvent;
import com.pelvirio.zoop.lockscreen.wine.R;

import de.greenrobot.event.EventBus;

public class ProgressDialogFragment extends SpiceDialogFragment {

	protected ProgressBar progressBar = null;
	protected TextView messageText;
	
	/**
	 * Set by DialogHelper before the dialog is shown and compared by findMatchingProgressFragment;
	 * it may be null.
	 */
	String notifyKey;
	private boolean dismissNotified;
	
	public ProgressDialogFragment(){};
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.fragment_loading_dialog_with_progress_base);
		progressBar=(ProgressBar)dialog.findViewById(R.id.pb_loading);
		// The maximum is fixed at 100; larger values show a full bar.
		progressBar.setMax(100);
		messageText = (TextView)dialog.findViewById(R.id.tv_loading);
		Window window = dialog.getWindow();
		// An ARGB black with partial alpha, so the screen behind shows through dimmed.
		window.setBackgroundDrawable(new ColorDrawable(0xAA000000));
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return dialog;		
	}
	
	@Override
	public void dismiss()
	{
		notifyDismiss();
		
		super.dismiss();
	}

	@Override
	public void dismissAllowingStateLoss()
	{
		notifyDismiss();
		
		super.dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		notifyDismiss();
		
		super.onDismiss(dialog);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		notifyDismiss();
		
		super.onCancel(dialog);
	}
	
	private void notifyDismiss()
	{
		// The flag makes the event fire once per instance, even though dismiss and the onDismiss
		// that follows both call in.
		if (dismissNotified)
			return;
		dismissNotified = true;
		// notifyKey is read at post time, so a key changed by showProgressDialog before removal is
		// the one sent.
		String strNotifyKey = notifyKey;
		
		EventBus.getDefault().post(new DialogDismissEvent(strNotifyKey));
	}
	
	public final ProgressBar getProgressBar() {
		return progressBar;
	}
	
	public final void setProgress(int value) {
		// Calls made before onCreateDialog are dropped because the bar is still null.
		if (progressBar != null) {
			progressBar.setProgress(value);
		}
	}
	
	public final void setMessage(String message) {
		if (messageText != null && message != null) {
			String strTemp = messageText != null && messageText.getText() != null
					? messageText.getText().toString()
					: null;
			// A null message is ignored, and setText is skipped when the shown text already equals
			// the message.
			if (!message.equals(strTemp))
				messageText.setText(message);
		}
	}

}
