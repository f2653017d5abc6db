package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelvirio.zoop.lockscreen.app.TestLockApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TabHost;

import com.gmail.jerickson314.sdscanner.Scanner;
import com.pelvirio.zoop.lockscreen.app.TestLockApp;
import com.pelvirio.zoop.lockscreen.activity.SettingUmzzalActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingUmzzalDeviceActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingUmzzalUpdateActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingUmzzalZoopActivity_;
import com.pelvirio.zoop.lockscreen.events.UriEntry;
import com.pelvirio.zoop.lockscreen.fragment.scan.ProgressDialogFragment;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.StorageUtils;
import com.pelvirio.zoop.lockscreen.view.lock.UmzzalView;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubs.server.ZoopServer;

@RunWith(RobolectricTestRunner.class)
public class ManageUmzzalsTest {

    private Application app;
    private ZoopServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(UmzzalStoreTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        UmzzalStoreTest.FakeMediaStore.paths.clear();
        server = ZoopServer.start(0, new File("stubs/data"));
        System.setProperty("zoop.server", server.getBaseUrl());
        TestLockApp.bindSpiceService();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("zoop.server");
    }

    private static Umzzal stored(String name, boolean locked) {
        Umzzal u = new Umzzal("file:///sdcard/" + name, 96, 54, 1, "", "me");
        u.isUserSelected = true;
        u.isLocked = locked;
        u.save();
        return u;
    }

    private static ListView list(View root) {
        ListView list = root instanceof ListView ? (ListView) root : root.findViewById(R.id.UmzzalListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static UmzzalView row(ListView list, int i) {
        return (UmzzalView) list(list).getChildAt(i);
    }

    /** The actions the app handed to UmzzalService, in order. */
    private List<Object> startedActions() {
        List<Object> actions = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(i.getSerializableExtra("UmzzalServiceUMZZAL_EVENT"));
        }
        return actions;
    }

    private void waitForAction(Object action) throws Exception {
        List<Object> actions = new ArrayList<>();
        assertTrue(waitFor(() -> {
            actions.addAll(startedActions());
            return actions.contains(action);
        }));
    }

    private static Fragment dialog(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void myGifsListsTheStoredUmzzalsWithTheirThumbnails() throws Exception {
        stored("a.gif", false);
        stored("b.mp4", false);
        SettingUmzzalActivity_ activity = Robolectric.buildActivity(SettingUmzzalActivity_.class).setup().get();
        ListView list = list(activity.getWindow().getDecorView());
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 + 1)); // and the reward footer
        UmzzalView row = row(list, 0);
        assertEquals("SavedUmzzalFragment", row.playView.zoopId);
        assertTrue(row.umzzal.key.endsWith("b.mp4"));
        assertTrue(row.playView.getPlayView().getThumbnail() != null);
    }

