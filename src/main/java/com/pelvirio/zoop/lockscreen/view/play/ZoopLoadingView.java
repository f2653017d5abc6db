package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

/** The animated loading indicator: a view that turns and pulses. */
public class ZoopLoadingView extends View {

    public final Animation spinAnimation;
    public final Animation pulseAnimation;

    public ZoopLoadingView(Context context) {
        this(context, null);
    }

    public ZoopLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1000L);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation = new AlphaAnimation(1f, 0.4f);
        pulseAnimation.setDuration(500L);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        startAnimation();
    }

    public void startAnimation() {
        AnimationSet both = new AnimationSet(false);
        both.setRepeatCount(Animation.INFINITE);
        both.addAnimation(spinAnimation);
        both.addAnimation(pulseAnimation);
        startAnimation(both);
    }
}
