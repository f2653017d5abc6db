package com.pelvirio.zoop.lockscreen;

import static com.pelvirio.zoop.lockscreen.app.TestLockApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.pelvirio.zoop.lockscreen.activity.EventActivity_;
import com.pelvirio.zoop.lockscreen.app.TestLockApp;
import com.pelvirio.zoop.lockscreen.activity.FaqActivity_;
import com.pelvirio.zoop.lockscreen.activity.PaperActivity_;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.PostList;
import com.pelvirio.zoop.lockscreen.network.callback.BaseRequestListener;
import com.pelvirio.zoop.lockscreen.network.request.RequestLauncher;
import com.pelvirio.zoop.lockscreen.network.request.TagPostListRequest;
import com.pelvirio.zoop.lockscreen.service.NetworkSpiceService;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.ZoopServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private ZoopServer server;

    @Before
    public void setUp() throws Exception {
        server = ZoopServer.start(0, new File("stubs/data"));
        System.setProperty("zoop.server", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("zoop.server");
    }

    private static int rows(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void faqScreenListsTheServedEntries() throws Exception {
        TestLockApp.bindSpiceService();
        FaqActivity_ activity = Robolectric.buildActivity(FaqActivity_.class).setup().get();
        waitFor(() -> rows(activity, R.id.FaqListView) > 0);
        assertEquals(3, rows(activity, R.id.FaqListView));
    }

    @Test
    public void eventScreenListsTheServedEvents() throws Exception {
        TestLockApp.bindSpiceService();
        EventActivity_ activity = Robolectric.buildActivity(EventActivity_.class).setup().get();
        waitFor(() -> rows(activity, R.id.EventListView) > 0);
        assertEquals(3, rows(activity, R.id.EventListView));
        assertEquals("Spring event", new LockPreferences(activity).getLastEventTitle().get());
    }

    @Test
    public void termsPageShowsTheServedPage() throws Exception {
        TestLockApp.bindSpiceService();
        PaperActivity_ activity = Robolectric.buildActivity(PaperActivity_.class).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.PaperText);
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().contains("1. ZOOP Lockscreen shows short videos"));
    }

    @Test
    public void termsPageFallsBackToAssetsWhenHostIsDown() throws Exception {
        server.stop();
        server = null;
        TestLockApp.bindSpiceService();
        PaperActivity_ activity = Robolectric.buildActivity(PaperActivity_.class).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.PaperText);
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().contains("copy kept in the app"));
    }

    @Test
    public void faqScreenStaysEmptyWhenHostIsDown() throws Exception {
        server.stop();
        server = null;
        TestLockApp.bindSpiceService();
        FaqActivity_ activity = Robolectric.buildActivity(FaqActivity_.class).setup().get();
        waitFor(() -> false);
        assertEquals(0, rows(activity, R.id.FaqListView));
    }

    /** Tag post list: fetches a request key first (none saved), then only that tag's posts come back. */
    @Test
    public void tagPostListReturnsOnlyThatTagsPosts() throws Exception {
        TestLockApp.bindSpiceService();
        SpiceManager spiceManager = new SpiceManager(NetworkSpiceService.class);
        spiceManager.start(RuntimeEnvironment.getApplication());
        final PostList[] result = new PostList[1];
        RequestLauncher.executeTagPostList(true, spiceManager, "cat", null, new BaseRequestListener<PostList>(PostList.class, "test") {
            @Override
            public void onResult(PostList r) {
                result[0] = r;
            }
        });
        waitFor(() -> result[0] != null);
        assertTrue(result[0].getPl().size() > 0);
        for (Post p : result[0].getPl()) assertTrue(p.getCo().getTl().contains("cat"));
        assertTrue(new LockPreferences(RuntimeEnvironment.getApplication()).getRequestKey().get().matches("[0-9a-f]{24}"));
        spiceManager.shouldStop();
    }

    /** An invalid saved key is sent as is: the host answers 403 and the listener gets the failure. */
    @Test
    public void invalidRequestKeyFails() throws Exception {
        new LockPreferences(RuntimeEnvironment.getApplication()).getRequestKey().put("bad");
        TestLockApp.bindSpiceService();
        SpiceManager spiceManager = new SpiceManager(NetworkSpiceService.class);
        spiceManager.start(RuntimeEnvironment.getApplication());
        final SpiceException[] failure = new SpiceException[1];
        TagPostListRequest request = new TagPostListRequest("cat", null);
        request.setRetryPolicy(null);
        spiceManager.execute(request, new BaseRequestListener<PostList>(PostList.class, "test") {
            @Override
            public void onResult(PostList r) {
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                failure[0] = e;
                super.onRequestFailure(e);
            }
        });
        waitFor(() -> failure[0] != null);
        assertEquals(403, ((retrofit.RetrofitError) failure[0].getCause()).getResponse().getStatus());
        spiceManager.shouldStop();
    }
}