    @Test
    public void editModeDeletesTheCheckedUmzzals() throws Exception {
        Umzzal a = stored("a.gif", false);
        SettingUmzzalActivity_ activity = Robolectric.buildActivity(SettingUmzzalActivity_.class).setup().get();
        ListView list = list(activity.getWindow().getDecorView());
        assertTrue(waitFor(() -> list.getChildAt(0) instanceof UmzzalView));
        shadowOf(activity).clickMenuItem(R.id.MenuDelete);
        UmzzalView row = row(list, 0);
        assertEquals(View.VISIBLE, row.editCheckBox.getVisibility());
        row.editCheckBox.setChecked(true);
        startedActions();
        shadowOf(activity).clickMenuItem(R.id.MenuDelete); // done: delete the checked ones
        assertEquals(java.util.Collections.singletonList(com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction.UMZZAL_DELETE), startedActions());
        assertEquals(View.GONE, row.editCheckBox.getVisibility());
    }
    @Test
    public void rescanShowsItsProgressAndCloses() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        assertTrue(new File(dir, "x.gif").createNewFile() && new File(dir, "y.mp4").createNewFile());
        ShadowMediaScannerConnection.reset();
        FragmentActivity activity = Robolectric.buildActivity(SettingUmzzalDeviceActivity_.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.MenuRefresh);
        assertTrue(waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 2));
        ProgressDialogFragment dialog = (ProgressDialogFragment) dialog(activity, "MEDIA_SCAN_DIALOG");
        Scanner scanner = (Scanner) dialog.getChildFragmentManager().findFragmentByTag("scan");
        scanner.onScanCompleted(new File(dir, "x.gif").getPath(), Uri.parse("content://media/external/images/media/7"));
        assertTrue(waitFor(() -> dialog.getProgressBar().getProgress() == 50));
        scanner.onScanCompleted(new File(dir, "y.mp4").getPath(), Uri.parse("content://media/external/video/media/8"));
        assertTrue(waitFor(() -> dialog(activity, "MEDIA_SCAN_DIALOG") == null));
    }
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
    /** Clicks item {@code which} of the add dialog and returns the chooser intent it started. */
    private static Intent pick(Activity activity, int which) throws Exception {
        Class<?> listener = Class.forName("com.pelvirio.zoop.lockscreen.activity.SettingUmzzalActivity$AddDialogClickListener");
        java.lang.reflect.Constructor<?> ctor = listener.getDeclaredConstructors()[0];
        ctor.setAccessible(true);
        ((android.content.DialogInterface.OnClickListener) ctor.newInstance(activity)).onClick(null, which);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void updateSettingsStoreAutoUpdateAndTheDailyCount() {
        FragmentActivity activity = Robolectric.buildActivity(SettingUmzzalUpdateActivity_.class).setup().get();
        LockPreferences prefs = new LockPreferences(app);
        ((android.widget.CompoundButton) activity.findViewById(R.id.UmzzalSettingSwitch)).setChecked(false);
        assertEquals(false, prefs.booleanField("updateUmzzalEveryDay", true).get());
        ((android.widget.CompoundButton) activity.findViewById(R.id.UmzzalSettingSwitch)).setChecked(true);
        assertEquals(true, prefs.booleanField("updateUmzzalEveryDay", false).get());
        ((android.widget.EditText) activity.findViewById(R.id.UmzzalSettingNumText)).setText("5");
        assertEquals(5, (int) prefs.intField("updateUmzzalNumPerDay", 3).get());
    }

    /** Picks {@code name} with item {@code which} of the add dialog; the scanner indexes it as {@code uri}. */
    private File pickFile(SettingUmzzalActivity_ activity, int which, String name, String uri) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        UmzzalStoreTest.FakeMediaStore.paths.put(Uri.parse(uri), file.getPath());
        startedActions();
        shadowOf(activity).receiveResult(pick(activity, which), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        EventBus.getDefault().post(new UriEntry(Uri.parse(uri), file.getPath()));
        return file;
    }

    @Test
    public void aPickedGifAndVideoAreScannedAndSelected() throws Exception {
        SettingUmzzalActivity_ activity = Robolectric.buildActivity(SettingUmzzalActivity_.class).setup().get();
        pickFile(activity, 2, "p.gif", "content://media/external/images/media/3");
        waitForAction(com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction.UMZZAL_SELECT); // selected in the background
        pickFile(activity, 3, "v.mp4", "content://media/external/video/media/4");
        waitForAction(com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction.UMZZAL_SELECT);
    }

    @Test
    public void thePickerRefusesAMissingFileAndAFileOfAnotherType() throws Exception {
        SettingUmzzalActivity_ activity = Robolectric.buildActivity(SettingUmzzalActivity_.class).setup().get();
        File missing = new File(Environment.getExternalStorageDirectory(), "gone.gif");
        shadowOf(activity).receiveResult(pick(activity, 2), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        assertTrue(waitFor(() -> activity.getString(R.string.toast_device_file_chooser_file_uri_not_valid).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        pickFile(activity, 2, "p.png", "content://media/external/images/media/9"); // a PNG from the GIF chooser
        assertTrue(waitFor(() -> activity.getString(R.string.toast_device_file_chooser_generate_umzzal_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(startedActions().isEmpty());
    }

    @Test
    public void zoopTabSuggestsTheTagsOfTheTypedPrefix() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(SettingUmzzalZoopActivity_.class).setup().get();
        MultiAutoCompleteTextView input = find(activity.getWindow().getDecorView(), MultiAutoCompleteTextView.class);
        assertTrue(waitFor(() -> input.getAdapter().getCount() == 6)); // nothing typed: the most used tags
        input.setText("ca");
        assertTrue(waitFor(() -> input.getAdapter().getCount() == 1 && "cat".equals(input.getAdapter().getItem(0).toString())));
    }

    @Test
    public void deviceTabsShowTheirGifAndVideoLists() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(SettingUmzzalDeviceActivity_.class).setup().get();
        TabHost host = find(activity.getWindow().getDecorView(), TabHost.class);
        android.support.v4.app.FragmentManager tabs = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        // Robolectric's TabHost selects no first tab by itself: select them as a tap does
        host.setCurrentTabByTag("VIDEO");
        host.setCurrentTabByTag("GIF");
        Fragment gif = tabs.findFragmentByTag(com.pelvirio.zoop.lockscreen.fragment.UmzzalListFragment2.class.getName() + 0);
        Fragment video = tabs.findFragmentByTag(com.pelvirio.zoop.lockscreen.fragment.UmzzalVideoFragment.class.getName() + 1);
        assertTrue(gif.isVisible() && video.isHidden());
    }

    @Test
    public void zoopTabListsATagsPostsAndAddsOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(SettingUmzzalZoopActivity_.class).setup().get();
        EventBus.getDefault().post(new com.pelvirio.zoop.lockscreen.events.SelectedTagEvent("cat"));
        ListView list = list(find(activity.getWindow().getDecorView(), ListView.class));
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        UmzzalView row = row(list, 0);
        startedActions();
        row.selectButton.performClick(); // downloads the post's video from the stand-in, then selects it
        waitForAction(com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction.UMZZAL_SELECT);

        // an earlier download of the next post was cut off; the test device has no room for the video cache,
        // so the download is delivered from the temp file: it must be the whole video, not the part left
        UmzzalView cut = row(list, 1);
        File temp = new File(StorageUtils.getCacheDir(app, StorageUtils.CacheDir.ZOOP_LOCK_TEMP), cut.umzzal.key);
        java.nio.file.Files.write(temp.toPath(), new byte[100]);
        cut.selectButton.performClick();
        waitForAction(com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction.UMZZAL_SELECT);
        assertEquals(new File("stubs/data/media/video.mp4").length(), temp.length());
    }

    @Test
    public void zoopTabLoadsATagsNextPage() throws Exception {
        org.json.JSONArray posts = new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(new File("stubs/data/posts.json").toPath())));
        org.json.JSONArray many = new org.json.JSONArray();
        for (int i = 10; i < 22; i++) { // 12 cat posts: a page of 10, then 2
            org.json.JSONObject post = new org.json.JSONObject(posts.getJSONObject(0).toString());
            post.getJSONObject("_id").put("$oid", "5a1c2e9b8f1d3a0012ab0d" + i);
            post.getJSONObject("md").getJSONObject("ca").put("$date", 1514764800000L + i);
            many.put(post);
        }
        File data = java.nio.file.Files.createTempDirectory("zoop").toFile();
        java.nio.file.Files.write(new File(data, "posts.json").toPath(), many.toString().getBytes("UTF-8"));
        server.stop();
        server = ZoopServer.start(0, data);
        System.setProperty("zoop.server", server.getBaseUrl());
        TestLockApp.bindSpiceService();

        FragmentActivity activity = Robolectric.buildActivity(SettingUmzzalZoopActivity_.class).setup().get();
        EventBus.getDefault().post(new com.pelvirio.zoop.lockscreen.events.SelectedTagEvent("cat"));
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        // the app asks 10 a page; the first page is all in view, so the list asks for the next one
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12));
    }

    @Test
    public void anEmptySearchClearsTheZoopList() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(SettingUmzzalZoopActivity_.class).setup().get();
        EventBus.getDefault().post(new com.pelvirio.zoop.lockscreen.events.SelectedTagEvent("cat"));
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        EventBus.getDefault().post(new com.pelvirio.zoop.lockscreen.events.SelectedTagEvent(""));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
    }
}
