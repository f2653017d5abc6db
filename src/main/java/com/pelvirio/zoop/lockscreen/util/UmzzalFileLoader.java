package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.pelvirio.zoop.lockscreen.events.UriEntry;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Has the media scanner index a picked GIF or video file, then posts its media store uri as a
 * {@link UriEntry} (SettingUmzzalActivity turns it into an Umzzal).
 */
public final class UmzzalFileLoader implements MediaScannerConnection.OnScanCompletedListener {

    public UmzzalFileLoader(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        EventBus.getDefault().post(new UriEntry(uri, path));
    }
}
