/*
 * Turns a PlayTextureVideoView into a ready view by inflating the view_base_play layout into
 * itself once. The inflated children are then passed through this instance's OnViewChangedNotifier
 * to onViewChanged. That method assigns the loading view and thumbnail and then calls
 * attachVideoView. Code creates instances through create(), and XML uses the public constructors;
 * both reach the same onFinishInflate path. showPlayViewOnly is deferred by 250 ms on the main
 * thread.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 텍스처를 사용하는 플레이뷰
 */
public final class PlayTextureVideoView_
        extends PlayTextureVideoView implements OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so any later call skips inflating and binding, which would
     * otherwise add a second copy of the layout's children.
     */
    private boolean inflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * No layout inflater calls onFinishInflate on a view built in code, so create() calls it
     * itself; the children and fields are then set before the instance is returned.
     */
    public static PlayTextureVideoView create(Context context) {
        PlayTextureVideoView_ instance_ = new PlayTextureVideoView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    private PlayTextureVideoView_(Context context) {
        super(context);
        init_();
    }

    public PlayTextureVideoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PlayTextureVideoView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated_) {
            inflated_ = true;
            inflate(getContext(), R.layout.view_base_play, this);
            // The lookup runs after inflate, so onViewChanged finds the layout's children inside
            // this view.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets whichever notifier is current, so this instance's
        // notifier is swapped in and the previous one restored afterwards, leaving other views'
        // registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingView = ((ZoopLoadingView) hasViews.findViewById(R.id.BasePlayViewLoading));
        thumbnail = ((ImageView) hasViews.findViewById(R.id.BasePlayViewThumbnail));
        attachVideoView();
    }

    /**
     * 플레이뷰를 250ms 늦게 보여줍니다.
     */
    @Override
    public void showPlayViewOnly() {
        // Each call posts its own runnable and none is removed, so two calls within 250 ms run the
        // superclass method twice.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayTextureVideoView_.super.showPlayViewOnly();
            }
        }, 250L);
    }
}
