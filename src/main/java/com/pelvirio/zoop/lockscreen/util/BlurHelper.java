/*
 * Blurs a bitmap by trying RenderScript's intrinsic blur, then the native stack blur, then the
 * Java stack blur, moving to the next method whenever one returns null. A stored
 * renderscriptAvailable flag, set to false by blurWithRenderScript when RenderScript cannot be
 * created, makes later calls start at the native method. Each failing method reports its error and
 * calls ImageUtils.prepare before returning null, and blur returns the source bitmap when all
 * methods fail.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.enrique.stackblur.NativeBlurProcess;

public final class BlurHelper {
    private static final String logTag = BlurHelper.class.getSimpleName();

    /**
     * Returns null only when context or bitmap is null; otherwise it returns a blurred bitmap or,
     * if every method failed, the input bitmap itself.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        Bitmap resultImageBmp = null;
        if (context != null && bitmap != null) {
            LockPreferences preferences = new LockPreferences(context);
            // With true as the default, RenderScript is tried until a creation failure has stored
            // false.
            if (preferences.booleanField("renderscriptAvailable", true).get()) {
                resultImageBmp = blurWithRenderScript(context, bitmap, radius);
                if (resultImageBmp == null) resultImageBmp = blurWithNative(bitmap, radius);
                if (resultImageBmp == null) resultImageBmp = blurWithStackBlur(bitmap, radius);
            } else {
                resultImageBmp = blurWithNative(bitmap, radius);
                if (resultImageBmp == null) resultImageBmp = blurWithStackBlur(bitmap, radius);
            }

            // falls back to the original bitmap when every blur method failed
            if (resultImageBmp != null) ImageUtils.prepare();
            else resultImageBmp = bitmap;
        }
        return resultImageBmp;
    }

    /**
     * Blurs a mutable copy, so sourceBitmap is left unchanged; returns null on any failure.
     */
    private static Bitmap blurWithRenderScript(Context context, Bitmap sourceBitmap, float radius) {
        boolean renderScriptOk = true;

        RenderScript renderScript = null;
        try {
            renderScript = RenderScript.create(context.getApplicationContext());
        } catch (Exception | Error e) {
            // Only a creation failure marks RenderScript unusable; a failure during the blur just
            // returns null for this call.
            renderScriptOk = false;
        }

        Bitmap blurredBitmap = null;
        if (!renderScriptOk) {
            if (renderScript != null) {
                try {
                    renderScript.destroy();
                } catch (Exception | Error ee) {
                }
            }
            // remember that RenderScript is unusable on this device
            try {
                LockPreferences preferences = new LockPreferences(context);
                preferences.booleanField("renderscriptAvailable", true).put(false);
            } catch (Exception | Error ee) {
            }
        } else {
            Allocation tmpIn = null;
            Allocation tmpOut = null;
            ScriptIntrinsicBlur theIntrinsic = null;
            try {
                // The ARGB_8888 copy matches the U8_4 element used below, and it is mutable so the
                // result can be copied back into it.
                blurredBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                tmpIn = Allocation.createFromBitmap(renderScript, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
                tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
                theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                // The intrinsic accepts radii in the range 0 < r <= 25. A radius of 30 throws
                // here, the catch returns null, and blur then tries the native method.
                theIntrinsic.setRadius(radius);
                theIntrinsic.setInput(tmpIn);
                theIntrinsic.forEach(tmpOut);
                tmpOut.copyTo(blurredBitmap);
            } catch (Exception e) {
                blurredBitmap = null;
                ErrorReporter.reportException(e);
            } catch (Error e) {
                blurredBitmap = null;
                ErrorReporter.reportException(e);
            } finally {
                // Each object is null-checked because creation may have stopped partway.
                try {
                    if (renderScript != null) renderScript.destroy();
                    if (tmpIn != null) tmpIn.destroy();
                    if (tmpOut != null) tmpOut.destroy();
                    if (theIntrinsic != null) theIntrinsic.destroy();
                } catch (Exception | Error ee) {
                }
            }
        }

        // prepare runs only after a failed blur, not after a creation failure.
        if (renderScriptOk && blurredBitmap == null) {
            ImageUtils.prepare();
        }

        return blurredBitmap;
    }

    /**
     * Returns the library's result, or null after reporting any thrown Exception or Error.
     */
    private static Bitmap blurWithNative(Bitmap sourceBitmap, float radius) {
        try {
            NativeBlurProcess nativeBlurProcess = new NativeBlurProcess();
            return nativeBlurProcess.blur(sourceBitmap, radius);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        } catch (Error e) {
            ErrorReporter.reportException(e);
        }
        ImageUtils.prepare();
        return null;
    }

    private static Bitmap blurWithStackBlur(Bitmap sourceBitmap, float radius) {
        try {
            com.enrique.stackblur.JavaBlurProcess stackBlurManager = new com.enrique.stackblur.JavaBlurProcess();
            return stackBlurManager.blur(sourceBitmap, radius);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        } catch (Error e) {
            ErrorReporter.reportException(e);
        }
        ImageUtils.prepare();
        return null;
    }
}
