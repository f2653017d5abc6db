/*
 * Shows one Umzzal as a list item, with an author label, a select button, an edit checkbox, a
 * download button and a play view. Selection first checks rewards. A DEVICE item is then marked
 * selected at once; any other source first fetches its post video through PostVideoCache on the
 * RoboSpice spiceManager, and DownloadRequestListener calls select() when the result arrives.
 * Deselecting sends an unselect or delete action to UmzzalService, chosen by the hosting
 * fragment's tag. The onEvent handlers react to MenuModeEvent and DialogDismissEvent, and the view
 * posts SelectionEvent and PlayStateEvent on the default EventBus. Handlers check isValidState, so
 * callers must set playView, umzzal, fragmentTag and mode first.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.activity.RewardedGifActivity;
import com.pelvirio.zoop.lockscreen.activity.TutorialActivity;
import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.events.MenuModeEvent;
import com.pelvirio.zoop.lockscreen.events.SelectionEvent;
import com.pelvirio.zoop.lockscreen.events.DialogDismissEvent;
import com.pelvirio.zoop.lockscreen.fragment.GifListFragment;
import com.pelvirio.zoop.lockscreen.fragment.SavedUmzzalFragment;
import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.fragment.scan.ProgressDialogFragment;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ObjectTracker;
import com.pelvirio.zoop.lockscreen.util.PostVideoCache;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.util.VideoCacheManager;
import com.pelvirio.zoop.lockscreen.view.play.ZoopPlayView;
import com.pelvirio.zoop.lockscreen.view.util.DynamicHeightImageView;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The view fields are public and are assigned by UmzzalView_.onViewChanged, so none of them is set
 * before inflation.
 */
public class UmzzalView extends RelativeLayout {

    public static enum Mode {
        NORMAL,
        EDIT
    }

    static final String LOG_TAG = UmzzalView.class.getSimpleName();

    /**
     * Created eagerly by UmzzalView_.injectDependencies, or lazily by getPref.
     */
    LockPreferences pref;

    /**
     * 동영상을 재생할 {@link ZoopPlayView}
     */
    public ZoopPlayView playView;
    public TextView authorView;
    public DynamicHeightImageView selectButton;
    public CheckBox editCheckBox;
    public View downloadButton;

    /**
     * Must be started before a non-DEVICE item is selected, otherwise applySelection returns
     * without downloading or selecting.
     */
    public SpiceManager spiceManager;

    /**
     * {@link UmzzalView} 가 붙어있는 {@link android.support.v4.app.Fragment} 의 태그.
     */
    public String fragmentTag;

    public Umzzal umzzal;

    /**
     * {@link UmzzalView} 의 mode
     * (edit : {@link android.widget.CheckBox}가 나타나고 {@link android.widget.ImageView}가 사라짐, normal : 그 반대)
     */
    public Mode mode;

    public UmzzalView(final Context context) {
        super(context);
    }

