package com.pelvirio.zoop.lockscreen.fragment.scan;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelvirio.zoop.lockscreen.view.play.ZoopLoadingView;

/** Full-screen, translucent loading dialog showing a {@link ZoopLoadingView}. */
public class BaseLoadingDialogFragment extends DialogFragment {
	ZoopLoadingView loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
	}
}
