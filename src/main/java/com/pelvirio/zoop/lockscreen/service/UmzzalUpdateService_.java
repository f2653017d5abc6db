/*
 * Extends UmzzalUpdateService with screen on/off broadcast handling, main-thread dispatch and an
 * intent builder. onCreate registers two receivers before the parent's setup, and onDestroy
 * unregisters them before the parent's teardown, so both receivers stay registered for the
 * service's whole lifetime. Five overrides post their parent call to a main-looper Handler:
 * callers on any thread return at once, and the parent code runs later on the main thread.
 */
package com.pelvirio.zoop.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UmzzalUpdateService_ extends UmzzalUpdateService {
  private final IntentFilter screenOnFilter = new IntentFilter();
  private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
      // Each screen-on broadcast goes to the static onScreenOn. The context and intent are
      // ignored.
      UmzzalUpdateService_.onScreenOn();
    }
  };

  private final IntentFilter screenOffFilter = new IntentFilter();
  private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
      UmzzalUpdateService_.onScreenOff();
    }
  };
  
  /**
   * Bound to the main looper, so every Runnable posted below runs on the main thread, whatever
   * thread posted it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
 
  public static UmzzalUpdateService_.IntentBuilder intent(Context context) {
    return new UmzzalUpdateService_.IntentBuilder(context);
  }

  @Override
  public final void onCreate() {
    screenOnFilter.addAction("android.intent.action.SCREEN_ON");
    registerReceiver(screenOnReceiver, screenOnFilter);
    screenOffFilter.addAction("android.intent.action.SCREEN_OFF");
    // Each receiver is registered exactly once here, which matches the single unregister call for
    // it in onDestroy.
    registerReceiver(screenOffReceiver, screenOffFilter);
    super.onCreate();
  }

  @Override
  public final void onDestroy() {
    // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
    // relies on onCreate having run first.
    unregisterReceiver(screenOnReceiver);
    unregisterReceiver(screenOffReceiver);
    super.onDestroy();
  }

  @Override
  public final void log(final String message) {
    // The arguments are captured when this is called, and queued calls run in the order they were
    // posted.
    handler.post(new Runnable() {
      @Override
      public final void run() {
        UmzzalUpdateService_.super.log(message);
      }
    });
  }

  @Override
  public final void postUpdateEvent(final com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction requestAction, final boolean result) {
    handler.post(new Runnable() {
      @Override
      public final void run() {
        UmzzalUpdateService_.super.postUpdateEvent(requestAction, result);
      }
    });
  }

  @Override
  public final void logError(final String errorMessage, final Throwable throwable) {
    handler.post(new Runnable() {
      @Override
      public final void run() {
        UmzzalUpdateService_.super.logError(errorMessage, throwable);
      }
    });
  }

  @Override
  public final void logResult(final com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction requestAction, final boolean result) {
    handler.post(new Runnable() {
      @Override
      public final void run() {
        UmzzalUpdateService_.super.logResult(requestAction, result);
      }
    });
  }

  @Override
  public final void showNotification(final ArrayList<String> tagList) {
    handler.post(new Runnable() {
      @Override
      public final void run() {
        UmzzalUpdateService_.super.showNotification(tagList);
      }
    });
  }

  public static final class IntentBuilder extends org.androidannotations.api.builder.ServiceIntentBuilder<IntentBuilder> {

    public IntentBuilder(Context context) {
      // Sets the target component to this subclass, so intents built here start it rather than the
      // parent.
      super(context, UmzzalUpdateService_.class);
    }

  }

}
