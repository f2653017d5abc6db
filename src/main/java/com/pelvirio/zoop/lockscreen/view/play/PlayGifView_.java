/*
 * Builds a PlayGifView whose contents come from the view_base_play layout, inflated into the view
 * itself rather than supplied by the caller. Each constructor registers the view as a listener on
 * its own notifier. Inflation then fires that notifier, and the callback binds thumbnail and
 * loadingView before calling addGifView. Views built in code through create get the same inflation
 * as views built from XML by calling onFinishInflate directly. showPlayViewOnly is also deferred,
 * so the parent's version runs 250 ms later on the main thread.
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

public final class PlayGifView_ extends PlayGifView implements OnViewChangedListener
{
    /**
     * Set on the first onFinishInflate, so the layout is inflated and bound at most once even if
     * the method is reached both from create and from the framework.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so delayed callbacks run on the UI thread whichever thread posts
     * them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    //===============================================================
    // Constructors
    //===============================================================
    private PlayGifView_(Context context)
    {
        super(context);
        initInjections();
    }


    public PlayGifView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initInjections();
    }


    public PlayGifView_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initInjections();
    }


    //===============================================================
    // Create View with Injections
    //===============================================================
    public static PlayGifView create(Context context)
    {
        PlayGifView_ view = new PlayGifView_(context);


        // Called by hand because a view built in code is not inflated by the framework, which
        // would otherwise trigger this call.
        view.onFinishInflate();


        return view;
    }


    //===============================================================
    // Single View Inflate
    //===============================================================
    @Override
    public final void onFinishInflate()
    {
        if(!inflated)
        {
            inflated = true;
            inflate(getContext(), R.layout.view_base_play, this);
            // Passes findViewById as the lookup, so this view's own onViewChanged reads the
            // children that were just inflated.
            injectionHelper.notifyViewChanged(this::findViewById);
        }


        super.onFinishInflate();
    }


    //===============================================================
    // Dependency Injections
    //===============================================================
    private void initInjections()
    {
        // Swaps in this view's notifier only while registering, then restores the previous one, so
        // the listener lands on injectionHelper alone.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);


        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    }


    //===============================================================
    // Injection Callback Setter
    //===============================================================
    @Override
    public final void onViewChanged(HasViews holder)
    {
        thumbnail = (ImageView) holder.findViewById(R.id.BasePlayViewThumbnail);
        loadingView = (ZoopLoadingView) holder.findViewById(R.id.BasePlayViewLoading);


        // Runs only after both fields are assigned.
        addGifView();
    }


    //===============================================================
    // Override Methods
    //===============================================================
    @Override
    public final void showPlayViewOnly()
    {
        // 잠시 지연시킨 후 play view 만 보이게 함.
        mainHandler.postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Qualified super call reaches the parent implementation rather than this
                        // override, which would otherwise post itself again endlessly.
                        PlayGifView_.super.showPlayViewOnly();
                    }
                },
                250L
        );
    }
}
