/*
 * Concrete service that builds its controller in onCreate and supplies the intent builder,
 * targeting this class, that startVideoLoad uses.
 */
package com.pelvirio.zoop.lockscreen.ad.mezzo;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class MezzoService_ extends MezzoService {

    public static ServiceBuilder intent(Context context) {
        return new ServiceBuilder(context);
    }

    @Override
    public final void onCreate() {
        // Assigned before super.onCreate, so onHandleIntent already finds a controller set.
        adController = MainThreadMezzoAdController.create(this);
        super.onCreate();
    }

    public static final class ServiceBuilder
        extends ServiceIntentBuilder<ServiceBuilder>
    {

        public ServiceBuilder(Context context) {
            super(context, MezzoService_.class);
        }

    }

}
