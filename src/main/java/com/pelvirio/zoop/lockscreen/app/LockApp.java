package com.pelvirio.zoop.lockscreen.app;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.karumi.dexter.Dexter;
import com.pelvirio.zoop.lockscreen.ad.admob.AdmobLoader;
import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.model.typeserializer.PostSerializer;
import com.pelvirio.zoop.lockscreen.receiver.LockCheckAlarmReceiver_;
import com.pelvirio.zoop.lockscreen.receiver.UmzzalUpdateAlarmReceiver_;
import com.pelvirio.zoop.lockscreen.util.AlarmScheduler;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.VideoCacheManager;

import java.util.Calendar;

public class LockApp extends Application {

    public static LockApp instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        ActiveAndroid.initialize(this, PostSerializer.class, Umzzal.class, Tag.class);
        ImageUtils.initImageLoader(this);
        VideoCacheManager.init(this);
        Dexter.initialize(this);
        AdmobLoader.initialize(this);
        // the lock check starts or stops LockService and expires rewards; the update loads new umzzals
        AlarmScheduler.scheduleRepeating(AlarmScheduler.AlarmType.LOCK_CHECK, this, Calendar.getInstance(),
                LockCheckAlarmReceiver_.class, AlarmManager.INTERVAL_HOUR);
        AlarmScheduler.scheduleRepeating(AlarmScheduler.AlarmType.UMZZAL_UPDATE, this, Calendar.getInstance(),
                UmzzalUpdateAlarmReceiver_.class, AlarmManager.INTERVAL_DAY);
    }
}
