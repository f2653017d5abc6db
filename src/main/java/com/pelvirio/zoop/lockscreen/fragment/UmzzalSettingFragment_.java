/*
 * Binds the settings screen of UmzzalSettingFragment at runtime. onCreate injects the preferences
 * and registers for view binding, and onCreateView supplies the layout. onViewCreated then
 * triggers onViewChanged, which looks up the widgets, attaches click, check and text listeners,
 * and fills the widgets from stored preferences. Setting changes are written straight to
 * LockPreferences under fixed keys. showTagSummary is moved onto the main thread and
 * loadTagSummary onto a background executor; each delegates to the superclass.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.activity.LockActivity;
import com.pelvirio.zoop.lockscreen.activity.PaperActivity_;
import com.pelvirio.zoop.lockscreen.activity.TutorialActivity;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class UmzzalSettingFragment_
  extends UmzzalSettingFragment
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

  private View rootView;

  /**
   * Collects this fragment's view-binding listeners, so onViewCreated can notify them once the
   * view exists.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

  /**
   * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Swapping in viewNotifier makes the registration below, and any registration made during
    // super.onCreate, attach to this fragment. The previous notifier is put back afterwards.
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
    preferences = new LockPreferences(getActivity());
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final View findViewById(int id) {
    // Returns null while no view exists, that is before onCreateView and after onDestroyView.
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to inflating the settings layout when the superclass supplies no view. The view
    // is not attached to container here; the fragment manager attaches it.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_umzzal_setting, container, false);
    }
    return rootView;
  }

  @Override
  public final void onDestroyView() {
    // Dropping rootView first makes lookups during teardown return null instead of reaching into
    // the old view.
    rootView = null;
    super.onDestroyView();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged once the view tree exists, so the lookups there can succeed.
    viewNotifier.notifyViewChanged(this);
  }

  /**
   * Entry point for creating the fragment with arguments; build() yields this binding subclass.
   */
  public static UmzzalSettingFragment_.FragmentBuilder_ builder() {
    return new UmzzalSettingFragment_.FragmentBuilder_();
  }

  @Override
  public final void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    // Each lookup yields null when the layout lacks that id, and the listener setup below skips
    // null widgets.
    paperLayout = ((LinearLayout) hasViews.findViewById(R.id.UmzzalSettingPaperLL));
    tagsText = ((TextView) hasViews.findViewById(R.id.UmzzalSettingTagText));
    numberInput = ((EditText) hasViews.findViewById(R.id.UmzzalSettingNumText));
    paperCheckBox = ((CheckBox) hasViews.findViewById(R.id.UmzzalSettingPaperCheckBox));
    updateHintView = hasViews.findViewById(R.id.UmzzalSettingNumOverlay);
    emptyTagView = hasViews.findViewById(R.id.UmzzalSettingSwitchOverlay);
    notiCountText = ((TextView) hasViews.findViewById(R.id.UmzzalSettingNumNoti));
    actionButton = ((Button) hasViews.findViewById(R.id.UmzzalSettingFinishBtn));
    autoUpdateSwitch = ((SwitchCompat) hasViews.findViewById(R.id.UmzzalSettingSwitch));
    // Clicking the number overlay shows one of two toasts, chosen by whether the auto-update
    // overlay is currently visible. With no such overlay, the click shows nothing.
    if (updateHintView!= null) {
      updateHintView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View param) {
          UmzzalSettingFragment fragment = UmzzalSettingFragment_.this;
          if (fragment.emptyTagView != null) {
            switch (fragment.emptyTagView.getVisibility()) {
              case View.VISIBLE:
                ToastHelper.show(fragment.getActivity(), R.string.fragment_umzzal_setting_toast_update_overlay);
                break;
              default:
                ToastHelper.show(fragment.getActivity(), R.string.fragment_umzzal_setting_toast_update_num_overlay);
                break;
            }
          }
        }

      }
      );
    }
    {
      if (emptyTagView!= null) {
        emptyTagView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View param) {
            ToastHelper.show(UmzzalSettingFragment_.this.getActivity(),
                R.string.fragment_umzzal_setting_toast_update_overlay);
          }

        }
        );
      }
      
      
      // The finish button acts only inside TutorialActivity, and only once "paperAgree" is true.
      // It then logs the click and the stored per-day number (default 3), sets "needTutorial" to
      // false, opens LockActivity, toasts through LockApp.instance and finishes the host. Here and
      // in the other listeners, preferences is recreated when it is null.
      if (actionButton!= null) {
        actionButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View param) {
            UmzzalSettingFragment fragment = UmzzalSettingFragment_.this;
            FragmentActivity activity = fragment.getActivity();
            if (activity != null && activity instanceof TutorialActivity) {
              if (fragment.preferences == null) {
                fragment.preferences = new LockPreferences(activity);
              }
              if (!fragment.preferences.booleanField("paperAgree", false).get()) {
                ToastHelper.show(fragment.getActivity(), R.string.toast_paper_disagree_noti);
              } else {
                Analytics.trackEvent(fragment.getActivity(), UmzzalSettingFragment.class.getSimpleName(),
                    "onClickFinishBtn", "");
                Analytics.trackEvent(fragment.getActivity(), UmzzalSettingFragment.class.getSimpleName(),
                    "updateUmzzalNumPerDay",
                    Integer.toString(fragment.preferences.intField("updateUmzzalNumPerDay", 3).get()));
                fragment.preferences.booleanField("needTutorial", true).put(false);
                LockActivity.launchSafely(fragment.getContext());
                ToastHelper.show(LockApp.instance, R.string.toast_tutorial_finish);
                fragment.getActivity().finish();
              }
            }
          }

        }
        );
      }
      
      
      View view_UmzzalSettingPaperText = ((View) hasViews.findViewById(R.id.UmzzalSettingPaperText));
      if (view_UmzzalSettingPaperText!= null) {
        view_UmzzalSettingPaperText.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View param) {
            PaperActivity_.intent(UmzzalSettingFragment_.this.getActivity()).start();
          }

        }
        );
      }
      
      
      
      // Toggling the switch stores "updateUmzzalEveryDay", logs the new state and hands it to
      // onUpdateEveryDayChanged.
      if (autoUpdateSwitch!= null) {
        autoUpdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            UmzzalSettingFragment fragment = UmzzalSettingFragment_.this;
            if (fragment.preferences == null) {
              fragment.preferences = new LockPreferences(fragment.getActivity());
            }
            fragment.preferences.booleanField("updateUmzzalEveryDay", true).put(isChecked);
            Analytics.trackEvent(fragment.getActivity(), UmzzalSettingFragment.class.getSimpleName(),
                "updateUmzzalEveryDay", "isChecked : " + isChecked);
            fragment.onUpdateEveryDayChanged(isChecked);
          }

        }
        );
      }
      
      
      
      // Outside TutorialActivity the check box changes nothing. Inside it, the agreement is stored
      // and the finish button's selected state follows it, with a toast when agreement is
      // withdrawn.
      if (paperCheckBox!= null) {
        paperCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            UmzzalSettingFragment fragment = UmzzalSettingFragment_.this;
            FragmentActivity activity = fragment.getActivity();
            if (activity != null && activity instanceof TutorialActivity) {
              if (fragment.preferences == null) {
                fragment.preferences = new LockPreferences(activity);
              }
              fragment.preferences.booleanField("paperAgree", false).put(isChecked);
              if (!isChecked) {
                fragment.actionButton.setSelected(false);
                ToastHelper.show(fragment.getActivity(), R.string.toast_paper_disagree_noti);
              } else {
                fragment.actionButton.setSelected(true);
              }
            }
          }

        }
        );
      }
      
      
      TextView textView_UmzzalSettingNum = ((TextView) hasViews.findViewById(R.id.UmzzalSettingNumText));
      if (textView_UmzzalSettingNum!= null) {
        textView_UmzzalSettingNum.addTextChangedListener(new TextWatcher() {


          @Override
          public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }



          @Override
          public void afterTextChanged(Editable s) {
            // Stores the count only for text made of digits alone whose value is 1 to 9. For
            // example, "5" is saved and shown, while "0", "12" and "" leave the stored value and
            // the count display untouched.
            boolean valid = false;
            UmzzalSettingFragment fragment = UmzzalSettingFragment_.this;
            if (s != null) {
              String text = s.toString();
              if (text != null && !text.isEmpty()) {
                // accept only a number from 1 to 9
                boolean digitsOnly;
                if (text != null && text.length() != 0) {
                  digitsOnly = true;
                  for (int index = 0; index < text.length(); index++) {
                    if (!Character.isDigit(text.charAt(index))) {
                      digitsOnly = false;
                      break;
                    }
                  }
                } else {
                  digitsOnly = false;
                }
                if (digitsOnly) {
                  int number = Integer.parseInt(text);
                  if (number > 0 && number <= 9) {
                    valid = true;
                  }
                }
              }
            }
            if (valid) {
              if (fragment.preferences == null) {
                fragment.preferences = new LockPreferences(fragment.getActivity());
              }
              int numPerDay = Integer.parseInt(s.toString());
              fragment.preferences.intField("updateUmzzalNumPerDay", 3).put(numPerDay);
              fragment.showNotiCount(numPerDay);
            }
          }

        }
        );
      }
      
      
      // This block uses the switch, both overlays, the number field, the button, the paper layout
      // and preferences without null checks, so the layout must provide all of them. The listeners
      // are already attached at this point. setChecked therefore runs the switch listener whenever
      // the stored value differs from the switch's current state, and setText runs the text
      // watcher, which re-stores the same number. With nothing stored, the switch starts on, the
      // overlay is hidden and the field shows 3.
      boolean updateEveryDay = preferences.booleanField("updateUmzzalEveryDay", true).get();
      autoUpdateSwitch.setChecked(updateEveryDay);
      emptyTagView.setVisibility(updateEveryDay ? View.GONE : View.VISIBLE);
      onUpdateEveryDayChanged(updateEveryDay);
      int numPerDay = preferences.intField("updateUmzzalNumPerDay", 3).get();
      numberInput.setText(Integer.toString(numPerDay));
      showNotiCount(numPerDay);
      FragmentActivity activity = getActivity();
      // The finish button and the agreement section appear only during the tutorial.
      if (activity != null && activity instanceof TutorialActivity) {
        actionButton.setVisibility(View.VISIBLE);
        paperLayout.setVisibility(View.VISIBLE);
      } else {
        actionButton.setVisibility(View.GONE);
        paperLayout.setVisibility(View.GONE);
      }
    }
  }

  public static final class FragmentBuilder_
    extends org.androidannotations.api.builder.FragmentBuilder<UmzzalSettingFragment_.FragmentBuilder_, UmzzalSettingFragment>
  {
    @Override
    public UmzzalSettingFragment build() {
      // Builds the subclass rather than UmzzalSettingFragment itself, so fragments made through
      // builder() get the bindings above.
      UmzzalSettingFragment_ fragment = new UmzzalSettingFragment_();
      fragment.setArguments(args);
      return fragment;
    }
  }

  @Override
  public final void showTagSummary(final String tagSummary) {
    // Runs the superclass display on the main thread, so callers on any thread may invoke it. The
    // call returns before the display happens.
    mainHandler.post(new Runnable() {


      @Override
      public void run() {
        UmzzalSettingFragment_.super.showTagSummary(tagSummary);
      }

    }
    );
  }

  @Override
  public final void loadTagSummary() {
    // Runs the superclass load on AndroidAnnotations' BackgroundExecutor. Any Throwable is handed
    // to the process-wide default uncaught handler rather than staying inside the executor.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
      {


        @Override
        public void execute() {
          try {
            UmzzalSettingFragment_.super.loadTagSummary();
          } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }

      }
    );
  }


}
