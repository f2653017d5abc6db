package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvirio.zoop.lockscreen.ad.admob.AdmobLoader;
import com.pelvirio.zoop.lockscreen.ad.admob.AdmobNativeView;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftActivity_
    extends GiftActivity
    implements OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_gift);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this::findViewById);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this::findViewById);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this::findViewById);
    }

    public static GiftIntentBuilder intent(Context context) {
        return new GiftIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        footHolder0 = hasViews.findViewById(R.id.GiftFootHolder0);
        headHolder0 = hasViews.findViewById(R.id.GiftHeadHolder0);
        footHolder1 = hasViews.findViewById(R.id.GiftFootHolder1);
        giftInLayout = ((RelativeLayout) hasViews.findViewById(R.id.GiftInLayout));
        headHolder4 = hasViews.findViewById(R.id.GiftHeadHolder4);
        headHolder2 = hasViews.findViewById(R.id.GiftHeadHolder2);
        footHolder4 = hasViews.findViewById(R.id.GiftFootHolder4);
        headHolder3 = hasViews.findViewById(R.id.GiftHeadHolder3);
        headHolder1 = hasViews.findViewById(R.id.GiftHeadHolder1);
        footHolder3 = hasViews.findViewById(R.id.GiftFootHolder3);
        footHolder2 = hasViews.findViewById(R.id.GiftFootHolder2);
        admobNativeView = ((AdmobNativeView) hasViews.findViewById(R.id.GiftAdmobNativeView));
        AdmobLoader.loadNativeAd(admobNativeView.adView,GiftActivity_.super.getString(R.string.activity_gift_admob_native_ad_id),GiftActivity.TAG,"GIFT_ACTIVITY_NATIVE");
    }

    @Override
    public void startParticles() {
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {
                GiftActivity_.super.startParticles();
            }

        }
        , 300L);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    public static class GiftIntentBuilder
        extends ActivityIntentBuilder<GiftIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public GiftIntentBuilder(Context context) {
            super(context, GiftActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
