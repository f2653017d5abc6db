/*
 * A TextureVideoView that holds a height ratio, a scale type, video dimensions starting at -1, and
 * two rectangles. Of these, the shown code changes only the height ratio, through setHeightRatio,
 * which asks for a new layout.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvirio.zoop.lockscreen.view.texturevideoview.TextureVideoView;

public class ScaleTextureVideoView extends com.pelvirio.zoop.lockscreen.view.texturevideoview.TextureVideoView {

    private ImageView.ScaleType scaleType = null;
    private double heightRatio;

    int videoWidth = -1;
    int videoHeight = -1;
    private RectF viewRect = new RectF();
    private RectF videoRect = new RectF();


    public ScaleTextureVideoView(Context context) {
        super(context);
    }

    public ScaleTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr);
    }

    /**
     * Relayout is requested only when the value differs by exact double comparison. heightRatio
     * starts at 0.0, so a first call with 0 does nothing, while 1.5 then 1.5 triggers one layout.
     */
    public void setHeightRatio(double ratio){
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }
}
