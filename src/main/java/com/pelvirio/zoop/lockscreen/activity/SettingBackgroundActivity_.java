/*
 * Binds the background settings screen to its views and events. onCreate sets up preferences and
 * the request listener, restores two permission flags and sets the layout. Each setContentView
 * call notifies viewInjector, which runs onViewChanged: it looks up the views, wires row clicks
 * and radio check changes to the parent's handlers, and then runs afterViews. finish is always run
 * on the main thread, and the nested builder starts this activity from a context or a fragment.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingBackgroundActivity_
    extends SettingBackgroundActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * A notifier per instance: onCreate registers this activity on it, and each setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    /**
     * Tied to the main looper so that finish can pass its work to the UI thread from any thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Returns a builder whose intent targets this class rather than the parent.
     */
    public static SettingBackgroundActivity_.BackgroundActivityIntentBuilder intent(Context context)
    {
        return new SettingBackgroundActivity_.BackgroundActivityIntentBuilder(context);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Makes viewInjector the current notifier so the registration below is added to it. The
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        // These are assigned before super.onCreate, so the base class's onCreate can already use
        // them.
        preferences = new LockPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = ContextRequestKeyListener.create(this);
        // Reads the flags under the same keys that onSaveInstanceState writes. On a first launch
        // the bundle is null and the flags keep their defaults.
        if (savedInstanceState != null)
        {
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // This runs after the notifier is put back, but it still reaches onViewChanged because the
        // override calls viewInjector directly.
        setContentView(R.layout.activity_setting_background);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Below API 5 the back key is sent to onBackPressed here. Repeats are ignored, so holding
        // the key triggers it only once. The event is passed to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A view that is not found comes back null, and listeners are attached only to views that were
     * found. afterViews runs last, after every field and listener is set, so the button it checks
     * in code also reaches its check listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        SettingBackgroundMonoUmzzalRadioBtn = (RadioButton)hasViews.findViewById(R.id.SettingBackgroundMonoUmzzalRadioBtn);
        SettingBackgroundOpacityBar = (OpacityBar)hasViews.findViewById(R.id.SettingBackgroundOpacityBar);
        SettingBackgroundSvBar = (SVBar)hasViews.findViewById(R.id.SettingBackgroundSvBar);
        SettingBackgroundColorPicker = (ColorPicker)hasViews.findViewById(R.id.SettingBackgroundColorPicker);
        SettingBackgroundMonoRadioBtn = (RadioButton)hasViews.findViewById(R.id.SettingBackgroundMonoRadioBtn);
        SettingBackgroundBlurRadioBtn = (RadioButton)hasViews.findViewById(R.id.SettingBackgroundBlurRadioBtn);
        // Each row container passes taps to the parent's row handler, which clicks the matching
        // radio button.
        View view_SettingBackgroundMonoUmzzalRL = hasViews.findViewById(R.id.SettingBackgroundMonoUmzzalRL);
        if (view_SettingBackgroundMonoUmzzalRL != null)
            view_SettingBackgroundMonoUmzzalRL.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    SettingBackgroundMonoUmzzalRL();
                }
            });
        View view_SettingBackgroundMonoRL = hasViews.findViewById(R.id.SettingBackgroundMonoRL);
        if (view_SettingBackgroundMonoRL != null)
            view_SettingBackgroundMonoRL.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    SettingBackgroundMonoRL();
                }
            });
        View view_SettingBackgroundBlurRL = hasViews.findViewById(R.id.SettingBackgroundBlurRL);
        if (view_SettingBackgroundBlurRL != null)
            view_SettingBackgroundBlurRL.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    SettingBackgroundBlurRL();
                }
            });
        // Check changes from a touch or from code reach the parent's handlers with the new state.
        // Unchecks arrive as false and are ignored there.
        if (SettingBackgroundMonoUmzzalRadioBtn != null)
            SettingBackgroundMonoUmzzalRadioBtn.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
                {
                    SettingBackgroundMonoUmzzalRadioBtn(isChecked);
                }
            });
        if (SettingBackgroundBlurRadioBtn != null)
            SettingBackgroundBlurRadioBtn.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
                {
                    SettingBackgroundBlurRadioBtn(isChecked);
                }
            });
        if (SettingBackgroundMonoRadioBtn != null)
            SettingBackgroundMonoRadioBtn.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
                {
                    SettingBackgroundMonoRadioBtn(isChecked);
                }
            });
        afterViews();
    }

    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // These are the two flags that onCreate reads back.
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
    }

    public void finish()
    {
        // When called off the main thread, finish is posted to handler_ and runs later, so the
        // activity is not yet finished when this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.finish();
        } else
        {
            handler_.post(new Runnable() {

                public void run()
                {
                    SettingBackgroundActivity_.super.finish();
                }
            });
        }
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each new content view runs view binding and afterViews again. The three overloads behave
        // alike.
        viewInjector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewInjector.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }
    public static final class BackgroundActivityIntentBuilder extends ActivityIntentBuilder<SettingBackgroundActivity_.BackgroundActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public void startForResult(int requestCode)
        {
            // Starts from the support fragment first, then from the platform fragment, so the
            // result goes back to that fragment. If neither is set, it starts from the builder's
            // context.
            if (supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode);
            } else
            {
                super.startForResult(requestCode);
            }
        }

        public BackgroundActivityIntentBuilder(Context context)
        {
            // Targets SettingBackgroundActivity_ rather than its parent, so the view binding
            // defined here takes place.
            super(context, com.pelvirio.zoop.lockscreen.activity.SettingBackgroundActivity_.class);
        }
    }
}
