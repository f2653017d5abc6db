/*
 * Plays an animated GIF through a GifImageView inside the base play view, treating the view's
 * GifDrawable as the player. Every constructor creates the GifImageView, but it only joins the
 * layout when addGifView is called. Loading a file, path or URI replaces the drawable and, with
 * autoStart, calls start(), which runs startPlayer only while a resource is marked set. Releasing
 * stops and recycles the drawable. From then on getGifDrawable returns null, so isPlaying is false
 * and the position, duration, buffer and session queries return -1.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PlayGifView extends BasePlayView
{
    private static final String TAG = PlayGifView.class.getSimpleName();

    private GifImageView gifView;
    private boolean playing = false;


    //===============================================================
    // Constructors
    //===============================================================
    public PlayGifView(Context context)
    {
        super(context);
        gifView = new GifImageView(context);
    }


    public PlayGifView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gifView = new GifImageView(context, attrs);
    }


    public PlayGifView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        gifView = new GifImageView(context, attrs, defStyleAttr);
    }


    //===============================================================
    // Final Methods
    //===============================================================
    final void addGifView()
    {
        addPlayView(gifView);
    }


    //===============================================================
    // Override Methods
    //===============================================================
    @Override
    View getPlayView()
    {
        return gifView;
    }


    @Override
    MediaController.MediaPlayerControl getPlayer()
    {
        // May return null when no usable GifDrawable is present.
        return getGifDrawable();
    }


    @Override
    public final void setResourceFile(File file)
    {
        // If the file can't be decoded, the IOException ends the call silently; the earlier
        // drawable stays and start() is not called.
        try { gifView.setImageDrawable(new GifDrawable(file)); } catch (java.io.IOException e) { return; }

        if(autoStart)
        {
            start();
        }
    }


    @Override
    public final void setResourcePath(String path)
    {
        File file = new File(path);


        try { gifView.setImageDrawable(new GifDrawable(file)); } catch (java.io.IOException e) { return; }

        if(autoStart)
        {
            start();
        }
    }


    @Override
    public final void setResourceUri(Uri uri)
    {
        new StringBuilder("viewSetResource(uri) called, uri : ").append(uri.toString());
        // If the content does not yield a GifDrawable, getGifDrawable returns null, and the start
        // below then changes nothing.
        gifView.setImageURI(uri);

        if(autoStart)
        {
            start();
        }
    }


    @Override
    protected void onDetachedFromWindow()
    {
        // The drawable is released and recycled whenever the view leaves the window. Playing again
        // needs the resource to be set again.
        releasePlayer();
        super.onDetachedFromWindow();
    }


    /**
     * <pre>
     * play 데이터가 존재하지 않을때 start 요청시 아무것도 하지 않습니다.
     * </pre>
     */
    @Override
    final void startPlayer()
    {
        GifDrawable gifDrawable = getGifDrawable();


        if(gifDrawable != null)
        {
            stopLoadingAnimation();
            // The view switches to the play layer directly here, without waiting for any rendering
            // callback.
            setVisibilities(View.GONE, View.GONE, View.VISIBLE);
            gifDrawable.start();
            playing = true;
        }
    }


    @Override
    public final void releasePlayer()
    {
        GifDrawable gifDrawable = getGifDrawable();


        if(gifDrawable == null)
        {
            playing = false;
        }
        else
        {
            gifDrawable.stop();
            // Recycling frees the drawable's native buffers. Afterwards isRecycled() is true, and
            // getGifDrawable treats the drawable as absent.
            gifDrawable.recycle();
            playing = false;
        }
    }


    @Override
    public final boolean isPlaying()
    {
        // The playing flag alone is not enough; a recycled or missing drawable also reports false.
        return getGifDrawable() != null && playing;
    }


    @Override
    public int getCurrentPosition()
    {
        GifDrawable gifDrawable = getGifDrawable();


        // -1 signals that no usable drawable is present.
        return gifDrawable == null ? -1 : gifDrawable.getCurrentPosition();
    }


    @Override
    public int getDuration()
    {
        GifDrawable gifDrawable = getGifDrawable();


        return gifDrawable == null ? -1 : gifDrawable.getDuration();
    }


    @Override
    public int getBufferPercentage()
    {
        GifDrawable gifDrawable = getGifDrawable();


        return gifDrawable == null ? -1 : gifDrawable.getBufferPercentage();
    }


    @Override
    public int getAudioSessionId()
    {
        GifDrawable gifDrawable = getGifDrawable();


        return gifDrawable == null ? -1 : gifDrawable.getAudioSessionId();
    }


    @Override
    public final void applyScaleType(ImageView.ScaleType scaleType)
    {
        if(gifView != null && scaleType != null)
        {
            gifView.setScaleType(scaleType);
        }
    }


    //===============================================================
    // Abstract Method Implements
    //===============================================================
    @Override
    final boolean hasPlayView()
    {
        // Every constructor assigns gifView, so this is true for any constructed instance.
        return gifView != null;
    }


    //===============================================================
    // Public Methods
    //===============================================================
    public GifDrawable getGifDrawable()
    {
        GifDrawable gifDrawable = null;


        if(gifView != null)
        {
            Drawable drawable = gifView.getDrawable();


            if(drawable instanceof GifDrawable)
            {
                gifDrawable = (GifDrawable) drawable;


                // A recycled drawable still sitting in the view is reported as null. This is how a
                // release makes every query fall back to its no-drawable result.
                if(gifDrawable.isRecycled())
                {
                    gifDrawable = null;
                }
            }
        }


        return gifDrawable;
    }


    //===============================================================
    // Override Methods
    //===============================================================
    @Override
    public void setHeightRatio(double hw)
    {
        // requestLayout runs in finally, so the GIF view is laid out again even when the base call
        // throws.
        try
        {
            super.setHeightRatio(hw);
        }
        finally
        {
            if(gifView != null)
            {
                gifView.requestLayout();
            }
        }
    }
}
