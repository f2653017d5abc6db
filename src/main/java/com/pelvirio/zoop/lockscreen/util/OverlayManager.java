/*
 * Tracks one transparent, zero-sized system-alert dialog that can show over the lock screen. show
 * replaces any current overlay through dismiss, and the overlay field is the only state the two
 * share. dismiss clears that field only after the dialog closes without error.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelvirio.zoop.lockscreen.activity.BaseActivity;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class OverlayManager {

	private static int overlayCode = 1234;

	public final void show(Activity activity) {
		if (activity == null || !BaseActivity.canDrawOverlays( activity))
			return;

		// Dismissing first keeps the old dialog from being orphaned when the field is overwritten.
		if (overlay != null) {
			dismiss();
		}

		try {
			overlay = new OverlayDialog( activity);
			overlay.show();
		} catch (Throwable t) {
			// A failed show is rolled back so the field does not hold a dialog that never
			// appeared.
			dismiss();
		}
	}

	public final void dismiss() 	{
		final OverlayDialog overlay = this.overlay;
		if (overlay != null) {
			try {
				overlay.dismiss();
				this.overlay = null;
			} catch (Throwable t) {
			}
		}
	}

	private OverlayDialog overlay;

	private static final class OverlayDialog extends AlertDialog {

		public OverlayDialog(Activity activity) {
			super( activity, R.style.OverlayDialog);

			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			int bit = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			params.dimAmount = 0f;
			// Zero width and height give the window no visible area.
			params.width =
			params.height =
					0;
			params.gravity = Gravity.BOTTOM;
			window.setAttributes( params);
			// The 0xFFFFFF mask clears every other flag in the low 24 bits, leaving only
			// show-when-locked and not-touch-modal set.
			window.setFlags( bit, 0xFFFFFF);

			this.setOwnerActivity( activity);

			this.setCancelable( false);
		}

		// swallows every touch so nothing behind the overlay reacts
		@Override
		public boolean dispatchTouchEvent( final MotionEvent event) {
			return	true;
		}

		@Override
		protected void onCreate( Bundle savedInstanceState) {
			super.onCreate( savedInstanceState);

			FrameLayout frameLayout = new FrameLayout( this.getContext());
			frameLayout.setBackgroundColor( Color.TRANSPARENT);
			this.setContentView( frameLayout);
		}

	}

}
