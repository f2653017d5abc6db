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

public final class PlayGifView_ extends PlayGifView implements a_2, b_2
{
    private boolean inflated = false;
    private final c_2 injectionHelper = new c_2();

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
            injectionHelper.a((a_2) this);
        }


        super.onFinishInflate();
    }


    //===============================================================
    // Dependency Injections
    //===============================================================
    private void initInjections()
    {
        c_2 previousInjectionHelper = c_2.a(injectionHelper);


        c_2.a((b_2) this);
        c_2.a(previousInjectionHelper);
    }


    //===============================================================
    // Injection Callback Setter
    //===============================================================
    @Override
    public final void a(a_2 holder)
    {
        thumbnail = (ImageView) holder.findViewById(R.id.BasePlayViewThumbnail);
        loadingView = (ZoopLoadingView) holder.findViewById(R.id.BasePlayViewLoading);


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
                        PlayGifView_.super.showPlayViewOnly();
                    }
                },
                250L
        );
    }
}
