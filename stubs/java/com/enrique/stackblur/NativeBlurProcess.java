// Stand-in for android-stackblur's NativeBlurProcess, written for this project from its callers; not the library's code.
// There is no native blur library here: this delegates to the same Java code as JavaBlurProcess.
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class NativeBlurProcess {
    public Bitmap blur(Bitmap original, float radius) { return new JavaBlurProcess().blur(original, radius); }
}
