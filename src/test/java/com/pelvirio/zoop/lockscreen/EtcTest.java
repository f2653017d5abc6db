package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelvirio.zoop.lockscreen.activity.EtcActivity_;
import com.pelvirio.zoop.lockscreen.activity.FaqActivity_;
import com.pelvirio.zoop.lockscreen.activity.PaperActivity_;
import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.receiver.MyDeviceAdminReceiver;
import com.pelvirio.zoop.lockscreen.service.UmzzalService_;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.view.lock.SettingMenuView;
import com.pelvirio.zoop.lockscreen.view.lock.SettingMenuView_;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.ZoopServer;

@RunWith(RobolectricTestRunner.class)
public class EtcTest {

    private static final String PKG = "com.pelvirio.zoop.lockscreen.wine";
    private EtcActivity_ activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EtcActivity_.class).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Only activities the package manager knows can be started; a browser answers https links. */
    private void onlyBrowserInstalled() {
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PKG)), browser);
    }

    private SettingMenuView hubItem(int menuType) {
        SettingMenuView item = SettingMenuView_.build(activity);
        item.menuType = menuType;
        activity.addContentView(item, new android.view.ViewGroup.LayoutParams(10, 10));
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }
    @Test
    public void removeAppAsksThenWipesEverythingAndOpensUninstall() {
        new Tag("space", true, false, true).save();
        new LockPreferences(activity).getRequestKey().put("key");
        ComponentName admin = new ComponentName(activity, MyDeviceAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        hubItem(3); // the hub's menu stays attached under the etc screen and hears the end of DELETE_ALL

        assertNull(click(R.id.EtcRemove));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dpm.isAdminActive(admin));
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        while (!UmzzalService_.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(activity.getApplication()).getNextStartedService();
        }
        Robolectric.buildIntentService(UmzzalService_.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + PKG, uninstall.getDataString());
        assertEquals(0, new Select().from(Tag.class).count());
        assertEquals("", new LockPreferences(activity).getRequestKey().get());
    }

    @Test
    public void rateOpensTheStoreApp() {
        assertEquals("market://details?id=" + PKG, click(R.id.EtcRate).getDataString());
    }

    @Test
    public void rateWithoutStoreAppOpensTheWebPage() {
        onlyBrowserInstalled();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, click(R.id.EtcRate).getDataString());
    }

    @Test
    public void hubStoreItemsOpenTheProAndZoopPages() {
        hubItem(5).performClick();
        assertEquals("market://details?id=" + PKG + ".paid", shadowOf(activity).getNextStartedActivity().getDataString());
        new LockPreferences(activity).getLockAppInfo().put("{\"appName\":\"ZOOP\",\"packageName\":\"com.pelvirio.zoop.lock\"}");
        hubItem(2).performClick();
        assertEquals("market://details?id=com.pelvirio.zoop.lock", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bugReportMailsTheDeviceDetails() {
        Intent mail = click(R.id.EtcBugReport);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:zoop@pelvirio.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ANDROID VERSION : 35"));
    }

    @Test
    public void mailWithoutMailAppShowsTheProblem() {
        onlyBrowserInstalled();
        assertNull(click(R.id.EtcCooperation));
        assertEquals(activity.getString(R.string.toast_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheStoreLink() {
        Intent chooser = click(R.id.EtcRecommend);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + PKG));
    }

    @Test
    public void faqAndTermsOpenTheirScreens() {
        assertEquals(FaqActivity_.class.getName(), click(R.id.EtcFaq).getComponent().getClassName());
        assertEquals(PaperActivity_.class.getName(), click(R.id.EtcPaper).getComponent().getClassName());
    }

    /** Installs versionName, runs the check against the stand-in store page (2.1.0) and waits for its answer. */
    private void checkUpdate(String installed) throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PKG).versionName = installed;
        ZoopServer server = ZoopServer.start(0, new File("stubs/data"));
        System.setProperty("zoop.server", server.getBaseUrl());
        try {
            click(R.id.EtcUpdate);
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
            System.clearProperty("zoop.server");
        }
    }

    @Test
    public void updateCheckShowsTheDialogForANewerVersion() throws Exception {
        checkUpdate("2.0.9");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.newUpdateAvailable),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void updateCheckOnTheSameVersionSaysUpToDate() throws Exception {
        checkUpdate("2.1.0");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.update_checker_listener_up_to_date), ShadowToast.getTextOfLatestToast());
    }
}
