/*
 * Round menu item whose click, badge and background depend on menuType. Types 0, 1 and 3 open
 * activities, 2 and 5 clear a badge preference and open a store page, 4 shares a store link, and
 * any other type forwards the click to a native ad. The title, badge, background and image fields
 * are bound from outside. loadImage fetches an icon synchronously and hands it to applyBackground,
 * which draws it as a circle and records an ad impression. The event handlers refresh the badge
 * and close the loading dialog after a full delete, and the view registers with ObjectTracker
 * while attached.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pelvirio.zoop.lockscreen.activity.BaseActivity;
import com.pelvirio.zoop.lockscreen.activity.EtcActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingLockActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingUmzzalActivity_;
import com.pelvirio.zoop.lockscreen.events.EventUpdatedEvent;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.DisplayUtils;
import com.pelvirio.zoop.lockscreen.util.EmailSender;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.MarketLauncher;
import com.pelvirio.zoop.lockscreen.util.ObjectTracker;
import com.pelvirio.zoop.lockscreen.view.util.DynamicHeightImageView;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.startapp.android.publish.nativead.NativeAdDetails;

public class SettingMenuView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = SettingMenuView.class.getSimpleName();
	/**
	 * Selects the behaviour in onClick and onEvent; negative values make the badge handler return
	 * early, and values outside 0 to 5 are treated as an ad item.
	 */
	public int menuType;
	/**
	 * Native ad for ad items; it receives the click in onClick and an impression once a bitmap is
	 * shown.
	 */
	public NativeAdDetails adDetails;

	public DynamicHeightImageView image;
	public FrameLayout background;
	TextView text;
	public ImageView badge;

	public SettingMenuView(Context context) {
		super(context);
	}

	public SettingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SettingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ObjectTracker.add(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		ObjectTracker.remove(this);
		super.onDetachedFromWindow();
	}

	/**
	 * With infinity true, the title scrolls as a single-line marquee that repeats without end,
	 * which needs the view selected and focusable; otherwise it wraps over several lines with
	 * start ellipsis. Newlines become spaces first, so "A\nB" shows as "A B". A null or empty
	 * title, or a missing text view, leaves the current text in place.
	 */
	public final void applyTitle(String string, boolean infinity) {
		try {
			if (text == null)
				return;
			if (TextUtils.isEmpty(string))
				return;

			string = string.replace("\n", " ");

			if (infinity) {
				text.setSingleLine(true);
				text.setFocusable(true);
				text.setSelected(true);
				text.setMarqueeRepeatLimit(-1);
				text.setClickable(false);
				text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			} else {
				text.setSingleLine(false);
				text.setFocusable(false);
				text.setSelected(false);
				text.setMarqueeRepeatLimit(0);
				text.setClickable(true);
				text.setEllipsize(TextUtils.TruncateAt.START);
			}

			text.setText(string);
		} catch (Throwable e) {

		}
	}

	@Override
	public void onClick(View view) {
		LockPreferences pref = getPref();

		// The default branch sits first but is taken only for values that match no case; for
		// example, menuType 7 sends the ad click.
		switch (menuType) {
			default:
				if (adDetails != null)
					adDetails.sendClick(getContext());
				break;
			case 0:
				SettingUmzzalActivity_.intent(getContext()).start();
				break;
			case 1:
				SettingLockActivity_.intent(getContext()).start();
				break;
			case 2:
				// Clearing the flag before leaving the app makes the next EventUpdatedEvent show
				// this badge unselected.
				if (pref != null) {
					pref.booleanField("settingMenuZoopBadge", true).put(false);
				}
				MarketLauncher.openOwnAppPage(getContext());
				break;
			case 3:
				EtcActivity_.intent(getContext()).start();
				break;
			case 4:
				Context context = getContext();
				Analytics.trackEventForCurrentScreen(context, "onClickRecommend", "");
				{
					Resources resources = getResources();
					String appTitle = resources.getString(R.string.title_setting);
					// The shared text is the setting title, " : " and the store URL, joined in
					// that order.
					StringBuilder builder = new StringBuilder(100);
					builder.append(appTitle);
					builder.append(" : ");
					builder.append(MarketLauncher.getStoreUrl(context));

					Intent intent = new android.content.Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
					// A chooser lets the user pick the app that receives the plain-text share.
					context.startActivity(Intent.createChooser(intent, resources.getString(R.string.activity_setting_menu_recommend)));
				}
				break;
			case 5:
				if (pref != null) {
					pref.booleanField("settingMenuPaidBadge", true).put(false);
				}
				MarketLauncher.openPaidApp(getContext());
				break;
		}
	}

	/**
	 * Returns the hosting activity only when the context is a BaseActivity, else null.
	 */
	BaseActivity getBaseActivity() {
		Context context = getContext();
		if (context == null)
			return null;

		if (!(context instanceof BaseActivity))
			return null;

		return (BaseActivity)context;
	}

	public void onEvent(EventUpdatedEvent t) {
		if (t == null)
			return;

		if (menuType < 0)
			return;

		if (badge == null)
			return;

		// Types 2 and 5 show the badge selected according to the flag stored under their key; all
		// other types show it unselected.
		LockPreferences pref = getPref();
		switch (menuType) {
			default:
				badge.setSelected(false);
				break;
			case 2:
				if (pref != null)
					badge.setSelected(pref.booleanField("settingMenuZoopBadge", true).get());
				break;
			case 5:
				if (pref != null)
					badge.setSelected(pref.booleanField("settingMenuPaidBadge", true).get());
				break;
		}
	}

	public void onEvent(UmzzalServiceEvent entry) {
		if (entry == null || entry.action == null)
			return;

		// Only DELETE_ALL is handled: when the view is hosted in a BaseActivity, the loading
		// dialog is hidden and EmailSender is told that all items were deleted.
		switch (entry.action) {
			case DELETE_ALL: {
				BaseActivity base = getBaseActivity();

				if (base != null) {
					DialogHelper.hideLoadingDialog(base);
					EmailSender.onAllDeleted(base);
				}
			}
			break;
		}
	}

	LockPreferences pref;
	/**
	 * Creates the preferences once and caches them; returns null while there is no Context, which
	 * onClick and onEvent check before use.
	 */
	public LockPreferences getPref() {
		if (pref != null)
			return pref;

		if (getContext() == null)
			return null;

		pref = new LockPreferences(getContext());

		return pref;
	}

	public void loadImage(String url) {
		try {
			// Stays -1 when no Context or Resources are available, which gives an ImageSize of -1
			// by -1.
			float width = -1;
			{
				Context context = getContext();
				if (context != null) {
					Resources resources = context.getResources();
					if (resources != null) {
						// The list-height dimension goes through dpToPx and is used for both sides
						// of the square target size.
						float dimension = resources.getDimension(R.dimen.view_list_height);
						dimension = DisplayUtils.dpToPx(resources, dimension);
						width = dimension;
					}
				}
			}

			int w = (int) width;
			ImageSize size = new ImageSize(w, w);

			ImageLoader loader = ImageLoader.getInstance();
			// Blocking load, which the subclass override runs off the main thread; a null result
			// makes applyBackground show the plain white circle.
			Bitmap bitmap = loader.loadImageSync(url, size, ImageUtils.defaultOptions);

			applyBackground(bitmap);
		} catch (Throwable e) {

		}
	}

	void applyBackground(Bitmap bitmap) {
		try {
			if (background == null)
				return;

			// A null bitmap falls back to the white circle selector.
			if (bitmap == null) {
				background.setBackgroundResource(R.drawable.selector_circle_white);
			} else {
				Resources res = getResources();
				Resources.Theme theme = getContext().getTheme();

				RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap);

				// 라운드 드로어블 옵션 설정
				drawable.setCircular(true);
				drawable.setAntiAlias(true);

				// A StateListDrawable uses the first entry that matches, and the empty state set
				// matches every state, so the pressed entry must be added before it.
				StateListDrawable stateDrawable = new StateListDrawable();
				stateDrawable.addState(
						new int[]{ android.R.attr.state_pressed },
						ResourcesCompat.getDrawable(res, R.drawable.selector_circle_transparent, theme)
				);

				stateDrawable.addState(
						new int[] {},
						drawable
				);

				// setBackground exists from Jelly Bean on; older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					background.setBackground(stateDrawable);
				} else {
					background.setBackgroundDrawable(stateDrawable);
				}

				// An impression is sent only when a real bitmap is shown, not for the fallback.
				if (adDetails != null) {
					adDetails.sendImpression(getContext());
				}

				FadeInBitmapDisplayer.animate(background, 500);
			}
		} catch (Throwable e) {
			// On any failure, ImageUtils.prepare is called and the white circle fallback is set.
			ImageUtils.prepare();
			background.setBackgroundResource(R.drawable.selector_circle_white);
		}
	}
}
