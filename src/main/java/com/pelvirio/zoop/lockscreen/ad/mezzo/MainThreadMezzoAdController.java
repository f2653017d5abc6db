/*
 * Routes every ad-player callback and state post of the base controller onto the Android main
 * thread. Each override checks whether it is already on the main looper's thread. If so, it calls
 * the base method at once; if not, it wraps the same call in a Runnable and posts it to a
 * main-looper Handler, so it runs later, in posting order. The base methods call postPlayerState
 * and handleReceive, which dispatch back to these overrides. So once a callback has been moved to
 * the main thread, those nested calls run directly there.
 */
package com.pelvirio.zoop.lockscreen.ad.mezzo;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.dorretec.android.view.ManVideoPlayer;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;

final public class MainThreadMezzoAdController extends MezzoAdController {
	/**
	 * Bound to the main looper when created, so posts land on the main thread whichever thread
	 * builds the controller.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	private Context context;
	
	/**
	 * Private so instances come only from create; it also fills the base class's prefs field from
	 * the given context.
	 */
	private MainThreadMezzoAdController(Context context) {
		super();
		
		this.context = context;
		
		this.prefs = new LockPreferences(this.context);
	}
	
	public static MainThreadMezzoAdController create(Context context) {
		return new MainThreadMezzoAdController(context);
	}
	
	@Override
	public final void postPlayerState(final int state) {
		// Every override uses this same test. A call made on the main thread is not deferred, so
		// its effects happen before this method returns.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.postPlayerState(state);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					// The qualified super call invokes the base method rather than this override
					// from inside the anonymous Runnable.
					MainThreadMezzoAdController.super.postPlayerState(state);
				}
			});
		}
	}
	
	@Override
	public final void onProgress(final ManVideoPlayer player, final int what) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onProgress(player, what);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					MainThreadMezzoAdController.super.onProgress(player, what);
				}
			});
		}
	}
	
	@Override
	public final void onStart(final ManVideoPlayer player, final int duration) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onStart(player, duration);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					MainThreadMezzoAdController.super.onStart(player, duration);
				}
			});
		}
	}
	
	@Override
	public final void onMessage(final ManVideoPlayer player, final String linkUrl) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onMessage(player, linkUrl);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					MainThreadMezzoAdController.super.onMessage(player, linkUrl);
				}
			});
		}
	}
	
	@Override
	public final void onComplete(final ManVideoPlayer player, final int sec) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onComplete(player, sec);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					MainThreadMezzoAdController.super.onComplete(player, sec);
				}
			});
		}
	}
	
	@Override
	public final void onError(final MediaPlayer player, final int what, final int extra) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onError(player, what, extra);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					MainThreadMezzoAdController.super.onError(player, what, extra);
				}
			});
		}
	}
	
	@Override
	public final void handleReceive(final String eventAction, final String eventLabel) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.handleReceive(eventAction, eventLabel);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					MainThreadMezzoAdController.super.handleReceive(eventAction, eventLabel);
				}
			});
		}
	}
}
