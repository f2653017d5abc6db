package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.app.TestLockApp;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.Reward;
import com.pelvirio.zoop.lockscreen.model.RewardList;
import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.model.typeserializer.PostSerializer;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction;
import com.pelvirio.zoop.lockscreen.service.UmzzalService_;
import com.pelvirio.zoop.lockscreen.util.BlurHelper;
import com.pelvirio.zoop.lockscreen.util.DiskCache;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.MediaLoader;
import com.pelvirio.zoop.lockscreen.util.PostVideoCache;
import com.pelvirio.zoop.lockscreen.util.StorageUtils;
import com.pelvirio.zoop.lockscreen.util.VideoCacheManager;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubs.server.ZoopServer;

@RunWith(RobolectricTestRunner.class)
public class UmzzalStoreTest {

    private static final String POST_ID = "5a1c2e9b8f1d3a0012ab0c01"; // in stubs/data/posts.json
    private static final File VIDEO = new File("stubs/data/media/video.mp4");
    private static final File IMAGE = new File("stubs/data/media/thumb.jpg");

    private Application app;
    private ZoopServer server;
    private final List<UmzzalServiceEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what LockApp.onCreate does
        ActiveAndroid.initialize(app, PostSerializer.class, Umzzal.class, Tag.class);
        ImageUtils.initImageLoader(app);
        setFreeSpace(1L << 30);
        VideoCacheManager.init(app);
        server = ZoopServer.start(0, new File("stubs/data"));
        System.setProperty("zoop.server", server.getBaseUrl());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (server != null) server.stop();
        System.clearProperty("zoop.server");
        ImageLoader.getInstance().destroy();
    }

    public void onEvent(UmzzalServiceEvent entry) {
        events.add(entry);
    }

    private static void setFreeSpace(long bytes) {
        long blocks = bytes / 4096;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks, (int) blocks, (int) blocks);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) blocks, (int) blocks, (int) blocks);
    }

    /** Starts the action as the app does and runs the intent the app handed to the system. */
    private UmzzalServiceEvent run(UmzzalAction action, Umzzal umzzal, Tag tag, boolean showToast) {
        assertTrue(UmzzalService.startAction(app, action, umzzal, tag, showToast));
        return runNextStarted();
    }

    private UmzzalServiceEvent runNextStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        int before = events.size();
        Robolectric.buildIntentService(UmzzalService_.class, intent).create().handleIntent();
        assertEquals(before + 1, events.size());
        return events.get(before);
    }

    private static Post post(String id) {
        return new Gson().fromJson("{\"_id\":{\"$oid\":\"" + id + "\"}}", Post.class);
    }

    private File deviceFile(File source) throws Exception {
        File file = new File(app.getFilesDir(), "DCIM/" + source.getName());
        file.getParentFile().mkdirs();
        Files.copy(source.toPath(), file.toPath());
        return file;
    }

    private static int selectedCount() {
        return new Select().from(Umzzal.class).where("IsUserSelected = ?", true).count();
    }

    @Test
    public void addDefaultUmzzalStoresCatAndEarth() {
        assertTrue(Umzzal.addDefaultUmzzal(app));
        runNextStarted();
        runNextStarted();

        Umzzal cat = Umzzal.loadFromDB("android.resource://" + app.getPackageName() + "/" + R.raw.cat);
        Umzzal earth = Umzzal.loadFromDB("android.resource://" + app.getPackageName() + "/" + R.raw.earth);
        assertTrue(cat.isUserSelected && earth.isUserSelected);
        assertEquals(Umzzal.OutSource.DEVICE, cat.outSource);
        assertEquals(2, selectedCount());
    }

    @Test
    public void umzzalAndTagActionsChangeTheDatabaseAndPostTheirEvent() throws Exception {
        Umzzal umzzal = new Umzzal(Uri.fromFile(deviceFile(VIDEO)).toString(), 96, 54, 2769, "cat", "me");
        assertTrue(run(UmzzalAction.UMZZAL_SELECT, umzzal, null, false).success);
        assertTrue(Umzzal.loadFromDB(umzzal.key).isUserSelected);

        UmzzalServiceEvent unselect = run(UmzzalAction.UMZZAL_UNSELECT, Umzzal.loadFromDB(umzzal.key), null, true);
        assertEquals(UmzzalAction.UMZZAL_UNSELECT, unselect.action);
        assertFalse(Umzzal.loadFromDB(umzzal.key).isUserSelected);

        assertTrue(run(UmzzalAction.UMZZAL_LOCK, Umzzal.loadFromDB(umzzal.key), null, true).success);
        assertTrue(Umzzal.loadFromDB(umzzal.key).isLocked);

        assertTrue(run(UmzzalAction.UMZZAL_DELETE, Umzzal.loadFromDB(umzzal.key), null, true).success);
        assertNull(Umzzal.loadFromDB(umzzal.key));

        run(UmzzalAction.TAG_SELECT, null, new Tag("cat", false, true, false), true);
        assertTrue(Tag.loadFromDB("cat").isUserSelected);
        run(UmzzalAction.TAG_UNSELECT, null, Tag.loadFromDB("cat"), true);
        assertFalse(Tag.loadFromDB("cat").isUserSelected);
        assertEquals(UmzzalAction.TAG_DELETE, run(UmzzalAction.TAG_DELETE, null, Tag.loadFromDB("cat"), true).action);
        assertNull(Tag.loadFromDB("cat"));

        new Tag("space", true, false, true).save();
        run(UmzzalAction.UMZZAL_SELECT, new Umzzal(Uri.fromFile(deviceFile(IMAGE)).toString(), 96, 54, 2037, "", "me"), null, false);
        assertTrue(run(UmzzalAction.DELETE_ALL, null, null, true).success);
        assertEquals(0, new Select().from(Umzzal.class).count());
        assertEquals(0, new Select().from(Tag.class).count());
    }

    @Test
    public void actionWithoutItsUmzzalIsNotStarted() {
        assertFalse(UmzzalService.startAction(app, UmzzalAction.UMZZAL_SELECT, null, null));
        assertFalse(UmzzalService.startAction(app, UmzzalAction.TAG_SELECT, null, null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void quotaIsTenPlusValidRewards() {
        LockPreferences prefs = new LockPreferences(app);
        for (int i = 0; i < 10; i++) {
            Umzzal u = new Umzzal("file:///sdcard/" + i + ".mp4", 96, 54, 1, "", "me");
            u.isUserSelected = true;
            u.save();
        }
        assertFalse(AdRewards.isRewardAvailable(prefs)); // the 11th selection is refused

        // a reward older than seven days does not count
        prefs.getMoreGifRewardDates().put("[{\"dateCreated\":1000,\"type\":\"MORE_GIF\"}]");
        assertFalse(AdRewards.isRewardAvailable(prefs));

        assertTrue(RewardList.addNewReward(prefs, Reward.Type.MORE_GIF));
        assertEquals(11, AdRewards.getRewardLimit(prefs));
        assertTrue(AdRewards.isRewardAvailable(prefs));
    }

    @Test
    public void zoopVideoIsDownloadedIntoTheCacheAndFoundThereNextTime() throws Exception {
        Post post = post(POST_ID);
        assertFalse(VideoCacheManager.getInstance().isCached(post));

        File file = PostVideoCache.getVideoFile(post, null, true);
        assertEquals(VIDEO.length(), file.length());
        assertTrue(VideoCacheManager.getInstance().isCached(post));

        server.stop(); // the next call must not need the server
        server = null;
        assertEquals(file, PostVideoCache.getVideoFile(post, null, true));
    }

    @Test
    public void failedDownloadThrowsAndCachesNothing() throws Exception {
        Post unknown = post("000000000000000000000bad");
        try {
            PostVideoCache.getVideoFile(unknown, null, true);
            fail();
        } catch (FileNotFoundException expected) {
            // the stand-in answers 404
        }
        assertFalse(VideoCacheManager.getInstance().isCached(unknown));
    }

    @Test
    public void withoutFreeSpaceTheCacheIsOffAndTheDownloadIsStillDelivered() throws Exception {
        setFreeSpace(4096);
        VideoCacheManager.init(app);
        assertFalse(VideoCacheManager.isEnabled());

        Post post = post(POST_ID);
        File file = PostVideoCache.getVideoFile(post, null, false);
        assertEquals(VIDEO.length(), file.length());
        assertFalse(VideoCacheManager.getInstance().isCached(post));
    }

    @Test
    public void diskCacheEvictsTheOldestEntryPastItsSize() throws Exception {
        DiskCache cache = DiskCache.open(new File(app.getCacheDir(), "lru"), 1, 4000);
        for (String key : new String[] {"first", "second"}) {
            HashMap<String, java.io.Serializable> meta = new HashMap<>();
            meta.put("CACHE_KEY", key);
            try (OutputStream out = cache.openOutputStream(key, meta)) {
                out.write(Files.readAllBytes(VIDEO.toPath()));
            }
        }
        cache.lruCache.flush();
        assertNull(cache.lruCache.get(DiskCache.toCacheKey("first")));
        assertNotNull(cache.lruCache.get(DiskCache.toCacheKey("second")));
    }

    @Test
    public void deviceFileIsCopiedIntoTheLockMediaCache() throws Exception {
        File source = deviceFile(IMAGE);
        Umzzal umzzal = new Umzzal(Uri.fromFile(source).toString(), 96, 54, source.length(), "", "me");
        assertTrue(run(UmzzalAction.UMZZAL_SELECT, umzzal, null, true).success);

        Umzzal stored = Umzzal.loadFromDB(umzzal.key);
        assertTrue(stored.isMediaCached);
        File copy = new File(Uri.parse(stored.videoUri).getPath());
        File mediaCache = StorageUtils.getCacheDir(app, StorageUtils.CacheDir.ZOOP_LOCK_MEDIA_CACHE);
        assertTrue(copy.getPath().startsWith(mediaCache.getPath()));
        assertEquals(source.length(), copy.length());
        assertTrue(new File(Uri.parse(stored.thumbnailUri).getPath()).isFile());
    }

    @Test
    public void wideGifGetsAThumbnailOfTheMaximumWidth() throws Exception {
        File gif = new File(app.getFilesDir(), "DCIM/wide.gif");
        gif.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1280, 720, java.awt.image.BufferedImage.TYPE_BYTE_INDEXED), "gif", gif);
        Umzzal umzzal = new Umzzal(Uri.fromFile(gif).toString(), 1280, 720, gif.length(), "", "me");
        umzzal.mimeType = Umzzal.MimeType.GIF;
        assertTrue(UmzzalService.startAction(app, UmzzalAction.UMZZAL_SELECT, umzzal, null, true));
        // on the service's own worker thread: Glide loads a GIF thumbnail only off the main thread
        Robolectric.buildService(UmzzalService_.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(TestLockApp.waitFor(() -> !events.isEmpty()));
        assertTrue(events.get(0).success);
        String thumbnail = Uri.parse(Umzzal.loadFromDB(umzzal.key).thumbnailUri).getPath();
        assertEquals(640, android.graphics.BitmapFactory.decodeFile(thumbnail).getWidth()); // 1280 x 720 scaled to 640 wide
    }

    @Test
    public void missingDeviceFileIsRefused() {
        Umzzal umzzal = new Umzzal(Uri.fromFile(new File(app.getFilesDir(), "gone.mp4")).toString(), 96, 54, 1, "", "me");
        assertFalse(run(UmzzalAction.UMZZAL_SELECT, umzzal, null, true).success);
        assertNull(Umzzal.loadFromDB(umzzal.key));
        // also with toasts off, as addDefaultUmzzal selects
        assertFalse(run(UmzzalAction.UMZZAL_SELECT, umzzal, null, false).success);
        assertNull(Umzzal.loadFromDB(umzzal.key));
    }

    /** The device's MediaStore: one GIF and one video. */
    public static class FakeMediaStore extends ContentProvider {
        /** Files a test has the store index: media uri → path. Any other uri has the default row. */
        static final java.util.Map<Uri, String> paths = new java.util.HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean video = uri.getPath().contains("video");
            String path = paths.getOrDefault(uri, video ? "/sdcard/a.mp4" : "/sdcard/a.gif");
            String mime = video ? "video/mp4" : "image/" + path.substring(path.lastIndexOf('.') + 1);
            MatrixCursor cursor = new MatrixCursor(projection);
            if (selection != null && selection.startsWith(MediaStore.MediaColumns.MIME_TYPE) && !mime.equals(args[0])) return cursor;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns.DATA:
                    case MediaStore.Images.Media.DESCRIPTION: row[i] = path; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = mime; break;
                    case MediaStore.MediaColumns.SIZE: row[i] = 200000L; break;
                    case MediaStore.MediaColumns.WIDTH: case MediaStore.MediaColumns.HEIGHT: row[i] = 64; break;
                    default: row[i] = 1L;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void mediaLoaderListsTheDevicesGifsAndVideos() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        Cursor gifs = MediaLoader.queryImageCursor(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        List<Umzzal> images = MediaLoader.imagesFromCursor(app, gifs);
        assertEquals("/sdcard/a.gif", images.get(0).key);
        assertEquals(Umzzal.MimeType.GIF, images.get(0).mimeType);

        Cursor videos = MediaLoader.queryVideoCursor(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        List<Umzzal> list = MediaLoader.videosFromCursor(app, videos);
        assertEquals("/sdcard/a.mp4", list.get(0).key);
        assertEquals(Umzzal.MimeType.VIDEO, list.get(0).mimeType);
    }

    @Test
    public void blurredBackgroundIsMadeFromTheImage() {
        Bitmap image = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        image.setPixel(4, 4, Color.WHITE);
        // RenderScript is not served here: BlurHelper's own fallback for devices without it
        new LockPreferences(app).booleanField("renderscriptAvailable", true).put(false);

        Bitmap blurred = BlurHelper.blur(app, image, 3);
        assertNotEquals(image, blurred);
        assertEquals(9, blurred.getWidth());
        assertNotEquals(Color.BLACK, blurred.getPixel(4, 2)); // the white spread to its neighbours
    }
}
