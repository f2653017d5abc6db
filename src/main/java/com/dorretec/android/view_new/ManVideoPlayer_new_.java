/*
 * Extends ManVideoPlayer_new with view injection and thread dispatch. Each constructor creates an
 * OnViewChangedNotifier and a main-looper Handler, and onFinishInflate then notifies once so views
 * get bound. playVideo always runs the parent method on the UI thread, and loadVideo runs it on
 * the AndroidAnnotations background executor.
 */
package com.dorretec.android.view_new;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.dorretec.android.view.ManVideoPlayer;
import com.dorretec.android.vast.VastParser;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManVideoPlayer_new_ extends ManVideoPlayer_new {

    /**
     * Guards onFinishInflate so views are bound only once.
     */
    private boolean injected;
    private final OnViewChangedNotifier onViewChangedNotifier_;
    
    private Handler handler;

    public ManVideoPlayer_new_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        injected = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        // Bound to the main looper, so posted work runs on the UI thread whichever thread built
        // the view.
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    private ManVideoPlayer_new_(Context context, ManVideoPlayer manvideoplayer, VastParser vastparser)
    {
        super(context, manvideoplayer, vastparser);
        injected = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    /**
     * Nothing inflates a view built this way, so onFinishInflate is called by hand to run the view
     * binding.
     */
    public static ManVideoPlayer_new newInstance(Context context, ManVideoPlayer manvideoplayer, VastParser vastparser)
    {
        ManVideoPlayer_new_ manvideoplayer_new_ = new ManVideoPlayer_new_(context, manvideoplayer, vastparser);
        manvideoplayer_new_.onFinishInflate();
        return manvideoplayer_new_;
    }

    @Override
    public final void onFinishInflate()
    {
        if (!injected)
        {
            injected = true;
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init()
    {
        // The inner call installs this instance's notifier and returns the previous one, and the
        // outer call puts that previous one back.
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_));
    }

    @Override
    public final void playVideo(final String url)
    {
    	// Compares threads directly, so calls already on the UI thread run at once instead of
    	// being queued.
    	if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            super.playVideo(url);
    	} else {
            // not on the UI thread, post to the main looper
            handler.post(new Runnable(){

                @Override
                public final void run() {
                    // Qualified super reaches the parent implementation, not this override, so the
                    // thread check is not entered again.
                    ManVideoPlayer_new_.super.playVideo(url);
                }
            });
    	}
    }

    @Override
    public final void loadVideo(final String url)
    {
    	
    	// Zero delay; the task runs as soon as the executor picks it up.
    	org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
	        @Override
	        public final void execute() {
	            try {
		        	ManVideoPlayer_new_.super.loadVideo(url);
	            } catch (Throwable t) {
	            	// Passes failures to the process's default uncaught handler instead of letting
	            	// them vanish inside the executor.
	            	Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
	            }
	        }
	    });
    }
}
