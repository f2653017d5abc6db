package com.pelvirio.zoop.lockscreen.network.callback;

import android.content.Context;

/**
 * RequestKeyListener that keeps the context it was created with.
 */
public final class ContextRequestKeyListener extends RequestKeyListener {

    private Context context;

    private ContextRequestKeyListener(Context appContext) {
        this.context = appContext;
    }

    /**
     * get ContextRequestKeyListener instance.
     *
     * @param appContext context that listener creator owns.
     * @return ContextRequestKeyListener instance that has given context in it.
     */
    public static ContextRequestKeyListener create(Context appContext) {
        return new ContextRequestKeyListener(appContext);
    }
}
