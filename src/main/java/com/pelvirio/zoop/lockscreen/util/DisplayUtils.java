/*
 * Static helpers that read the screen size of the device, either in raw pixels of the default
 * display or converted to density-independent units, and that convert a dp value to pixels. They
 * hold no state, so they can be called in any order.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayUtils {

    // 생성자
    public DisplayUtils() {
    }

    // 화면 높이 구하기
    @SuppressLint("NewApi")
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = 0;
        // From API 13 the size comes from Display.getSize filling a Point. Older releases fall
        // back to the deprecated getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();
        }
        return height;
    }

    ///////////////////////////////////////////////////////////////////////////
	// 부속 함수
	///////////////////////////////////////////////////////////////////////////
    public static float dpToPx(Resources res, float dp) {
        if (res == null) {
            // A null Resources returns -1 rather than a pixel count, so callers must treat a
            // negative result as "unknown".
            return -1;
        }
        // At density 2.0, 16 dp becomes 32 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
        return px;
    }

    // idx 0: width, idx 1: height
    public static float[] getScreenSizeDp(Context context) {
        float[] screenSize = null;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The pixel count is divided by the density, so 1920 px at density 3.0 gives 640 dp.
            float dpHeight = metrics.heightPixels / metrics.density;
            float dpWidth = metrics.widthPixels / metrics.density;
            screenSize = new float[2];
            screenSize[0] = dpWidth;
            screenSize[1] = dpHeight;
        } catch (Throwable e) {
        }
        // This stays null if anything above throws, for example on a null context, so callers must
        // check for null.
        return screenSize;
    } //:
    
}
