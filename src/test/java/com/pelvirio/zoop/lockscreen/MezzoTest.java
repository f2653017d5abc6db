package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelvirio.zoop.lockscreen.app.TestLockApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dorretec.android.advertising.AdIdentifier;
import com.dorretec.android.advertising.AdRequestParams;
import com.dorretec.android.util.MezzoVideoInfo;
import com.dorretec.android.util.VideoCacheManager;
import com.dorretec.android.view.ManVideoPlayer;
import com.pelvirio.zoop.lockscreen.adapter.FragmentItemAdapter;
import com.pelvirio.zoop.lockscreen.activity.LockActivity_;
import com.pelvirio.zoop.lockscreen.activity.WebViewActivity_;
import com.pelvirio.zoop.lockscreen.ad.mezzo.MezzoAdController;
import com.pelvirio.zoop.lockscreen.ad.mezzo.MezzoService_;
import com.pelvirio.zoop.lockscreen.events.LockActionEvent;
import com.pelvirio.zoop.lockscreen.events.LockActionEvent.LockAction;
import com.pelvirio.zoop.lockscreen.model.TestMezzo;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ServerConfig;
import com.pelvirio.zoop.lockscreen.view.lock.DebugViewPager;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import de.greenrobot.event.EventBus;
import stubs.server.ZoopServer;

