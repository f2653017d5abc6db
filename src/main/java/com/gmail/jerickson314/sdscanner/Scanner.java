package com.gmail.jerickson314.sdscanner;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Headless fragment that has the media scanner rescan every file under a folder and reports the
 * progress (percent of the files scanned) to its listener.
 */
public class Scanner extends Fragment implements MediaScannerConnection.OnScanCompletedListener {

    public static class ScanListener {
        public void onScanProgress(int numSoFar) {
        }

        public void onScanFinished() {
        }
    }

    public ScanListener listener;
    public int progress;
    public ScanState state = ScanState.IDLE;
    public ScanState otherState = ScanState.IDLE;
    public boolean finished;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int total;
    private int scanned;

    public void startScan(final File root, final boolean restrict) {
        final Context context = getActivity().getApplicationContext();
        state = ScanState.SCANNING;
        finished = false;
        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                collect(root, restrict, paths);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        total = paths.size();
                        scanned = 0;
                        if (total == 0) {
                            finish();
                        } else {
                            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, Scanner.this);
                        }
                    }
                });
            }
        }).start();
    }

    private static void collect(File file, boolean restrict, List<String> paths) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, restrict, paths);
            } else if (!restrict || MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    child.getName().substring(child.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)) != null) {
                paths.add(child.getAbsolutePath());
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanned++;
                progress = scanned * 100 / total;
                if (listener != null) {
                    listener.onScanProgress(progress);
                }
                if (scanned >= total) {
                    finish();
                }
            }
        });
    }

    private void finish() {
        state = ScanState.FINISHED;
        finished = true;
        progress = 100;
        if (listener != null) {
            listener.onScanFinished();
        }
    }
}
