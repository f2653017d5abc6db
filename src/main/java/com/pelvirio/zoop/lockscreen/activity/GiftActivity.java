package com.pelvirio.zoop.lockscreen.activity;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvirio.zoop.lockscreen.ad.admob.AdmobNativeView;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.plattysoft.leonids.c_2;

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
                headEmitter0.a();
            if (headEmitter1 != null)
                headEmitter1.a();
            if (headEmitter2 != null)
                headEmitter2.a();
            if (headEmitter3 != null)
                headEmitter3.a();
            if (headEmitter4 != null)
                headEmitter4.a();
            if (footEmitter0 != null)
                footEmitter0.a();
            if (footEmitter1 != null)
                footEmitter1.a();
            if (footEmitter2 != null)
                footEmitter2.a();
            if (footEmitter3 != null)
                footEmitter3.a();
            if (footEmitter4 != null)
                footEmitter4.a();
        } catch (Throwable ex) {}
        super.onPause();
    }

    private c_2 headEmitter0;
    private c_2 headEmitter1;
    private c_2 headEmitter2;
    private c_2 headEmitter3;
    private c_2 headEmitter4;
    private c_2 footEmitter0;
    private c_2 footEmitter1;
    private c_2 footEmitter2;
    private c_2 footEmitter3;
    private c_2 footEmitter4;

    void startParticles() {
        try {
            headEmitter0 = new c_2(GiftActivity.this, R.drawable.paticle_1);
            headEmitter0.a(60, 120)
                    .a(2000f)
                    .a(0.5f, 0.93f)
                    .a(144f)
                    .a(3.9e-5f, 92)
                    .a(headHolder0);

            headEmitter1 = new c_2(GiftActivity.this, R.drawable.paticle_2);
            headEmitter1.a(60, 120)
                    .a(2000f)
                    .a(0.5f, 0.93f)
                    .a(90f)
                    .a(3.6e-5f, 94)
                    .a(headHolder1);

            headEmitter2 = new  c_2(GiftActivity.this, R.drawable.paticle_3);
            headEmitter2.a(60, 120)
                    .a(2000f)
                    .a(0.3f, 0.9f)
                    .a(124f)
                    .a(3.9e-5f, 95)
                    .a(headHolder2);

            headEmitter3 = new c_2(GiftActivity.this, R.drawable.paticle_4);
            headEmitter3.a(60, 120)
                    .a(2000f)
                    .a(0.5f, 0.9f)
                    .a(67f)
                    .a(3e-5f, 85)
                    .a(headHolder3);

            headEmitter4 = new c_2(GiftActivity.this, R.drawable.paticle_5);
            headEmitter4.a(60, 120)
                    .a(2000f)
                    .a(0.6f, 0.8f)
                    .a(130f)
                    .a(3.6e-5f, 5)
                    .a(headHolder4);

            footEmitter0 = new c_2(GiftActivity.this, R.drawable.paticle_1);
            footEmitter0.a(-60, -120)
                    .a(2000f)
                    .a(0.5f, 0.93f)
                    .a(144f)
                    .a(7.8e-5f, 92)
                    .a(footHolder0);

            footEmitter1 = new c_2(GiftActivity.this, R.drawable.paticle_2);
            footEmitter1.a(-60, -120)
                    .a(2000f)
                    .a(0.5f, 0.93f)
                    .a(90f)
                    .a(7.2e-5f, 94)
                    .a(footHolder1);

            footEmitter2 = new c_2(GiftActivity.this, R.drawable.paticle_3);
            footEmitter2.a(-60, -120)
                    .a(2000f)
                    .a(0.3f, 0.9f)
                    .a(124f)
                    .a(7.8e-5f, 95)
                    .a(footHolder2);

            footEmitter3 = new c_2(GiftActivity.this, R.drawable.paticle_4);
            footEmitter3.a(-60, -120)
                    .a(2000f)
                    .a(0.5f, 0.9f)
                    .a(67f)
                    .a(6e-5f, 85)
                    .a(footHolder3);

            footEmitter4 = new c_2(GiftActivity.this, R.drawable.paticle_5);
            footEmitter4.a(-60, -120)
                    .a(2000f)
                    .a(0.6f, 0.8f)
                    .a(130f)
                    .a(7.2e-5f, 5)
                    .a(footHolder4);
            giftInLayout.bringToFront();
        } catch (Throwable ex) {}
    }

}
