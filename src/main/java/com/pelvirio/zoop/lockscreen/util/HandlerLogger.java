/*
 * Logger singleton that hands each info, error and warning call to the main thread by posting a
 * Runnable to a Handler on the main looper, where the inherited Logger method then runs. Callers
 * return at once and the messages run later in posting order. The instance is built on the first
 * getInstance call and keeps only the application context.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class HandlerLogger extends Logger {

    // 생성자
    private HandlerLogger(Context context) {
        appContext = context;
    }


    ///////////////////////////////////////////////////////////////////////////
	// 전역 변수
	///////////////////////////////////////////////////////////////////////////
    private static HandlerLogger instance;
    /**
     * Bound to the main looper when the logger is built, so posting works from any calling thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;


    ///////////////////////////////////////////////////////////////////////////
    // getter
    ///////////////////////////////////////////////////////////////////////////
    public static HandlerLogger getInstance(Context context) {
        if (instance == null) {
            // The current view-change notifier is cleared while the logger is built and the
            // previous one is put back afterwards, leaving the caller's notifier as it was.
            org.androidannotations.api.view.OnViewChangedNotifier prevContextOfNew = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the passed one, so the singleton does
            // not keep the caller's context.
            HandlerLogger logger = new HandlerLogger(context.getApplicationContext());
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(prevContextOfNew);

            // Later calls return this instance and ignore their context argument.
            instance = logger;
        }
        
        return instance;
    }
    

	///////////////////////////////////////////////////////////////////////////
	// 부속 함수
	///////////////////////////////////////////////////////////////////////////
    @Override
    public final void logInfo(String tag, String err) {
        // 메인 쓰레드에서 로그 기록
        mainHandler.post(new Runnable() {
            
            @Override
            public void run() {
                // The qualified super call runs Logger's version, not this override, so the posted
                // task does not post itself again.
                HandlerLogger.super.logInfo(tag, err);
            }
        });
    }
    
    @Override
    public final void logError(String tag, String err, Throwable e) {
        // 메인 쓰레드에서 로그 기록
        mainHandler.post(new Runnable() {
            
            @Override
            public void run() {
                HandlerLogger.super.logError(tag, err, e);
            }
        });
    }
    
    @Override
    public final void logWarning(String tag, String err) {
        // 메인 쓰레드에서 로그 기록
        mainHandler.post(new Runnable() {
            
            @Override
            public void run() {
                HandlerLogger.super.logWarning(tag, err);
            }
        });
    }
    
}
