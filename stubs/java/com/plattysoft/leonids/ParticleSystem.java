// Stand-in for Leonids' ParticleSystem, written for this project from its callers; not the library's code.
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;

/** Accepts the configuration and emit/stop calls but draws no particles. */
public class ParticleSystem {
    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {}

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) { return this; }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd) { return this; }

    public ParticleSystem setScaleRange(float minScale, float maxScale) { return this; }

    public ParticleSystem setRotationSpeed(float degreesPerSecond) { return this; }

    public ParticleSystem setAcceleration(float acceleration, int angle) { return this; }

    public void emit(View emitter, int particlesPerSecond) {}

    public void stopEmitting() {}
}
