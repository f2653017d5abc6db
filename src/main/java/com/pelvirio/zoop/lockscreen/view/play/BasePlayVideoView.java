/*
 * Adds the MediaPlayer callbacks a video subclass registers on top of the play view, and leaves
 * volume and screen-on control to subclasses. The prepared listener applies the view's looping
 * flag and, when autoStart is set, starts playback. The info listener hides the thumbnail and
 * loading indicator once the first video frame renders. The error listener reports each recognised
 * error code, stops the view and shows a toast. Each listener reaches the view only through a weak
 * reference, so it does not keep the view reachable, and its callbacks do nothing once the view
 * has been collected.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.util.ErrorReporter;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.lang.ref.WeakReference;

public abstract class BasePlayVideoView extends BasePlayView
{
    private static final String TAG = BasePlayVideoView.class.getSimpleName();


    public BasePlayVideoView(Context context)
    {
        super(context);
    }

    public BasePlayVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BasePlayVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    public abstract void setVolume(float leftVolume, float rightVolume);


    /**
     * @param screenOn Screen should be on during the video playback.
     */
    public abstract void setScreenOnWhilePlaying(boolean screenOn);


    /**
     * Turns MediaPlayer error codes into a report, a stop of the view and a user-visible toast, in
     * that order for every recognised code.
     */
    protected static final class MediaErrorListener implements MediaPlayer.OnErrorListener
    {
        private final WeakReference<BasePlayVideoView> viewRef;


        public MediaErrorListener(BasePlayVideoView view)
        {
            viewRef = new WeakReference<>(view);
        }


        /**
         * Returning true tells MediaPlayer the error was handled, so the completion listener is
         * not invoked after an error.
         */
        @Override
        public final boolean onError(MediaPlayer mp, int what, int extra)
        {
            // what 과 extra 의 에러 코드를 모두 처리.
            handleErrorCode(what);
            // Both codes go through the same switch. If what and extra each match a case, two
            // reports and two toasts result. The second stop does nothing, because the first stop
            // already cleared resourceSet.
            handleErrorCode(extra);


            return true;
        }


        private void handleErrorCode(int errorCode)
        {
            // Codes not listed below fall through with no report, no stop and no toast.
            switch(errorCode)
            {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                logError("UNKNOWN, Unspecified media player error.");
                stopView();
                showErrorToast(R.string.media_error_unkown);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                logError("SERVER DIED, Media server died. In this case, the application must release the MediaPlayer"
                        + " object and instantiate a new one.");
                stopView();
                showErrorToast(R.string.media_error_server_died);
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                logError("UNSUPPORTED, Bitstream is conforming to the related coding standard or file spec, but the"
                        + " media framework does not support the feature.");
                stopView();
                showErrorToast(R.string.media_error_unsupported);
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                logError("MALFORMED, Bitstream is not conforming to the related coding standard or file spec.");
                stopView();
                showErrorToast(R.string.media_error_malformed);
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                logError("IO, File or network related operation errors.");
                stopView();
                showErrorToast(R.string.media_error_io);
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                logError("TIMED OUT, Some operation takes too long to complete, usually more than 3-5 seconds.");
                stopView();
                showErrorToast(R.string.media_error_time_out);
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                logError("NOT VALID FOR PROGRESSIVE PLAYBACK, The video is streamed and its container is not valid for"
                        + " progressive playback i.e the video's index (e.g moov atom) is not at the start of the file.");
                stopView();
                showErrorToast(R.string.media_error_not_valid_for_progressive_playback);
                break;
            }
        }


        /**
         * The exception is created but never thrown; it only carries the message and this call's
         * stack trace to ErrorReporter.
         */
        private static void logError(String errorMsg)
        {
            Exception exception = new Exception("MEDIA ERROR, " + errorMsg);


            ErrorReporter.reportException(exception);
        }


        /**
         * The message is the localised title, a space, then the specific error text. When the
         * application instance is null, no toast is shown at all.
         */
        private static void showErrorToast(int resId)
        {
            LockApp app = LockApp.instance;


            if(app != null)
            {
                StringBuilder builder = new StringBuilder(200);


                builder.append(app.getString(R.string.media_error_title));
                builder.append(" ");
                builder.append(app.getString(resId));


                ToastHelper.show(LockApp.instance, builder.toString());
            }
        }


        /**
         * Stops through BasePlayView.stop(), which releases the player and leaves only the
         * thumbnail visible, but only if the view is still reachable.
         */
        private void stopView()
        {
            BasePlayView view = viewRef.get();


            if(view != null)
            {
                view.stop();
            }
        }
    }


    /**
     * Only the rendering-start event changes the view; every other info code listed here is
     * ignored.
     */
    protected static class MediaInfoListener implements MediaPlayer.OnInfoListener
    {
        private static final String TAG = MediaInfoListener.class.getSimpleName();
        private final WeakReference<BasePlayVideoView> viewRef;


        public MediaInfoListener(BasePlayVideoView view)
        {
            viewRef = new WeakReference<>(view);
        }


        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra)
        {
            switch(what)
            {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                BasePlayView view = viewRef.get();


                // At the first rendered frame the loading animation is cancelled, and the
                // thumbnail and spinner give way to the play view alone.
                if(view != null)
                {
                    view.stopLoadingAnimation();
                    view.setVisibilities(GONE, GONE, VISIBLE);
                }
                break;
            }


            // Returning false leaves every info event marked as not handled by this listener.
            return false;
        }
    }


    protected static final class MediaPreparedListener implements MediaPlayer.OnPreparedListener
    {
        private final WeakReference<BasePlayVideoView> viewRef;


        public MediaPreparedListener(BasePlayVideoView view)
        {
            viewRef = new WeakReference<>(view);
        }


        @Override
        public final void onPrepared(MediaPlayer mp)
        {
            BasePlayView view = viewRef.get();


            if(view != null)
            {
                // Looping comes from the view's current flag, which setResourceOptions or a
                // restored state may have changed after this listener was created.
                mp.setLooping(view.looping);

                if(view.autoStart)
                {
                    view.start();

                    // The rendering-start info event that MediaInfoListener waits for is only
                    // delivered from API 17. Older devices therefore switch straight to the play
                    // view here, or they would keep showing the thumbnail and spinner.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        view.showPlayViewOnly();
                    }
                }
            }

        }
    }
}
