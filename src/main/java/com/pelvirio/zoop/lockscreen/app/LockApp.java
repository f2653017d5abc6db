package com.pelvirio.zoop.lockscreen.app;

import android.app.Application;
import android.content.Context;

import com.karumi.dexter.Dexter;

public class LockApp extends Application {

    public static LockApp instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        Dexter.initialize(this);
    }
}
