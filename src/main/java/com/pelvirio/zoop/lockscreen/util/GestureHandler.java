package com.pelvirio.zoop.lockscreen.util;

import android.view.MotionEvent;

/** Drag and pinch-zoom of one object (after MultiTouchController). */
public class GestureHandler<T> {

    public interface GestureCallback<T> {
        T getObjectAtPoint(TouchInfo touchInfo);

        void selectObject(Object object, TouchInfo touchInfo);

        void getPositionAndScale(Object object, PositionState positionState);

        boolean setPositionAndScale(Object object, PositionState positionState, TouchInfo touchInfo);
    }

    public static class PositionState {
        public float centerX, centerY, scale = 1f, scaleX = 1f, scaleY = 1f, angle;
        public boolean updateScale, updateScaleXY, updateAngle;

        public float getScale() {
            return updateScale ? scale : 1f;
        }
    }

    public static class TouchInfo {
        public float x, y;
        public boolean down, multiTouch;
        float span;
    }

    private final GestureCallback<T> callback;
    private final PositionState start = new PositionState();
    private final PositionState current = new PositionState();
    private final TouchInfo startTouch = new TouchInfo();
    private final TouchInfo touch = new TouchInfo();
    private T selected;

    public GestureHandler(GestureCallback<T> callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        readTouch(event, action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                && !(action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2));
        if (action == MotionEvent.ACTION_DOWN) {
            selected = callback.getObjectAtPoint(touch);
            if (selected != null) {
                callback.selectObject(selected, touch);
                anchor();
            }
        } else if (selected == null) {
            return false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            callback.selectObject(null, touch);
            selected = null;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            anchor();
        } else if (action == MotionEvent.ACTION_MOVE) {
            current.centerX = start.centerX + touch.x - startTouch.x;
            current.centerY = start.centerY + touch.y - startTouch.y;
            current.updateScale = start.updateScale;
            current.scale = touch.multiTouch && startTouch.span > 0f
                    ? start.scale * touch.span / startTouch.span : start.scale;
            callback.setPositionAndScale(selected, current, touch);
        }
        return true;
    }

    private void anchor() {
        callback.getPositionAndScale(selected, start);
        startTouch.x = touch.x;
        startTouch.y = touch.y;
        startTouch.span = touch.span;
        startTouch.multiTouch = touch.multiTouch;
    }

    private void readTouch(MotionEvent event, boolean down) {
        // a POINTER_UP event still holds the lifting pointer: read only the pointers that stay
        int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int first = up == 0 ? 1 : 0, second = up == 0 || up == 1 ? 2 : 1;
        touch.down = down;
        touch.multiTouch = event.getPointerCount() - (up < 0 ? 0 : 1) > 1;
        touch.x = event.getX(first);
        touch.y = event.getY(first);
        touch.span = 0f;
        if (touch.multiTouch) {
            float dx = event.getX(second) - touch.x, dy = event.getY(second) - touch.y;
            touch.x = (event.getX(second) + touch.x) / 2f;
            touch.y = (event.getY(second) + touch.y) / 2f;
            touch.span = (float) Math.sqrt(dx * dx + dy * dy);
        }
    }
}
