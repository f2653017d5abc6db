package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelvirio.zoop.lockscreen.activity.EtcActivity_;
import com.pelvirio.zoop.lockscreen.activity.FaqActivity_;
import com.pelvirio.zoop.lockscreen.activity.PaperActivity_;
import com.pelvirio.zoop.lockscreen.app.TestLockApp;
import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.receiver.MyDeviceAdminReceiver;
import com.pelvirio.zoop.lockscreen.service.UmzzalService_;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.server.ZoopServer;

@RunWith(RobolectricTestRunner.class)
public class EtcTest {

    private static final String PKG = "com.pelvirio.zoop.lockscreen.wine";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EtcActivity_ activity;
    private ZoopServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EtcActivity_.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("zoop.server");
    }

    /** The hub of a later run, on the stand-in server. */
    private Activity hub() throws Exception {
        server = ZoopServer.start(0, new File("stubs/data"));
        return StartTest.launchLater(server);
    }

    private static View hubItem(Activity hub, int menuType) {
        return ((GridView) hub.findViewById(R.id.SettingGridView)).getChildAt(menuType);
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Only activities the package manager knows can be started; a browser answers this link. */
    private void onlyBrowserFor(String url) {
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void removeAppAsksThenWipesEverythingAndOpensUninstallOnce() throws Exception {
        new Tag("space", true, false, true).save();
        new LockPreferences(activity).getRequestKey().put("key");
        ComponentName admin = new ComponentName(activity, MyDeviceAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        // the hub's six menu items stay attached under the etc screen and each hears the end of DELETE_ALL
        Activity hub = hub();
        hubItem(hub, 3).performClick();
        activity = Robolectric.buildActivity(EtcActivity_.class, shadowOf(hub).getNextStartedActivity()).setup().get();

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
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(hub.isFinishing());
        assertEquals(0, new Select().from(Tag.class).count());
        assertEquals("", new LockPreferences(activity).getRequestKey().get());
    }

    @Test
    public void rateOpensTheStoreApp() {
        assertEquals("market://details?id=" + PKG, click(R.id.EtcRate).getDataString());
    }

    @Test
    public void rateWithoutStoreAppOpensTheWebPage() {
        onlyBrowserFor("https://play.google.com/store/apps/details?id=" + PKG);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, click(R.id.EtcRate).getDataString());
    }

    @Test
    public void hubStoreItemsOpenTheServedZoopAndProPages() throws Exception {
        Activity hub = hub();
        LockPreferences prefs = new LockPreferences(hub);
        assertTrue(TestLockApp.waitFor(() -> !prefs.getLockAppInfo().get().isEmpty() && !prefs.getPaidAppInfo().get().isEmpty()));
        hubItem(hub, 2).performClick(); // lockscreen_lock_app.json
        assertEquals("market://details?id=com.pelvirio.zoop.lock", shadowOf(hub).getNextStartedActivity().getDataString());
        String proPage = server.getBaseUrl() + "/store/apps/details?id=" + PKG + ".paid"; // lockscreen_paid_app.json
        onlyBrowserFor(proPage);
        hubItem(hub, 5).performClick();
        assertEquals(proPage, shadowOf(hub).getNextStartedActivity().getDataString());
    }

    @Test
    public void hubZoopItemOpensTheStorePageOfAZoopInstalledWithoutLauncher() throws Exception {
        PackageInfo zoop = new PackageInfo();
        zoop.packageName = "com.pelvirio.zoop.lock"; // lockscreen_lock_app.json
        shadowOf(activity.getPackageManager()).installPackage(zoop);
        Activity hub = hub();
        assertTrue(TestLockApp.waitFor(() -> !new LockPreferences(hub).getLockAppInfo().get().isEmpty()));
        hubItem(hub, 2).performClick();
        assertEquals("market://details?id=com.pelvirio.zoop.lock", shadowOf(hub).getNextStartedActivity().getDataString());
    }

    @Test
    public void bugReportMailsTheDeviceDetails() {
        Intent mail = click(R.id.EtcBugReport);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:zoop@pelvirio.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("APP VERSION : 1.3.2\nANDROID VERSION : 35"));
    }

    @Test
    public void mailWithoutMailAppShowsTheProblem() {
        onlyBrowserFor("https://play.google.com/store/apps/details?id=" + PKG);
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

    /** Runs the update check against a stand-in store page that names this version (or answers this error status) and waits for its answer. */
    private void checkUpdate(Object storeVersion) throws Exception {
        File data = tmp.newFolder("data");
        Object value = storeVersion instanceof String ? "\"" + storeVersion + "\"" : storeVersion;
        Files.writeString(new File(data, "store.json").toPath(), "{\"" + PKG + "\": " + value + "}");
        server = ZoopServer.start(0, data);
        System.setProperty("zoop.server", server.getBaseUrl());
        click(R.id.EtcUpdate);
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void updateCheckShowsTheDialogForANewerVersion() throws Exception {
        checkUpdate("1.4.0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.newUpdateAvailable),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void updateCheckOnTheInstalledVersionSaysUpToDate() throws Exception {
        checkUpdate("1.3.2"); // the manifest's versionName
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.update_checker_listener_up_to_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckOnAStoreErrorWithoutBodySaysThereIsAProblem() throws Exception {
        checkUpdate(503);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.update_checker_listener_problem), ShadowToast.getTextOfLatestToast());
    }
}
