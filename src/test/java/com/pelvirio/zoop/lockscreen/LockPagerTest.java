package com.pelvirio.zoop.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirio.zoop.lockscreen.adapter.FragmentItemAdapter;
import com.pelvirio.zoop.lockscreen.activity.DoneActivity;
import com.pelvirio.zoop.lockscreen.activity.LockActivity_;
import com.pelvirio.zoop.lockscreen.app.TestLockApp;
import com.pelvirio.zoop.lockscreen.events.VolumeEvent;
import com.pelvirio.zoop.lockscreen.events.ScreenOnEvent;
import com.pelvirio.zoop.lockscreen.events.GalleryPlayEvent;
import com.pelvirio.zoop.lockscreen.events.AutoSwipeTickEvent;
import com.pelvirio.zoop.lockscreen.fragment.GalleryFragment_;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.view.lock.DebugViewPager;
import com.pelvirio.zoop.lockscreen.view.play.PlayGifView;
import com.pelvirio.zoop.lockscreen.view.play.PlayTextureVideoView;
import com.pelvirio.zoop.lockscreen.view.play.ZoopPlayView;
import com.pelvirio.zoop.lockscreen.view.texturevideoview.TextureVideoView;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The lock screen's gallery: GalleryFragment_ in activity_lock, as LockActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class LockPagerTest {

    /** A screen with LockActivity's layout (LockActivity_ itself is joined later). */
    public static class Host extends DoneActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_lock);
        }
    }

    private static final File VIDEO = new File("stubs/data/media/video.mp4").getAbsoluteFile();
    private final List<GalleryPlayEvent> played = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ImageLoader.getInstance().destroy();
    }

    public void onEvent(GalleryPlayEvent event) {
        played.add(event);
    }

    private static Umzzal store(String key, Umzzal.MimeType type, File file) {
        Umzzal u = new Umzzal();
        u.key = key;
        u.mimeType = type;
        u.outSource = Umzzal.OutSource.DEVICE;
        u.videoUri = file == null ? null : Uri.fromFile(file).toString();
        u.width = 320;
        u.height = 240;
        u.isUserSelected = true;
        u.save();
        return u;
    }

    private GalleryFragment_ gallery;
    private DebugViewPager pager;

    private void launch() {
        launch(Host.class);
    }

    private void launch(Class<? extends android.support.v4.app.FragmentActivity> screen) {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(screen).setup().get();
        gallery = (GalleryFragment_) host.getSupportFragmentManager().findFragmentById(R.id.LockGalleryFragment);
        pager = (DebugViewPager) ((ViewGroup) gallery.getView()).getChildAt(0);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ZoopPlayView of the page that shows the umzzal with this key. */
    private ZoopPlayView page(String key) {
        for (Fragment f : gallery.getChildFragmentManager().getFragments()) {
            ZoopPlayView v = find(f.getView(), ZoopPlayView.class);
            if (v != null && key.equals(v.postId)) return v;
        }
        return null;
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheStoredUmzzalsEachInItsPlayer() {
        store("gif", Umzzal.MimeType.GIF, VIDEO);
        store("video", Umzzal.MimeType.VIDEO, VIDEO);
        launch();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, ((ViewGroup) gallery.getView()).getChildAt(1).getVisibility());

        // the page shown plays: show the video (GIF decoding can't load under Robolectric)
        for (int i = 0; i < 2; i++) {
            if ("video".equals(((Umzzal) ((FragmentItemAdapter) pager.getAdapter()).getItemAt(i)).key)) pager.setCurrentItem(i);
        }
        EventBus.getDefault().post(new ScreenOnEvent()); // what the lock screen posts when the screen turns on
        idle();
        GalleryPlayEvent event = played.get(played.size() - 1);
        assertEquals(pager.getCurrentItem(), event.position);
        assertEquals(2, event.count);
        assertTrue(page("gif").getPlayView() instanceof PlayGifView);
        ZoopPlayView video = page("video");
        assertTrue(video.getPlayView() instanceof PlayTextureVideoView);

        // a tap on the page (PlayStateEvent PLAY) starts it: the texture view gets the stored file
        EventBus.getDefault().post(new com.pelvirio.zoop.lockscreen.events.PlayStateEvent(video.zoopId, "video",
                com.pelvirio.zoop.lockscreen.events.PlayStateEvent.State.PLAY));
        idle();
        TextureVideoView texture = find(video, TextureVideoView.class);
        assertEquals(Uri.fromFile(VIDEO), texture.getVideoUri());
    }

    @Test
    public void swipingMovesToTheNextPageAndPostsIt() {
        store("a", Umzzal.MimeType.VIDEO, VIDEO);
        store("b", Umzzal.MimeType.VIDEO, VIDEO);
        launch();
        pager.setCurrentItem(1);
        idle();
        GalleryPlayEvent event = played.get(played.size() - 1);
        assertEquals(1, event.position);
        assertNotNull(page(event.key));
    }

    @Test
    public void withoutUmzzalsTheEmptyBarShows() {
        launch();
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((ViewGroup) gallery.getView()).getChildAt(1).getVisibility());
    }

    @Test
    public void anUmzzalWithoutMediaIsNotPlayed() {
        store("nofile", Umzzal.MimeType.VIDEO, null);
        launch();
        EventBus.getDefault().post(new ScreenOnEvent());
        idle();
        assertNull(played.get(played.size() - 1).key);
        assertNull(page("nofile"));
    }

    @Test
    public void autoSwipeMovesOnWhenIdleOnlyWhileOn() {
        store("a", Umzzal.MimeType.VIDEO, VIDEO);
        store("b", Umzzal.MimeType.VIDEO, VIDEO);
        store("c", Umzzal.MimeType.VIDEO, VIDEO);
        launch();
        assertNotNull(ReflectionHelpers.getField(gallery, "autoSwipeExecutor"));

        ReflectionHelpers.setField(gallery, "lastInteractionTime", System.currentTimeMillis() - 8000L);
        EventBus.getDefault().post(new AutoSwipeTickEvent()); // the timer's tick
        idle();
        assertEquals(1, pager.getCurrentItem());

        EventBus.getDefault().post(new AutoSwipeTickEvent()); // just moved: not idle
        idle();
        assertEquals(1, pager.getCurrentItem());

        new LockPreferences(app).booleanField("lockAutoSwipe", true).put(false);
        EventBus.getDefault().post(new com.pelvirio.zoop.lockscreen.events.AutoSwipeEvent(false));
        assertNull(ReflectionHelpers.getField(gallery, "autoSwipeExecutor"));
        ReflectionHelpers.setField(gallery, "lastInteractionTime", System.currentTimeMillis() - 8000L);
        EventBus.getDefault().post(new AutoSwipeTickEvent());
        idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theAutoSwipeTimerMovesTheLockScreenPager() throws Exception {
        store("a", Umzzal.MimeType.VIDEO, VIDEO);
        store("b", Umzzal.MimeType.VIDEO, VIDEO);
        new LockPreferences(app).booleanField("needTutorial", true).put(false);
        new LockPreferences(app).booleanField("lockAutoSwipe", true).put(true);
        launch(LockActivity_.class);
        ReflectionHelpers.setField(gallery, "lastInteractionTime", System.currentTimeMillis() - 8000L);
        // the timer ticks on its own thread after 3 s; the next page is shown and posted to play
        assertTrue(TestLockApp.waitFor(() -> !played.isEmpty() && played.get(played.size() - 1).position == 1));
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(page(played.get(played.size() - 1).key));
    }

    @Test
    public void volumeToggleMutesAndUnmutes() {
        store("video", Umzzal.MimeType.VIDEO, VIDEO);
        launch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        TextureVideoView texture = find(page("video"), TextureVideoView.class);
        LockPreferences prefs = new LockPreferences(app);

        prefs.booleanField("volume", false).put(true);
        EventBus.getDefault().post(new VolumeEvent(VolumeEvent.Type.ON));
        assertEquals(1f, texture.leftVolume, 0.001f);

        prefs.booleanField("volume", false).put(false);
        EventBus.getDefault().post(new VolumeEvent(VolumeEvent.Type.OFF));
        assertEquals(0f, texture.leftVolume, 0.001f);
    }
}
