/*
 * Wraps a single NativeExpressAdView in a FrameLayout so a layout can host an ad slot. Every
 * constructor delegates to initAdView, which builds the ad view, gives it a fixed resource id and
 * adds it at full width with wrapped height. The public adView field can then be passed to
 * AdmobLoader.loadNativeAd.
 */
package com.pelvirio.zoop.lockscreen.ad.admob;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.pelvirio.zoop.lockscreen.wine.R;

public class AdmobNativeView extends FrameLayout {
	private static final String TAG = AdmobNativeView.class.getSimpleName();
	
	public NativeExpressAdView adView;

	public AdmobNativeView(Context context) {
		super(context);
		
		initAdView(context);
	}
	
	public AdmobNativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAdView(context);
	}


	public AdmobNativeView(Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		initAdView(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AdmobNativeView(Context context, 
			AttributeSet attrs, 
			int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		
		initAdView(context);
	}
	
	private void initAdView(Context context) {
		// With a null context no child is added and adView stays null.
		if (context != null) {
			adView = new NativeExpressAdView(context);
			adView.setId(R.id.AdmobNativeAdView);
			
			FrameLayout.LayoutParams lp = new LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			addView(adView, lp);
		}
	}
}
