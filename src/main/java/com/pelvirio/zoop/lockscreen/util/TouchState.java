package com.pelvirio.zoop.lockscreen.util;

/** Position, scale and angle of the video on its surface, with the bounds they give. */
public class TouchState {

    public float surfaceWidth, surfaceHeight, videoWidth, videoHeight;
    public float scaleX = 1f, scaleY = 1f, angle, centerX, centerY;
    public float minX, maxX, minY, maxY;
    public float debugMinX, debugMaxX, debugMinY, debugMaxY;

    public void setPosition(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
        float halfWidth = videoWidth * scaleX / 2f;
        float halfHeight = videoHeight * scaleY / 2f;
        debugMinX = minX = centerX - halfWidth;
        debugMaxX = maxX = centerX + halfWidth;
        debugMinY = minY = centerY - halfHeight;
        debugMaxY = maxY = centerY + halfHeight;
    }
}
