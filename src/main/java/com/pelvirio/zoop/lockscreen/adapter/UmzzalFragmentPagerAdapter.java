package com.pelvirio.zoop.lockscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelvirio.zoop.lockscreen.fragment.MezzoAdVideoFragment;
import com.pelvirio.zoop.lockscreen.fragment.UmzzalFragment;
import com.pelvirio.zoop.lockscreen.fragment.UmzzalPlayerFragment;
import com.pelvirio.zoop.lockscreen.model.Umzzal;

/** One page per umzzal of the lock-screen gallery: a player, or the Mezzo ad for an ad placeholder. */
public class UmzzalFragmentPagerAdapter extends FragmentItemAdapter<Umzzal, Fragment> {

    public UmzzalFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment createFragment(int position, Umzzal item) {
        UmzzalPlayerFragment fragment = item.isVideoAd ? new MezzoAdVideoFragment() : new UmzzalFragment();
        fragment.init(position, false, item);
        return fragment;
    }
}
