/*
 * Shows one Umzzal item, a video or GIF from the device or a Zoop post, in a ZoopPlayView and
 * coordinates play across pages over EventBus. setup() adds the play view to the container sized
 * for the layout mode, and init() stores the item. initPlayView binds the item on resume and
 * whenever the item changes, and skips the work when the view already holds the same tag and key.
 * Play requests go out as PlayStateEvents carrying this page's player tag and item key. The layout
 * mode comes from the "umzzalLayoutType" preference unless a SimpleLayoutEvent forces full screen.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvirio.zoop.lockscreen.events.GalleryPlayEvent;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.events.SimpleLayoutEvent;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.LayoutMode;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.MediaUriUtil;
import com.pelvirio.zoop.lockscreen.view.play.ZoopPlayView;
import com.pelvirio.zoop.lockscreen.view.play.ZoopPlayView_;
import com.pelvirio.zoop.lockscreen.wine.R;

import de.greenrobot.event.EventBus;

public class UmzzalPlayerFragment extends BaseFragment {
    private static final String TAG = UmzzalPlayerFragment.class.getSimpleName();
    /**
     * Created in setup() and null until then; initPlayView does nothing while it is null.
     */
    ZoopPlayView playView;
    RelativeLayout container;
    Umzzal umzzal;
    /**
     * Used once: initPlayView posts a PLAY and then clears it.
     */
    boolean autoPlay = false;
    /**
     * Stays -1 until init() supplies the page position, which becomes part of the player tag.
     */
    int position = -1;
    /**
     * Set by a SimpleLayoutEvent to force full-screen layout; it takes effect from the next setup
     * or bind.
     */
    boolean fullScreenOverride = false;

    static void onLayoutClicked() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds again on every resume; a bind with an unchanged tag and key returns early.
        initPlayView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playView != null) {
            // The view is released on pause, but the object is kept for the next resume.
            playView.release();
        }
    }

    protected void setup() {
        View rootView;
        // Needs an attached ViewGroup root, and container must already be bound because the view
        // is added to it.
        if ((rootView = getView()) == null || !(rootView instanceof ViewGroup)) {
            return;
        }

        RelativeLayout playViewLayout = container;

        ZoopPlayView playView = ZoopPlayView_.build(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LockPreferences preferences = getPreferences();
        LayoutMode layoutMode;

        if (preferences == null || fullScreenOverride) {
            layoutMode = LayoutMode.FULLSCREEN;
        } else {
            // The stored int is used as an index into LayoutMode.values(), so it must lie within
            // that range; the default is 0.
            int layoutType = preferences.intField("umzzalLayoutType", 0).get();

            layoutMode = LayoutMode.values()[layoutType];
        }

        switch (layoutMode) {
            case FULLSCREEN:
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                break;

            default:
                // Modes other than full screen inset the view by view_middle on both sides; full
                // screen uses no margins.
                int middleMargin = getResources().getDimensionPixelSize(
                        R.dimen.view_middle);
                layoutParams.rightMargin = layoutParams.leftMargin = middleMargin;
                break;
        }

        playView.setLayoutParams(layoutParams);
        playView.setBackgroundResource(android.R.color.transparent);

        playViewLayout.addView(playView);
        this.playView = playView;
    }

    public void onEvent(GalleryPlayEvent galleryPlayEvent) {
        if (galleryPlayEvent == null
                || umzzal == null
                || !umzzal.isValid()
                || playView == null) {
            return;
        }

        String key = umzzal.key;
        String eventKey = galleryPlayEvent.key;

        // Only the page whose item key matches responds, and it binds first so the PLAY it posts
        // finds the view ready.
        if (key.equals(eventKey)) {
            initPlayView();
            postStateEvent(PlayStateEvent.State.PLAY);
        }
    }

    public void onEvent(SimpleLayoutEvent setting) {
        if (setting != null) {
            fullScreenOverride = setting.enabled;
        }
    }

    /**
     * If this is called before the view exists, initPlayView returns early and onResume binds
     * later.
     */
    public final void init(int position, boolean autoPlay, Umzzal umzzal) {
        this.position = position;
        this.autoPlay = autoPlay;
        this.umzzal = umzzal;
        initPlayView();
    }

    protected void initPlayView() {
        if (playView == null || umzzal == null || !umzzal.isValid()) {
            return;
        }

        String playerTag = getPlayerTag();

        String key = umzzal.key;

        // For example, if playView already holds zoopId "UmzzalPlayerFragment:1:a" and postId "a",
        // and this page has position 1 and key "a", nothing is bound again.
        boolean equalsTag = playerTag != null && !playerTag.isEmpty()
                && key != null && !key.isEmpty()
                && playerTag.equals(playView.zoopId)
                && key.equals(playView.postId);

        if (equalsTag) {
            return;
        }

        ZoopPlayView.FileType fileType = null;

        switch (umzzal.mimeType) {
            case VIDEO:
                fileType = ZoopPlayView.FileType.VIDEO;
                break;

            case GIF:
                fileType = ZoopPlayView.FileType.GIF;
                break;
        }

        // Only VIDEO and GIF items are bound; any other mime type leaves the view untouched.
        if (fileType == null) {
            return;
        }

        playView.setOffset(umzzal.width, umzzal.height);

        LockPreferences preferences = getPreferences();
        LayoutMode layoutMode;

        // Same layout rule as setup: full screen crops the media to fill the view, and other modes
        // fit the whole frame inside it.
        if (preferences == null || fullScreenOverride) {
            layoutMode = LayoutMode.FULLSCREEN;
        } else {
            int layoutType = preferences.intField("umzzalLayoutType", 0).get();

            layoutMode = LayoutMode.values()[layoutType];
        }

        switch (layoutMode) {
            case FULLSCREEN:
                playView.setFullscreen(true);
                playView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;

            default:
                playView.setFullscreen(false);
                playView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }

        // Device items bind through file URIs and Zoop items through their post; any other source
        // binds nothing but still gets the settings below.
        switch (umzzal.outSource) {
            case DEVICE:
                playView.bindFile(
                        getPlayerTag(),
                        spiceManager,
                        umzzal.key,
                        MediaUriUtil.toUri(umzzal.videoUri),
                        MediaUriUtil.toUri(umzzal.thumbnailUri),
                        fileType,
                        umzzal.getHeightRatio(),
                        umzzal);
                break;

            case ZOOP:
                playView.bindPost(getPlayerTag(), spiceManager, umzzal.post,
                        fileType, false, umzzal);
                break;
        }

        playView.applyVolumeSetting();
        playView.setScreenOnWhilePlaying(false);
        playView.setShowLoading(true);
        playView.setShowUserToast(true);

        // The PLAY is posted after binding, so receivers can start the bound view.
        if (autoPlay) {
            postStateEvent(PlayStateEvent.State.PLAY);

            autoPlay = false;
        }
    }

    final void postStateEvent(int state) {
        // umzzal must be non-null here, since its key is read.
        EventBus.getDefault().post(new PlayStateEvent(getPlayerTag(), umzzal.key, state));
    }

    protected String getPlayerTag() {
        // TAG is fixed to this class, so a subclass that does not override this gets, for example,
        // "UmzzalPlayerFragment:1:a" for position 1 and key "a"; the tag is null when there is no
        // item.
        return umzzal == null ? null :
                new StringBuilder(200)
                        .append(TAG)
                        .append(":")
                        .append(position)
                        .append(":")
                        .append(umzzal.key)
                        .toString();
    }
}
