/*
 * Builds the UmzzalView layout: it inflates view_umzzal, binds the child views, attaches their
 * handlers, and adds a ZoopPlayView behind them. Each constructor makes a main-looper Handler and
 * runs injectDependencies, which registers this view on its own notifier. onFinishInflate inflates
 * once and fires that notifier, which leads to onViewChanged, where the fields used by UmzzalView
 * are filled. build() is the entry point for views created in code. postPlayEvent is deferred
 * through the handler.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.activity.RewardedGifActivity;
import com.pelvirio.zoop.lockscreen.activity.SettingUmzzalActivity;
import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.events.MenuModeEvent;
import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.MarketLauncher;
import com.pelvirio.zoop.lockscreen.view.play.ZoopPlayView;
import com.pelvirio.zoop.lockscreen.view.play.ZoopPlayView_;
import com.pelvirio.zoop.lockscreen.view.util.DynamicHeightImageView;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import de.greenrobot.event.EventBus;

public final class UmzzalView_ extends UmzzalView implements OnViewChangedListener {
  /**
   * Ensures the layout is inflated only once, even if onFinishInflate runs more than once.
   */
  private boolean inflated = false;
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  private Handler handler;

  private UmzzalView_(final Context context) {
    super(context);
    // Binds to the main looper so postPlayEvent runs on the UI thread whichever thread created the
    // view.
    this.handler = new android.os.Handler(Looper.getMainLooper());
    injectDependencies();
  }

  public UmzzalView_(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    this.handler = new android.os.Handler(Looper.getMainLooper());
    injectDependencies();
  }

  public UmzzalView_(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    this.handler = new android.os.Handler(Looper.getMainLooper());
    injectDependencies();
  }

  /**
   * A view made in code isn't inflated from XML, so onFinishInflate is called by hand to bind the
   * children.
   */
  public static UmzzalView build(final Context context) {
    final UmzzalView_ instance = new UmzzalView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public final void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.view_umzzal, this);
      // Runs onViewChanged on the listeners registered to this notifier, resolving ids against
      // this view.
      viewNotifier.notifyViewChanged(this::findViewById);
    }
    super.onFinishInflate();
  }

  private void injectDependencies() {
    // Swaps in this view's notifier so the registration below lands on it, then restores the
    // previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    pref = new LockPreferences(getContext());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final void onViewChanged(final HasViews hasViews) {
    // An id missing from the layout leaves its field null; each block below skips a null view.
    authorView = (TextView) hasViews.findViewById(R.id.UmzzalListItemAuthor);
    selectButton = (DynamicHeightImageView) hasViews.findViewById(R.id.UmzzalListItemSelectBtn);
    editCheckBox = (CheckBox) hasViews.findViewById(R.id.UmzzalListItemEditCheckBox);
    downloadButton = hasViews.findViewById(R.id.UmzzalListItemDownloadBtn);
    {
      if (selectButton != null) {
        selectButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(final View view) {
            final UmzzalView target = UmzzalView_.this;
            if (!target.isValidState()) {
              return;
            }

            final Umzzal item = target.umzzal;
            // An unlocked item toggles: a selected button deselects, and any other state selects.
            // A locked item responds only inside SettingUmzzalActivity, where an available reward
            // unlocks and selects it, and an unavailable one launches RewardedGifActivity.
            if (!item.isLocked) {
              target.applySelection(!view.isSelected(), true);
              return;
            }

            final Context ctx = target.getContext();
            if (!(ctx != null && ctx instanceof SettingUmzzalActivity)) {
              return;
            }

            final LockPreferences pref = target.getPref();
            if (!AdRewards.isRewardAvailable(pref)) {
              RewardedGifActivity.launchSafely(target.getContext());
              return;
            }

            item.isLocked = false;
            target.applySelection(true, true);
          }
        });
      }
    }
    {
      View playButton = hasViews.findViewById(R.id.UmzzalListItemPlayBtn);
      if (playButton != null) {
        playButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(final View view) {
            final UmzzalView target = UmzzalView_.this;
            if (!target.isValidState()) {
              return;
            }

            // Posts PLAY, which is delayed by the override below, and logs the "UMZZAL_PLAY"
            // action at once.
            target.postPlayEvent(PlayStateEvent.State.PLAY);
            target.logUmzzal("UMZZAL_PLAY", target.umzzal);
          }
        });
      }
    }
    {
      if (downloadButton != null) {
        downloadButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(final View view) {
            final UmzzalView target = UmzzalView_.this;
            if (!target.isValidState()) {
              return;
            }

            final Umzzal item = target.umzzal;
            // Acts only for ZOOP items with a post. The click is always tracked, and the confirm
            // dialog is shown only when the main app is not installed and a FragmentActivity hosts
            // the view.
            if (item.outSource != Umzzal.OutSource.ZOOP) {
              return;
            }

            final Post post = item.post;
            if (post == null) {
              return;
            }

            final Context ctx = target.getContext();
            final boolean zoopInstalled = MarketLauncher.isMainAppInstalled(ctx);

            final String category = UmzzalView.class.getSimpleName();
            Analytics.trackEvent(ctx, category, "onClickDownloadBtn", "isZoopInstalled : " + zoopInstalled);
            if (zoopInstalled) {
              return;
            }

            final FragmentActivity activity = target.getFragmentActivity();
            if (activity == null) {
              return;
            }

            DialogHelper.showConfirmDialog(activity, UmzzalView.LOG_TAG, R.string.dialog_zoop_download_title, R.string.dialog_zoop_download_body, new DownloadDialogClickListener(target.getContext(), post));
          }
        });
      }
    }
    {
      if (editCheckBox != null) {
        editCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(final CompoundButton button, final boolean checked) {
            final UmzzalView target = UmzzalView_.this;
            if (!target.isValidState()) {
              return;
            }

            // Checked posts ADD and unchecked posts REMOVE, each carrying the umzzal.
            int type;
            if (checked) {
              type = MenuModeEvent.Type.ADD;
            } else {
              type = MenuModeEvent.Type.REMOVE;
            }
            final MenuModeEvent event = new MenuModeEvent(type, target.umzzal);
            EventBus.getDefault().post(event);
          }
        });
      }
    }
    {
      // Added at index 0, so the full-size, black-backed play view is drawn beneath the inflated
      // children.
      ZoopPlayView view = ZoopPlayView_.build(getContext());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      view.setLayoutParams(params);
      view.setBackgroundResource(android.R.color.black);
      addView(view, 0);
      playView = view;
    }
  }

  @Override
  public final void postPlayEvent(final int type) {
    // Validity is checked when the runnable runs, 250 ms after the call, not at the time of the
    // call.
    handler.postDelayed(new Runnable() {
      public void run() {
        UmzzalView_.super.postPlayEvent(type);
      }
    }, 250);
  }

}
