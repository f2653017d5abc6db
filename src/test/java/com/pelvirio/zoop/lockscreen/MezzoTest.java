package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pelvirio.zoop.lockscreen.app.TestLockApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dorretec.android.advertising.AdIdentifier;
import com.dorretec.android.advertising.AdRequestParams;
import com.dorretec.android.util.MezzoVideoInfo;
import com.dorretec.android.util.VideoCacheManager;
import com.dorretec.android.view.ManVideoPlayer;
import com.pelvirio.zoop.lockscreen.activity.WebViewActivity_;
import com.pelvirio.zoop.lockscreen.ad.mezzo.MainThreadMezzoAdController;
import com.pelvirio.zoop.lockscreen.ad.mezzo.MezzoAdController;
import com.pelvirio.zoop.lockscreen.ad.mezzo.MezzoService_;
import com.pelvirio.zoop.lockscreen.events.Title;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ServerConfig;
import com.pelvirio.zoop.lockscreen.wine.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ZoopServer;

@RunWith(RobolectricTestRunner.class)
public class MezzoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ZoopServer server;
    private Application app;
    private LockPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = ZoopServer.start(0, new File("stubs/data"));
        System.setProperty("zoop.server", server.getBaseUrl());
        // the setting is read when AdRequestParams loads, which another test may have done earlier
        AdRequestParams.baseUrl = ServerConfig.url(AdIdentifier.baseUrl);
        app = RuntimeEnvironment.getApplication();
        prefs = new LockPreferences(app);
        // the served lockscreen_test_mezzo.json: isMezzoNeed, frequency 3, positions 2, 5, 9
        prefs.getMezzoTest().put(new String(Files.readAllBytes(new File("stubs/data/json/lockscreen_test_mezzo.json").toPath())));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zoop.server");
    }

    public static class TitleCatcher {
        public String url;

        public void onEvent(Title title) {
            url = title.url;
        }
    }

    /** Screen off as LockActivity_ does: the controller starts MezzoService_, which is run here. */
    private void screenOff() {
        MezzoAdController.onScreenOff(app, prefs);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.pelvirio.zoop.lockscreen.service.action.VIDEO_LOAD", intent.getAction());
        Robolectric.buildIntentService(MezzoService_.class, intent).create().handleIntent();
    }

    /** Screen on, then the lock pager's list of 10 with the ad pages inserted: their positions. */
    private List<Integer> screenOnAdPositions() {
        MezzoAdController.onScreenOn(prefs);
        List<Umzzal> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) list.add(new Umzzal());
        MezzoAdController.insertAds(app, prefs, list);
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) if (list.get(i).videoAdType == Umzzal.VideoAdType.MEZZO) positions.add(i);
        return positions;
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

        // the ad page's player (MezzoAdFragment.startPlayback)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManVideoPlayer player = new ManVideoPlayer(activity);
        activity.setContentView(player);
        MezzoAdController controller = MainThreadMezzoAdController.create(activity);
        player.setManVideoPlayerErrorListner(controller);
        player.setManVideoPlayerListner(controller);
        assertTrue(player.showAdFromVideoInfo(info));
        assertTrue(waitFor(player::isPlaying));

        TitleCatcher catcher = new TitleCatcher();
        EventBus.getDefault().register(catcher);
        try {
            player.getChildAt(0).performClick();
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        String landing = server.getBaseUrl() + "/store/apps/details?id=com.pelvirio.zoop.lockscreen.wine.paid";
        assertEquals(landing, catcher.url);

        // LockActivity opens the landing page with WebViewActivity_
        WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class,
                new Intent(app, WebViewActivity_.class).putExtra("mUrl", landing)).setup().get();
        assertEquals(landing, shadowOf((WebView) web.findViewById(R.id.WebView)).getLastLoadedUrl());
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
