package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager whose swiping can be locked. */
public class DebugViewPager extends ViewPager {

    private boolean lockSwipe = false;

    public DebugViewPager(Context context) {
        super(context);
    }

    public DebugViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockSwipe(boolean lockSwipe) {
        this.lockSwipe = lockSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !lockSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !lockSwipe && super.onTouchEvent(ev);
    }
}
