/*
 * Adds layout inflation, view binding and threading to SettingMenuView. Construction creates the
 * preferences and registers the view on its own notifier. onFinishInflate inflates view_menu once
 * and fires that notifier, so onViewChanged binds the background, badge, text and image fields and
 * makes the whole view its own click listener. loadImage runs the blocking fetch on
 * BackgroundExecutor, and applyBackground, called from that worker, posts itself to the main
 * thread before changing any views.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.view.util.DynamicHeightImageView;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingMenuView_ extends SettingMenuView implements OnViewChangedListener {
    /**
     * Makes a repeated onFinishInflate call skip inflation, so view_menu is added only once.
     */
    private boolean alreadyInflated = false;

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Main-looper handler through which applyBackground reaches the UI thread from the loader's
     * worker thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private SettingMenuView_(Context context) {
        super(context);
        init();
    }

    public SettingMenuView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingMenuView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Factory for creating the view in code; because no XML inflation happens, onFinishInflate is
     * called directly to inflate and bind.
     */
    public static SettingMenuView build(Context context) {
        SettingMenuView_ view = new SettingMenuView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_menu, this);
            viewNotifier.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Swaps in this view's notifier so the registration lands on it, then restores the
        // previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Set here, so getPref returns these preferences without creating new ones.
        pref = new LockPreferences(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        background = (FrameLayout) hasViews.findViewById(R.id.MenuBackground);
        badge = (ImageView) hasViews.findViewById(R.id.MenuBadge);
        text = (TextView) hasViews.findViewById(R.id.MenuText);
        image = (DynamicHeightImageView) hasViews.findViewById(R.id.MenuImage);

        // Clicks anywhere on the view reach SettingMenuView.onClick, which dispatches on menuType.
        setOnClickListener(this);
    }

    @Override
    public final void applyBackground(final Bitmap bitmap) {
        // On the main thread the background is applied at once; otherwise it is queued on
        // mainHandler.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    SettingMenuView_.super.applyBackground(bitmap);
                }
            });
        } else {
            super.applyBackground(bitmap);
        }
    }

    @Override
    public final void loadImage(final String url) {
        // Runs the base loadImage on the background executor so the synchronous fetch stays off
        // the UI thread; any Throwable that escapes goes to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public final void execute() {
                try {
                    SettingMenuView_.super.loadImage(url);
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }
}