    public UmzzalView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public UmzzalView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment: it is added here and removed in onDetachedFromWindow
        // before super runs.
        ObjectTracker.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ObjectTracker.remove(this);
        super.onDetachedFromWindow();
    }

    /**
     * Type 0 is a no-op. Only EDIT and NORMAL change the mode; other types, such as the ADD and
     * REMOVE events posted by the edit checkbox, match no case and are ignored.
     */
    public void onEvent(final MenuModeEvent event) {

        if (event == null || event.type == 0) {
            return;
        }

        switch (event.type) {
            case MenuModeEvent.Type.EDIT:
                setMode(Mode.EDIT);
                break;

            case MenuModeEvent.Type.NORMAL:

                setMode(Mode.NORMAL);
                break;
        }
    }

    /**
     * The progress dialog for a download is keyed by the post id (see onCacheResult), so an event
     * whose key equals this view's post id cancels that post's pending request, if one exists.
     */
    public void onEvent(final DialogDismissEvent value) {

        if (value == null || value.key == null || umzzal == null || umzzal.post == null) {
            return;
        }

        final String postId = umzzal.post.getPostId();
        if (postId == null) {
            return;
        }

        if (value.key.equals(postId)) {
            if (PostVideoCache.getInstance().isPending(umzzal.post)) {
                PostVideoCache.cancelRequest(umzzal.post);
            }
        }
    }

    public void setSelectBtnImageSrc(final int resId) {
        if (selectButton != null) {
            selectButton.setImageResource(resId);
        }
    }

    /**
     * With notifyService false, selecting only syncs the button and the isUserSelected flag, with
     * no reward check, download, service call or analytics. Deselecting always clears both before
     * the notifyService check.
     */
    public final void applySelection(final boolean selected, final boolean notifyService) {

        if (umzzal == null || selectButton == null) {
            return;
        }

        // An exact match on the simple class name, unlike postSelectionEvent, which does a
        // substring match on GifListFragment.
        final boolean isSavedUmzzal = SavedUmzzalFragment.class.getSimpleName()
                .equals(fragmentTag);

        if (selected) {

            if (!notifyService) {
                selectButton.setSelected(true);
                umzzal.isUserSelected = true;
                return;
            }

            // The reward check is skipped only for a non-temporary item in SavedUmzzalFragment.
            // Example: the tag is SavedUmzzalFragment and isTemporary is false, so no check runs;
            // any other fragment with no reward available launches RewardedGifActivity and selects
            // nothing.
            if (!isSavedUmzzal || umzzal.isTemporary) {
                if (!AdRewards.isRewardAvailable(getPref())) {
                    RewardedGifActivity.launchSafely(getContext());
                    return;
                }
            }

            // A DEVICE item is selected at once. Other sources are selected only later, from
            // DownloadRequestListener.onResult, after the video is retrieved.
            switch (umzzal.outSource) {
                case DEVICE:
                    select();
                    break;

                default:
                    if (spiceManager == null || !spiceManager.isStarted()) {
                        return;
                    }

                    final PostVideoCache videoCache = PostVideoCache.getInstance();
                    final SpiceManager manager = spiceManager;
                    final Post post = umzzal.post;
                    final DownloadRequestListener requestListener = new DownloadRequestListener();

                    // If the request can't be queued, nothing is fetched and the button stays
                    // unselected.
                    if (!PostVideoCache.canQueue(manager, post, requestListener)) {
                        return;
                    }

                    // When the cache is enabled, a cache lookup runs first, with the download
                    // listener chained behind it; otherwise the video is retrieved directly.
                    if (VideoCacheManager.isEnabled()) {
                        // 캐시 엔트리를 먼저 조회한다.
                        final PostVideoCache.CacheCheckListener chainedRequestListener = videoCache
                                .new CacheCheckListener(manager, requestListener, 1);

                        PostVideoCache.queueCacheCheck(manager, post, chainedRequestListener);
                    } else {
                        PostVideoCache.queueVideoRetrieve(manager, post, requestListener);
                    }
                    break;
            }

        } else {
            selectButton.setSelected(false);
            umzzal.isUserSelected = false;

            if (notifyService) {
                // The saved list only unselects the item; any other host deletes it. Either way a
                // SelectionEvent, a service action and an analytics event follow, in that order.
                if (isSavedUmzzal) {
                    postSelectionEvent(SelectionEvent.SelectionEventType.UNSELECT);

                    UmzzalService.startAction(getContext(), UmzzalService.UmzzalAction.UMZZAL_UNSELECT,
                            umzzal, null);
                    trackAction(UmzzalService.UmzzalAction.UMZZAL_UNSELECT, umzzal);
                } else {
                    postSelectionEvent(SelectionEvent.SelectionEventType.DELETE);

                    UmzzalService
                            .startAction(getContext(), UmzzalService.UmzzalAction.UMZZAL_DELETE, umzzal, null);
                    trackAction(UmzzalService.UmzzalAction.UMZZAL_DELETE, umzzal);
                }
            }
        }
    }

    /**
     * Assumes umzzal and selectButton are non-null. applySelection checks both before it can reach
     * this call.
     */
    final void select() {
        selectButton.setSelected(true);
        umzzal.isUserSelected = true;

        postSelectionEvent(SelectionEvent.SelectionEventType.SELECT);
        UmzzalService.startAction(getContext(), UmzzalService.UmzzalAction.UMZZAL_SELECT, umzzal, null);
        trackAction(UmzzalService.UmzzalAction.UMZZAL_SELECT, umzzal);
    }

    private void trackAction(final UmzzalService.UmzzalAction action, final Umzzal umzzal) {
        if (action == null || umzzal == null) {
            return;
        }

        logUmzzal(action.name(), umzzal);
    }

    /**
     * Builds the action as prefix_outSource_mimeType. Example: prefix UMZZAL_SELECT with outSource
     * DEVICE and mime type m gives "UMZZAL_SELECT_DEVICE_m", sent under the category "Umzzal" with
     * umzzal.getLog() as the label.
     */
    final void logUmzzal(final String prefix, final Umzzal umzzal) {
        if (prefix == null || prefix.isEmpty() || umzzal == null) {
            return;
        }

        final String category = Umzzal.class.getSimpleName();
        final StringBuilder action = new StringBuilder(100);
        action.append(prefix).append("_").append(umzzal.outSource).append("_").append(umzzal.mimeType);

        Analytics.trackEvent(getContext(), category, action.toString(), umzzal.getLog());
    }

    /**
     * Posts only inside TutorialActivity, and only when fragmentTag contains the GifListFragment
     * simple name. In all other hosts, selection changes post no SelectionEvent.
     */
    private void postSelectionEvent(final SelectionEvent.SelectionEventType type) {

        if (getContext() == null) {
            return;
        }

        if (!(getContext() instanceof TutorialActivity)) {
            return;
        }

        if (fragmentTag == null || fragmentTag.isEmpty()) {
            return;
        }

        if (!fragmentTag.contains(GifListFragment.class.getSimpleName())) {
            return;
        }

        final SelectionEvent event = new SelectionEvent(type);
        EventBus.getDefault().post(event);
    }

    /**
     * UmzzalView_ overrides this to run 250 ms later on the main thread.
     */
    void postPlayEvent(final int type) {

        if (!isValidState()) {
            return;
        }
        final PlayStateEvent labeled = new PlayStateEvent(fragmentTag, umzzal.key, type);
        EventBus.getDefault().post(labeled);
    }

    /**
     * Only changes visibility; it does not assign the mode field, which isValidState requires. The
     * three views must already be bound, or this throws.
     */
    public void setMode(final Mode mode) {

        if (mode == null) {
            return;
        }

        switch (mode) {
            case EDIT:
                editCheckBox.setVisibility(View.VISIBLE);
                selectButton.setVisibility(View.GONE);
                authorView.setVisibility(View.GONE);
                break;

            case NORMAL:
                editCheckBox.setVisibility(View.GONE);
                selectButton.setVisibility(View.VISIBLE);
                authorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * True only when playView, umzzal and mode are non-null and fragmentTag is non-empty. Click
     * handlers and postPlayEvent do nothing otherwise.
     */
    public final boolean isValidState() {
        final boolean valid =
                playView != null && umzzal != null && fragmentTag != null && !fragmentTag.isEmpty() &&
                        mode != null;

        if (!valid) {
            new StringBuilder().append("isInValidState() : ").append(valid)
                    .append(", UmzzalView.toString() : ").append(toString())
                    .append(", mFragmentTag : ").append(fragmentTag).append(", mMode : ")
                    .append(mode);
        }

        return valid;
    }

    @Override
    public String toString() {
        return new StringBuilder(200).append("mPlayView : ").append(playView)
                .append(", mUmzzal : ").append(umzzal).append(", mFragmentTag : ")
                .append(fragmentTag).append(", mMode : ").append(mode).toString();
    }

    /**
     * Returns null when the context isn't a FragmentActivity, so progress dialogs are then neither
     * shown nor updated.
     */
    FragmentActivity getFragmentActivity() {
        final Context context = getContext();
        if (context == null || !(context instanceof FragmentActivity)) {
            return null;
        }

        return (FragmentActivity) context;
    }

    /**
     * Caches the first LockPreferences it creates; returns null only when there is no context and
     * none is cached.
     */
    LockPreferences getPref() {
        if (pref != null) {
            return pref;
        } else {
            final Context context = getContext();
            if (context == null) {
                return null;
            }

            pref = new LockPreferences(context);
            return pref;
        }
    }

    /**
     * Drives the download progress UI: onCacheResult shows a dialog keyed by post id,
     * onRequestProgressUpdate fills its bar, onRequestFinished hides it, and onResult marks the
     * item selected.
     */
    class DownloadRequestListener extends PostVideoCache.RequestCallback implements RequestProgressListener {

        private String progressText;

        public DownloadRequestListener() {
            // Declares File as the expected result type of the request.
            super(File.class, DownloadRequestListener.class.getSimpleName());


            Context context = UmzzalView.this.getContext();
            if (context != null) {
                // Left null without a context, so the dialog message is then left unchanged.
                progressText = context.getString(R.string.progress_text_umzzal_download);
            }
        }

        @Override
        public final void onResult(final Object result) {
            UmzzalView.this.select();
        }

        @Override
        public final void onCacheResult(final boolean result) {
            if (UmzzalView.this.playView != null) {
                UmzzalView.this.playView.release();
            }

            try {
                super.onCacheResult(result);
            } finally {
                final FragmentActivity activity = UmzzalView.this.getFragmentActivity();
                if (activity != null) {
                    DialogHelper.showProgressDialog(activity, currentPostId());
                }
            }
        }

        private String currentPostId() {
            // post comes from RequestCallback; a null post gives a null id for the dialog lookups.
            final Post currentPost = post;
            return currentPost == null ? null : currentPost.getPostId();
        }

        @Override
        public final void onRequestFinished() {
            // Read before super.onRequestFinished runs, so the hide uses the id as it was on
            // entry.
            final String id = currentPostId();
            try {
                super.onRequestFinished();
            } finally {
                final FragmentActivity activity = UmzzalView.this.getFragmentActivity();
                if (activity != null) {
                    DialogHelper.hideProgressDialog(activity, id);
                }
            }
        }

        @Override
        public final void onRequestCancelled(com.octo.android.robospice.persistence.exception.SpiceException cause) {
            try {
                super.onRequestCancelled(cause);
            } finally {
                // The toast is shown even if super throws.
                ToastHelper.show(LockApp.instance, R.string.toast_umzzal_cancel);
            }
        }

        @Override
        public final void onRequestProgressUpdate(RequestProgress requestProgress) {
            // Example: progress 0.37 becomes 37 on the bar. Values of 1 or more return early,
            // leaving the dialog to be closed by onRequestFinished.
            final Float progress = requestProgress == null ? null : requestProgress.getProgress();
            final FragmentActivity activity = UmzzalView.this.getFragmentActivity();

            if (progress >= 1 || activity == null) {
                return;
            }

            final String id = currentPostId();
            final int progressValue = (int) (progress * 100);
            final String progressMessage = progressText;
            if (activity == null || progressValue < 0) {
                return;
            }

            final FragmentManager manager = activity.getSupportFragmentManager();
            if (manager == null) {
                return;
            }

            // Only a dialog already shown for this post id is updated; if none is found, the
            // update is dropped.
            final ProgressDialogFragment fragment = DialogHelper.findMatchingProgressFragment(manager, id);
            if (fragment == null) {
                return;
            }

            if (progressMessage != null && !progressMessage.isEmpty()) {
                fragment.setMessage(progressMessage);
            }

            fragment.getProgressBar().setProgress(progressValue);
        }
    }

    /**
     * Holds the context weakly so the dialog listener doesn't keep it reachable. A click with any
     * button only records an analytics event.
     */
    static final class DownloadDialogClickListener implements DialogInterface.OnClickListener {

        private final WeakReference<Context> contextRef;
        private final Post post;

        public DownloadDialogClickListener(final Context context,
                                           final Post post) {
            contextRef = new WeakReference<Context>(context);
            this.post = post;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (contextRef == null || contextRef.get() == null || post == null) {
                return;
            }

            final String category = UmzzalView.class.getSimpleName();

            Analytics.trackEvent(contextRef.get(), category, "onClickDownloadBtn_ZOOP_DOWNLOAD", "");
        }
    }
}
