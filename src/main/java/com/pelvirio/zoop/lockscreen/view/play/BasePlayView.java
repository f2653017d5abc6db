/*
 * Hosts a play view together with a thumbnail image and a loading indicator stacked above it, and
 * drives the three as one playable widget. A subclass supplies the play view and its player. The
 * setResource overloads record looping and autoStart, mark a resource as set, then hand the media
 * to the subclass. start() and stop() run the subclass player only when a resource is set and a
 * play view exists, and setVisibilities switches among the thumbnail, loading and playing layouts.
 * Looping and autoStart survive state saving, while child views are kept out of the save and
 * restore passes.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.pelvirio.zoop.lockscreen.util.Analytics;

import java.io.File;

/**
 * <pre>
 * BasePlayView 는 setResource~() 로 미디어 설정하지 않고 start() 를 호출하면 안됨.
 * </pre>
 */
@SuppressWarnings("unused")
public abstract class BasePlayView extends FrameLayout
{
    private static final String TAG = BasePlayView.class.getSimpleName();

    /**
     * thumbnail and loadingView are not assigned in this class. addPlayView, setVisibilities,
     * showLoading and stopLoadingAnimation all need both to be non-null before they run.
     */
    ImageView thumbnail;
    ZoopLoadingView loadingView;


    // MediaPlayer Options User Set
    boolean looping = true;
    boolean autoStart = true;


    // Current Player Status
    boolean resourceSet = false;


    private boolean showLoading = true;
    private int height = -1;
    private int width = -1;


    public BasePlayView(Context context)
    {
        super(context);
    }

    public BasePlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BasePlayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    /**
     * The play view fills the frame, then the thumbnail and loading view are raised so they draw
     * over it until setVisibilities hides them.
     */
    protected final void addPlayView(View playView)
    {
        FrameLayout.LayoutParams layoutParamsForPlayView = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );


