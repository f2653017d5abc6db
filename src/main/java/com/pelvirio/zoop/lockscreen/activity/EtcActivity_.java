/*
 * Subclass of EtcActivity that prepares preferences, the request listener and saved permission
 * flags before the parent's onCreate. It then inflates activity_etc and binds the screen's rows.
 * onViewChanged runs through the notifier each time content is set. It stores the event row in
 * eventView and attaches click listeners that forward to the parent's onClick handlers. The static
 * intent() builder starts the screen, and finish() is forced onto the main thread.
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
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EtcActivity_
    extends EtcActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the listener registered next belongs to
        // onViewChangedNotifier_. The previous notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        preferences = new LockPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = ContextRequestKeyListener.create(this);
        // Null on a fresh start, where both permission flags keep their defaults.
        if (savedInstanceState!= null) {
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate has run. The overridden
        // setContentView then calls notifyViewChanged, which invokes onViewChanged on the listener
        // registered earlier in onCreate, so the rows are bound right away.
        setContentView(R.layout.activity_etc);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the content is in place, because the lookups in
        // onViewChanged need the new views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for callers, for example EtcActivity_.intent(context).start().
     */
    public static EtcActivity_.EtcActivityIntentBuilder intent(Context context) {
        return new EtcActivity_.EtcActivityIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only platforms below API 5 need this manual back dispatch. A repeat count of 0 skips
        // auto-repeats, and super still receives the event.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned before the click bindings so onResume can later set the badge. The value is
        // null if the layout lacks EtcEvent.
        eventView = ((TextView) hasViews.findViewById(R.id.EtcEvent));
        {
            // Each block looks up one row by id and skips it when absent. A layout without a given
            // row simply has no handler for it, and no error is raised.
            View view = hasViews.findViewById(R.id.EtcRemove);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    // Forwards to the parent's package-private handler, so the action logic lives
                    // in EtcActivity.
                    EtcActivity_.this.onClickRemove();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.EtcRate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    EtcActivity_.this.onClickRate();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.EtcBugReport);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    EtcActivity_.this.onClickBugReport();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.EtcCooperation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    EtcActivity_.this.onClickCooperation();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.EtcFaq);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    EtcActivity_.this.onClickFaq();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.EtcPaper);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    EtcActivity_.this.onClickPaper();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.EtcRecommend);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    EtcActivity_.this.onClickRecommend();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.EtcUpdate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    EtcActivity_.this.onClickUpdate();
                    }

                });
            }
        }
        // The event row reuses the eventView field instead of a second lookup, so a missing
        // EtcEvent view gets neither a badge nor a click handler.
        if (eventView!= null) {
            eventView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                EtcActivity_.this.onClickEvent();
                }

            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        // These keys match the ones read back in onCreate.
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
    }

    @Override
    public void finish() {
        // Main-thread calls finish at once, and other threads post to the main looper.
        // EtcActivity_.super reaches the parent's finish, so this override does not post again.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                EtcActivity_.super.finish();
                }
            });
        }
    }

    /**
     * Builds the intent that targets EtcActivity_. It starts the activity from the given context,
     * or for a result through a fragment when one is held.
     */
    public static class EtcActivityIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<EtcActivity_.EtcActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EtcActivityIntentBuilder(Context context) {
            super(context, EtcActivity_.class);
        }

        /**
         * For a result, the launch goes through the support fragment first, then the framework
         * fragment, and only then the builder's default path. The result is delivered to the
         * fragment that made the launch.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
