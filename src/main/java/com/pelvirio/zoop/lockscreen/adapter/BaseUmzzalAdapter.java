package com.pelvirio.zoop.lockscreen.adapter;

import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.view.lock.UmzzalView;

/** List adapter of {@link Umzzal} items shown in a display {@link UmzzalView.Mode}. */
public abstract class BaseUmzzalAdapter extends ObservableListAdapter<Umzzal> {
    public UmzzalView.Mode mode;
}