@RunWith(RobolectricTestRunner.class)
public class MezzoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final File VIDEO = new File("stubs/data/media/video.mp4").getAbsoluteFile();
    private ZoopServer server;
    private Application app;
    private ActivityController<LockActivity_> lock;
    private final List<Integer> playerStates = new ArrayList<>();

    public void onEvent(LockActionEvent event) {
        playerStates.add(event.action);
    }

    /** The hub loads the served ad settings (lockscreen_test_mezzo.json: frequency 3, positions 2, 5, 9). */
    @Before
    public void setUp() throws Exception {
        server = ZoopServer.start(0, new File("stubs/data"));
        app = RuntimeEnvironment.getApplication();
        LockPreferences prefs = new LockPreferences(app);
        StartTest.launchLater(server);
        assertTrue(waitFor(() -> TestMezzo.load(prefs) != null));
        // the setting is read when AdRequestParams loads, which another test may have done earlier
        AdRequestParams.baseUrl = ServerConfig.url(AdIdentifier.baseUrl);
        for (int i = 0; i < 10; i++) {
            Umzzal u = new Umzzal(Uri.fromFile(VIDEO) + "?" + i, 96, 54, 1, "", "me");
            u.isUserSelected = true;
            u.save();
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zoop.server");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen goes off over a lock screen: it starts MezzoService_, which is run here. */
    private void screenOff() {
        lock = Robolectric.buildActivity(LockActivity_.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (MezzoService_.class.getName().equals(intent.getComponent().getClassName())) {
                assertEquals("com.pelvirio.zoop.lockscreen.service.action.VIDEO_LOAD", intent.getAction());
                Robolectric.buildIntentService(MezzoService_.class, intent).create().handleIntent();
            }
        }
    }

    private DebugViewPager pager() {
        Fragment gallery = lock.get().getSupportFragmentManager().findFragmentById(R.id.LockGalleryFragment);
        return (DebugViewPager) ((ViewGroup) gallery.getView()).getChildAt(0);
    }

    /** Screen on, then off: the next lock screen replaces this one. The positions of its pager's ad pages. */
    private List<Integer> screenOnAdPositions() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        lock.pause().stop().destroy();
        lock = Robolectric.buildActivity(LockActivity_.class).setup();
        idle();
        FragmentItemAdapter adapter = (FragmentItemAdapter) pager().getAdapter();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Umzzal) adapter.getItemAt(i)).videoAdType == Umzzal.VideoAdType.MEZZO) positions.add(i);
        }
        return positions;
    }

    /** Shows the ad page at 2 and returns its player. */
    private ManVideoPlayer showAd() {
        pager().setCurrentItem(2);
        idle();
        View page = lock.get().findViewById(R.id.LockGalleryFragment);
        return LockPagerTest.find(page, ManVideoPlayer.class);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, online);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
    }

    @Test
    public void screenOffLoadsTheAdAndEveryThirdLockScreenPlaysItAndOpensItsLandingPage() throws Exception {
        screenOff();
        MezzoVideoInfo info = MezzoVideoInfo.load(app);
        assertTrue(MezzoVideoInfo.isValid(info));
        String video = server.getBaseUrl() + "/media/ad.mp4";
        assertEquals(video, info.getmVideoURI());
        HttpProxyCacheServer proxy = VideoCacheManager.getInstance().getProxy(app);
        assertTrue(proxy.isCached(video));

        assertEquals(List.of(), screenOnAdPositions());
        assertEquals(List.of(), screenOnAdPositions());
        setOnline(false);
        assertEquals(List.of(), screenOnAdPositions());  // third screen, but offline
        setOnline(true);
        assertEquals(List.of(), screenOnAdPositions());
        assertEquals(List.of(), screenOnAdPositions());
        assertEquals(List.of(2, 5, 9), screenOnAdPositions());

        // the ad page plays when shown (MezzoAdFragment.startPlayback); a tap opens its landing page
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        EventBus.getDefault().register(this);
        ManVideoPlayer player = showAd();
        assertTrue(waitFor(player::isPlaying));
        assertTrue(playerStates.contains(LockAction.PLAYING)); // MAN_PLAYER_AD_START
        assertFalse(playerStates.contains(LockAction.AD_COMPLETED));
        player.getChildAt(0).performClick();
        idle();
        String landing = server.getBaseUrl() + "/store/apps/details?id=com.pelvirio.zoop.lockscreen.wine.paid";
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        ActivityController<WebViewActivity_> page = Robolectric.buildActivity(WebViewActivity_.class, web).setup();
        WebView view = (WebView) page.get().findViewById(R.id.WebView);
        assertEquals(landing, shadowOf(view).getLastLoadedUrl());
        // a link followed there is still shown when the user comes back to the page
        String link = server.getBaseUrl() + "/store/apps/details?id=com.pelvirio.zoop.lockscreen.wine";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        page.pause().stop().restart().start().resume();
        assertEquals(link, shadowOf(view).getLastLoadedUrl());

        // the ad ends: the player posts it (MAN_PLAYER_COMPLETE) and the pager moves on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(playerStates.contains(LockAction.AD_COMPLETED));
        assertEquals(3, pager().getCurrentItem());
    }

    @Test
    public void cachingTheAdLeavesNoFileOpen() throws Exception {
        screenOff();
        assertTrue(MezzoAdController.isCached(app));
        List<String> open = new ArrayList<>();
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            fds.forEach(fd -> {
                try {
                    open.add(Files.readSymbolicLink(fd).toString());
                } catch (IOException e) { // closed meanwhile
                }
            });
        }
        assertEquals(List.of(), open.stream().filter(f -> f.contains("TEMP_VIDEO_MEZZO")).toList());
    }

    @Test
    public void aFailingAdIsSkipped() throws Exception {
        screenOff();
        screenOnAdPositions();
        screenOnAdPositions();
        assertEquals(List.of(2, 5, 9), screenOnAdPositions());
        ShadowMediaPlayer.setMediaInfoProvider(source -> null); // the ad's video can't be played
        showAd();
        assertTrue(waitFor(() -> pager().getCurrentItem() == 3));
    }

    @Test
    public void noAdPageWhenTheAdServerIsDown() {
        server.stop();
        screenOff();
        assertFalse(MezzoAdController.isCached(app));
        for (int i = 0; i < 3; i++) assertEquals(List.of(), screenOnAdPositions());
    }

    @Test
    public void noRequestAndNoAdPageWithoutNetwork() {
        setOnline(false);
        screenOff();
        setOnline(true);
        assertFalse(MezzoAdController.isCached(app));
        for (int i = 0; i < 3; i++) assertEquals(List.of(), screenOnAdPositions());
    }

    @Test
    public void anAdWithoutClickThroughIsNotCached() throws Exception {
        server.stop();
        Path data = tmp.newFolder("data").toPath();
        Files.writeString(data.resolve("mezzo_ads.json"), "[{\"id\": \"bad\", \"title\": \"t\", \"duration\": \"00:00:02\","
                + " \"skipoffset\": \"00:00:01\", \"media\": \"ad.mp4\", \"width\": 96, \"height\": 54, \"clickthrough\": \"\"}]");
        server = ZoopServer.start(0, data.toFile());
        AdRequestParams.baseUrl = server.getBaseUrl();
        screenOff();
        assertFalse(MezzoAdController.isCached(app));
    }
}
