/*
 * Shows video on a TextureView whose transform matrix follows gestures, so the video can be moved
 * and zoomed. GestureHandler calls back into this view: getObjectAtPoint hit-tests the single
 * TouchState target, and getPositionAndScale seeds the gesture from it. setPositionAndScale writes
 * the new position into the target and rebuilds the transform from its bounds. The first
 * surface-size callback builds an initial centring matrix, fills in the target's surface and video
 * sizes, then unregisters itself. touchTarget and the video size must be set before that callback
 * arrives, and the video size is kept across state saving.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelvirio.zoop.lockscreen.util.GestureHandler;
import com.pelvirio.zoop.lockscreen.util.TouchState;
import com.pelvirio.zoop.lockscreen.view.texturevideoview.TextureVideoView;
import com.pelvirio.zoop.lockscreen.wine.R;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class MultiTouchTextureVideoView extends TextureVideoView implements GestureHandler.GestureCallback,
        TextureVideoView.SurfaceSizeListener
{
    private static final String TAG = MultiTouchTextureVideoView.class.getSimpleName();
    int videoWidth;
    int videoHeight;

    private Matrix matrix;
    private GestureHandler<TouchState> gestureHandler = new GestureHandler<>(this);

    TouchState touchTarget;

    public MultiTouchTextureVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }


    public MultiTouchTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView()
    {
        // Android saves view state only for views with an id, so the fixed id together with
        // setSaveEnabled lets videoWidth and videoHeight be restored.
        setSaveEnabled(true);
        setId(R.id.MultiTouchTextureVideoView);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Size comes only from the measure specs and the suggested minimum, so an exact spec is
        // taken as given and the video's dimensions never affect measurement.
        setMeasuredDimension(
                resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec)
        );
    }


    @Override
    public final void onSurfaceSizeChanged(int width, int height)
    {
        // These scales undo the full-surface stretch TextureView applies and restore the video's
        // own pixel size. With a 1080x1920 surface and a 720x1280 video, both scales are about
        // 0.667. The translation is (1080-720)/2 = 180 and (1920-1280)/2 = 320, which centres the
        // video at native size.
        float scaleX = videoWidth / (float) width;
        float scaleY = videoHeight / (float) height;


        // The matrix is built only once; a later call keeps the existing transform and only
        // refreshes the touch target.
        if(matrix == null)
        {
            matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);


            float translateX = (width - videoWidth) / 2f;
            float translateY = (height - videoHeight) / 2f;


            matrix.postTranslate(translateX, translateY);
            setMatrix(matrix);
        }


        TouchState target = touchTarget;
        float surfaceWidth = width;
        float surfaceHeight = height;


        target.surfaceWidth = surfaceWidth;
        target.surfaceHeight = surfaceHeight;
        target.videoWidth = videoWidth;
        target.videoHeight = videoHeight;


        // The target starts centred on the surface and keeps its current scale and angle.
        target.setPosition(surfaceWidth / 2f, surfaceHeight / 2f, target.scaleX, target.scaleX, target.angle);
        // Unregistering after the first call keeps a later surface resize from re-centring the
        // target.
        setOnSurfaceSizeListener(null);
    }


    @Override
    public TouchState getObjectAtPoint(GestureHandler.TouchInfo touchInfo)
    {
        TouchState result = null;


        // 터치된 부분이 하나의 터치에대해서만 처리.
        boolean touch = false;


        {
            TouchState target = touchTarget;
            float touchPointX = touchInfo.x;
            float touchPointY = touchInfo.y;


            new StringBuilder("mMinX : ").append(target.minX).append(", mMaxX : ").append(target.maxX);


            // The hit test is inclusive on all four edges of the target's current bounds. A touch
            // outside returns null, so the gesture handler has nothing to drag.
            touch |= touchPointX >= target.minX && touchPointX <= target.maxX && touchPointY >= target.minY
                    && touchPointY <= target.maxY;
        }


        if(touch)
        {
            result = touchTarget;
        }


        return result;
    }


    @Override
    public void selectObject(Object object, GestureHandler.TouchInfo touchInfo)
    {
        TouchState state = (TouchState) object;


        // Only a down event changes the selected target; move and up events keep the current one.
        if(touchInfo.down)
        {
            touchTarget = state;
        }


        invalidate();
    }


    @Override
    public void getPositionAndScale(Object object, GestureHandler.PositionState outPositionState)
    {
        TouchState state = (TouchState) object;
        float centerX = state.centerX;
        float centerY = state.centerY;


        float scaleX = state.scaleX;
        float scaleY = state.scaleY;


        float degrees = state.angle;


        {
            outPositionState.centerX = centerX;
            outPositionState.centerY = centerY;
            outPositionState.updateScale = true;
            // A zero scale is reported as 1, so the gesture starts from an unzoomed state. Scaling
            // stays uniform and rotation is not tracked, since both update flags are false.
            outPositionState.scale = scaleX == 0f ? 1f : scaleX;
            outPositionState.updateScaleXY = false;
            outPositionState.scaleX = scaleX == 0f ? 1f : scaleX;
            outPositionState.scaleY = scaleY == 0f ? 1f : scaleY;
            outPositionState.updateAngle = false;
            outPositionState.angle = degrees;
        }
    }


    @Override
    public boolean setPositionAndScale(Object object, GestureHandler.PositionState positionState,
            GestureHandler.TouchInfo touchInfo)
    {
        Matrix matrix = null;


        {
            TouchState touchState = (TouchState) object;
            float centerX = positionState.centerX;
            float centerY = positionState.centerY;

            // During multi-touch the centre stays at the target's current centre, so pinching
            // zooms in place instead of following the fingers.
            if(touchInfo.multiTouch)
            {
                centerX = touchState.centerX;
                centerY = touchState.centerY;
            }


            // Without an angle update, the rotation is reset to 0.
            float degrees = positionState.updateAngle ? positionState.angle : 0;


            touchState.setPosition(
                    centerX,
                    centerY,
                    positionState.getScale(),
                    positionState.getScale(),
                    degrees
            );


            // getTransform fills this view's stored matrix with the current transform, or returns
            // a new one if none was built yet. setRectToRect below then overwrites its contents.
            matrix = getTransform(this.matrix);


            // FILL maps the video's full rectangle onto the target's debug bounds, stretching each
            // axis independently. The translation then shifts it by the gap between the debug and
            // regular max corners.
            matrix.setRectToRect(
                    new RectF(0, 0, touchState.videoWidth, touchState.videoHeight),
                    new RectF(touchState.debugMinX, touchState.debugMinY, touchState.debugMaxX, touchState.debugMaxY),
                    Matrix.ScaleToFit.FILL
            );


            float translateX = touchState.debugMaxX - touchState.maxX;
            float translateY = touchState.debugMaxY - touchState.maxY;


            matrix.postTranslate(translateX, translateY);
        }


        if(matrix != null)
        {
            setMatrix(matrix);
            invalidate();
        }


        return matrix != null;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The base view still receives every event, but the return value comes from GestureHandler
        // alone.
        super.onTouchEvent(event);

        return gestureHandler.onTouchEvent(event);
    }


    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState instanceState = new SavedState(superState, videoWidth, videoHeight);


        return instanceState;
    }


    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        SavedState instanceState = (SavedState) state;


        super.onRestoreInstanceState(instanceState.getSuperState());


        videoWidth = instanceState.videoWidth;
        videoHeight = instanceState.videoHeight;
    }


    public void setMatrix(Matrix matrix)
    {
        setTransform(matrix);
    }


    private static class SavedState extends BaseSavedState
    {
        private final int videoWidth;
        private final int videoHeight;


        public SavedState(Parcelable superState, int videoWidth, int videoHeight)
        {
            super(superState);
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }


        public SavedState(Parcel parcel)
        {
            super(parcel);
            // Read order must match writeToParcel: width, then height.
            videoWidth = parcel.readInt();
            videoHeight = parcel.readInt();
        }


        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeInt(videoWidth);
            out.writeInt(videoHeight);
        }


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
