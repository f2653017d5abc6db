package com.pelvirio.zoop.lockscreen.activity;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvirio.zoop.lockscreen.ad.admob.AdmobNativeView;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.plattysoft.leonids.ParticleSystem;

public class GiftActivity extends Activity {
    static final String TAG = GiftActivity.class.getSimpleName();

    View headHolder0;
    View headHolder1;
    View headHolder2;
    View headHolder3;
    View headHolder4;
    View footHolder0;
    View footHolder1;
    View footHolder2;
    View footHolder3;
    View footHolder4;
    RelativeLayout giftInLayout;
    AdmobNativeView admobNativeView;

    @Override
    protected void onResume() {
        super.onResume();
        startParticles();
    }

    @Override
    protected void onPause() {
        try {
            if (headEmitter0 != null)
                headEmitter0.stopEmitting();
            if (headEmitter1 != null)
                headEmitter1.stopEmitting();
            if (headEmitter2 != null)
                headEmitter2.stopEmitting();
            if (headEmitter3 != null)
                headEmitter3.stopEmitting();
            if (headEmitter4 != null)
                headEmitter4.stopEmitting();
            if (footEmitter0 != null)
                footEmitter0.stopEmitting();
            if (footEmitter1 != null)
                footEmitter1.stopEmitting();
            if (footEmitter2 != null)
                footEmitter2.stopEmitting();
            if (footEmitter3 != null)
                footEmitter3.stopEmitting();
            if (footEmitter4 != null)
                footEmitter4.stopEmitting();
        } catch (Throwable ex) {}
        super.onPause();
    }

    private ParticleSystem headEmitter0;
    private ParticleSystem headEmitter1;
    private ParticleSystem headEmitter2;
    private ParticleSystem headEmitter3;
    private ParticleSystem headEmitter4;
    private ParticleSystem footEmitter0;
    private ParticleSystem footEmitter1;
    private ParticleSystem footEmitter2;
    private ParticleSystem footEmitter3;
    private ParticleSystem footEmitter4;

    void startParticles() {
        try {
            headEmitter0 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_1, 10000);
            headEmitter0.setSpeedModuleAndAngleRange(0f, 0.3f, 60, 120)
                    .setFadeOut(2000)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(144f)
                    .setAcceleration(3.9e-5f, 92)
                    .emit(headHolder0, 8);

            headEmitter1 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_2, 10000);
            headEmitter1.setSpeedModuleAndAngleRange(0f, 0.3f, 60, 120)
                    .setFadeOut(2000)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(90f)
                    .setAcceleration(3.6e-5f, 94)
                    .emit(headHolder1, 8);

            headEmitter2 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_3, 10000);
            headEmitter2.setSpeedModuleAndAngleRange(0f, 0.3f, 60, 120)
                    .setFadeOut(2000)
                    .setScaleRange(0.3f, 0.9f)
                    .setRotationSpeed(124f)
                    .setAcceleration(3.9e-5f, 95)
                    .emit(headHolder2, 8);

            headEmitter3 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_4, 10000);
            headEmitter3.setSpeedModuleAndAngleRange(0f, 0.3f, 60, 120)
                    .setFadeOut(2000)
                    .setScaleRange(0.5f, 0.9f)
                    .setRotationSpeed(67f)
                    .setAcceleration(3e-5f, 85)
                    .emit(headHolder3, 8);

            headEmitter4 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_5, 10000);
            headEmitter4.setSpeedModuleAndAngleRange(0f, 0.3f, 60, 120)
                    .setFadeOut(2000)
                    .setScaleRange(0.6f, 0.8f)
                    .setRotationSpeed(130f)
                    .setAcceleration(3.6e-5f, 5)
                    .emit(headHolder4, 8);

            footEmitter0 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_1, 10000);
            footEmitter0.setSpeedModuleAndAngleRange(0f, 0.3f, -60, -120)
                    .setFadeOut(2000)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(144f)
                    .setAcceleration(7.8e-5f, 92)
                    .emit(footHolder0, 8);

            footEmitter1 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_2, 10000);
            footEmitter1.setSpeedModuleAndAngleRange(0f, 0.3f, -60, -120)
                    .setFadeOut(2000)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(90f)
                    .setAcceleration(7.2e-5f, 94)
                    .emit(footHolder1, 8);

            footEmitter2 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_3, 10000);
            footEmitter2.setSpeedModuleAndAngleRange(0f, 0.3f, -60, -120)
                    .setFadeOut(2000)
                    .setScaleRange(0.3f, 0.9f)
                    .setRotationSpeed(124f)
                    .setAcceleration(7.8e-5f, 95)
                    .emit(footHolder2, 8);

            footEmitter3 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_4, 10000);
            footEmitter3.setSpeedModuleAndAngleRange(0f, 0.3f, -60, -120)
                    .setFadeOut(2000)
                    .setScaleRange(0.5f, 0.9f)
                    .setRotationSpeed(67f)
                    .setAcceleration(6e-5f, 85)
                    .emit(footHolder3, 8);

            footEmitter4 = new ParticleSystem(GiftActivity.this, 80, R.drawable.paticle_5, 10000);
            footEmitter4.setSpeedModuleAndAngleRange(0f, 0.3f, -60, -120)
                    .setFadeOut(2000)
                    .setScaleRange(0.6f, 0.8f)
                    .setRotationSpeed(130f)
                    .setAcceleration(7.2e-5f, 5)
                    .emit(footHolder4, 8);
            giftInLayout.bringToFront();
        } catch (Throwable ex) {}
    }

}