        layoutParamsForPlayView.gravity = Gravity.CENTER;
        addView(playView, layoutParamsForPlayView);
        thumbnail.bringToFront();
        loadingView.bringToFront();
    }


    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState instanceState = new SavedState(superState, looping, autoStart);


        return instanceState;
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Expects the SavedState built by onSaveInstanceState; any other Parcelable fails this
        // cast.
        SavedState instanceState = (SavedState) state;


        super.onRestoreInstanceState(instanceState.getSuperState());


        looping = instanceState.looping;
        autoStart = instanceState.autoStart;
    }


    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container)
    {
        // Only this view's own state is frozen. Children such as the play view take no part in the
        // normal save pass, and likewise in the restore pass below.
        dispatchFreezeSelfOnly(container);
    }


    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
    {
        dispatchThawSelfOnly(container);
    }


    public void setVideoSize(int videoWidth, int videoHeight)
    {
        width = videoWidth;
        height = videoHeight;
    }


    public final void start()
    {
        new StringBuilder("start(), called. isResourceSet : ").append(resourceSet).append(", isPlaying() : ")
                .append(isPlaying()).append(", isPlayView() : ").append(hasPlayView());


        // Starting needs a resource set through a setResource overload, no playback already
        // running, and a play view. Otherwise the call does nothing, so repeated calls never
        // restart a running player.
        if(resourceSet && !isPlaying() && hasPlayView())
        {
            startPlayer();


            try
            {
                // Any Throwable from the tracker is swallowed, so an analytics failure cannot
                // interrupt playback that has already started.
                Analytics.trackEventForCurrentScreen(getContext(), "PLAY UMZZAL", null);
            }
            catch(Throwable e)
            {
            }
        }
    }


    public final void stop()
    {
        if(resourceSet && hasPlayView())
        {
            stopLoadingAnimation();
            releasePlayer();
            setVisibilities(View.VISIBLE, View.GONE, View.GONE);


            // Clearing resourceSet makes start() do nothing until a setResource overload runs
            // again, and makes a second stop() a no-op.
            resourceSet = false;
        }
    }


    public final void showLoading()
    {
        // All three layers become visible with the loading view drawn on top. Nothing happens at
        // all after setShowLoading(false).
        if(showLoading)
        {
            setVisibilities(VISIBLE, VISIBLE, VISIBLE);
            loadingView.startLoading();
        }
    }


    public final void stopLoadingAnimation()
    {
        // Cancels both animations without touching visibility; callers hide the loading view
        // separately through setVisibilities.
        loadingView.pulseAnimation.cancel();
        loadingView.spinAnimation.cancel();
    }


    public void setThumbnail(Bitmap thumbnail)
    {
        this.thumbnail.setImageBitmap(thumbnail);
    }


    public ImageView getThumbnail()
    {
        return thumbnail;
    }


    public final void setViewSize(int width, int height)
    {
        // The ratio is height over width, computed in double. For example, 720 wide by 1280 high
        // gives about 1.78. A width of zero yields an infinite or NaN ratio instead of an
        // exception.
        setHeightRatio(height / (double)width);


        ViewGroup.LayoutParams layoutParams = getLayoutParams();


        // Without existing layout parameters, a plain ViewGroup.LayoutParams is created. Otherwise
        // the existing ones are updated in place and reapplied, which triggers a new layout pass.
        if(layoutParams == null)
        {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        else
        {
            layoutParams.width = width;
            layoutParams.height = height;
        }


        setLayoutParams(layoutParams);
    }


    public void setHeightRatio(double hw)
    {
        View playView = getPlayView();


        // Only a ScaleTextureVideoView play view takes the ratio; any other play view ignores it.
        if(playView instanceof ScaleTextureVideoView)
        {
            ((ScaleTextureVideoView)playView).setHeightRatio(hw);
        }
    }


    public final void setVisibilities(int thumbnail, int loading, int playView)
    {
        // Each visibility is written only when it differs from the current one, avoiding needless
        // layout and redraw. getPlayView() must not return null, because the last check
        // dereferences it.
        if(this.thumbnail.getVisibility() != thumbnail)
        {
            this.thumbnail.setVisibility(thumbnail);
        }

        if(loadingView.getVisibility() != loading)
        {
            loadingView.setVisibility(loading);
        }

        View view = getPlayView();

        if(view.getVisibility() != playView)
        {
            view.setVisibility(playView);
        }
    }


    public void setShowLoading(boolean showLoading)
    {
        this.showLoading = showLoading;
    }


    /**
     * <pre>
     * imageView.setScaleType(android.widget.ImageView.ScaleType) 의 java doc 를 참조해서 사용해 주시기 바랍니다.
     * </pre>
     *
     * @param scaleType ImageView.ScaleType
     */
    public void setScaleType(ImageView.ScaleType scaleType)
    {
        // When the thumbnail is null, only the play view's scale type is applied.
        if(thumbnail != null)
        {
            thumbnail.setScaleType(scaleType);
        }


        applyScaleType(scaleType);
    }


    public abstract void applyScaleType(ImageView.ScaleType scaleType);


    /*================================================================================
     * Package Scope Override Abstract Method
     ================================================================================*/


    abstract View getPlayView();


    abstract MediaController.MediaPlayerControl getPlayer();


    /**
     * <pre>
     * Playable Resource 를 file 로 설정함.
     * <pre/>
     *
     * @param fd - the resource file.
     */
    abstract void setResourceFile(File fd);


    /**
     * <pre>
     * Playable Resource 를 path 로 설정함.
     * <pre/>
     *
     * @param path - the resource path.
     */
    abstract void setResourcePath(String path);


    /**
     * <pre>
     * Playable Resource 를 uri 로 설정함.
     * <pre/>
     *
     * @param uri - the resource uri.
     */
    abstract void setResourceUri(Uri uri);


    /**
     * <pre>
     * Playable Resource 재생에 관한 옵션을 설정함.
     * <pre/>
     *
     * @param looping - the looping option.
     * @param autoStart - the autoStart option.
     */
    final void setResourceOptions(boolean looping, boolean autoStart)
    {
        // resourceSet is set before the subclass loads the media, because a subclass may call
        // start() while loading when autoStart is true, and start() does nothing while resourceSet
        // is false. It stays true even if the subclass then fails to load.
        resourceSet = true;
        this.looping = looping;
        this.autoStart = autoStart;
    }


    final void setResourceFile(File file, boolean looping, boolean autoStart)
    {
        setResourceOptions(looping, autoStart);
        setResourceFile(file);
    }


    final void setResourcePath(String path, boolean looping, boolean autoStart)
    {
        setResourceOptions(looping, autoStart);
        setResourcePath(path);
    }


    final void setResourceUri(Uri uri, boolean looping, boolean autoStart)
    {
        setResourceOptions(looping, autoStart);
        setResourceUri(uri);
    }


    void showPlayViewOnly()
    {
        // Produces the same end state as the rendering-start handling: animations cancelled and
        // only the play view visible.
        stopLoadingAnimation();
        setVisibilities(GONE, GONE, VISIBLE);
    }


    abstract boolean hasPlayView();


    abstract void startPlayer();


    abstract void releasePlayer();


    public abstract boolean isPlaying();


    public abstract int getCurrentPosition();


    public abstract int getDuration();


    public abstract int getBufferPercentage();


    public abstract int getAudioSessionId();


    private static class SavedState extends BaseSavedState
    {
        private final boolean looping;
        private final boolean autoStart;


        public SavedState(Parcelable superState, boolean looping, boolean autoStart)
        {
            super(superState);
            this.looping = looping;
            this.autoStart = autoStart;
        }


        public SavedState(Parcel parcel)
        {
            super(parcel);
            // Each flag travels as one byte, 1 for true. Reads must follow the write order:
            // looping, then autoStart.
            looping = parcel.readByte() != 0;
            autoStart = parcel.readByte() != 0;
        }


        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);

            out.writeByte((byte) (looping ? 1 : 0));
            out.writeByte((byte) (autoStart ? 1 : 0));
        }


        /**
         * Parcelable requires this public static CREATOR to rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
    }
}
