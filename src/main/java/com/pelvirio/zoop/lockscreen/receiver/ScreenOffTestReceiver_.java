/*
 * Defers ScreenOffTestReceiver's screen-off test onto the main thread.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ScreenOffTestReceiver_ extends ScreenOffTestReceiver {
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Posts the inherited test to the main looper, so it always runs on the main thread and this
   * call returns first.
   */
  @Override
  public final void runScreenOffTest(final Context context) {
    mainHandler.post(new Runnable() {
      @Override
      public final void run() {
        ScreenOffTestReceiver_.super.runScreenOffTest(context);
      }
    });
  }
}
