package com.pelvirio.zoop.lockscreen.activity;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.octo.android.robospice.SpiceManager;
import com.pelvirio.zoop.lockscreen.events.RequestKeyEvent;
import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.receiver.MyDeviceAdminReceiver;
import com.pelvirio.zoop.lockscreen.service.NetworkSpiceService;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ObjectTracker;

import java.util.List;

/**
 * Common base of the app's screens: preferences, the spice manager, screen tracking,
 * the runtime permissions the app needs and the device admin.
 */
public abstract class BaseActivity extends AppCompatActivity {

    static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    LockPreferences preferences;
    ContextRequestKeyListener requestListener;
    boolean isPermissionGrantedReadPhoneState;
    boolean isPermissionGrantedReadExternalStorage;
    ComponentName adminComponent;
    final SpiceManager spiceManager = new SpiceManager(NetworkSpiceService.class);

    abstract String getActivityName();

    String getLogTag() {
        return getActivityName();
    }

    public final LockPreferences getPreferences() {
        if (preferences == null) preferences = new LockPreferences(this);
        return preferences;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ObjectTracker.add(this);
        if (!spiceManager.isStarted()) spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        if (spiceManager.isStarted()) spiceManager.shouldStop();
        ObjectTracker.remove(this);
        super.onStop();
    }

    public void onEvent(RequestKeyEvent requestKey) {
    }

    @Override
    protected void onDestroy() {
        onTeardown();
        super.onDestroy();
    }

    protected void onTeardown() {
    }

    public final void trackScreen(String screenName) {
        Analytics.trackScreen(this, screenName);
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canDrawOverlays(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    final boolean hasStorageAndPhonePermissions(Activity activity) {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!hasPermission(activity, permission)) return false;
        }
        return true;
    }

    final boolean hasRequiredAccess() {
        return hasStorageAndPhonePermissions(this);
    }

    /** Asks for the permissions the app needs; {@link #onReady()} follows once all are granted. */
    final void checkRequirements() {
        Dexter.checkPermissions(new PermissionListener(), REQUIRED_PERMISSIONS);
    }

    protected void onReady() {
    }

    protected void onPermissionDenied(MultiplePermissionsReport response) {
    }

    private DevicePolicyManager getDevicePolicyManager() {
        if (adminComponent == null) adminComponent = new ComponentName(this, MyDeviceAdminReceiver.class);
        return (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public final boolean isDeviceAdminActive() {
        DevicePolicyManager dpm = getDevicePolicyManager();
        return dpm != null && dpm.isAdminActive(adminComponent);
    }

    public final void removeDeviceAdmin() {
        if (isDeviceAdminActive()) getDevicePolicyManager().removeActiveAdmin(adminComponent);
    }

    class PermissionListener implements MultiplePermissionsListener {

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            if (report.areAllPermissionsGranted()) onReady();
            else onPermissionDenied(report);
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            token.continuePermissionRequest();
        }
    }
}
