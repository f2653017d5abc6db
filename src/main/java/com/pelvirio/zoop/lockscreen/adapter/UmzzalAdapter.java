package com.pelvirio.zoop.lockscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.SpiceManager;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.MediaUriUtil;
import com.pelvirio.zoop.lockscreen.view.lock.UmzzalView;
import com.pelvirio.zoop.lockscreen.view.lock.UmzzalView_;
import com.pelvirio.zoop.lockscreen.view.play.ZoopPlayView;

import de.greenrobot.event.EventBus;

/** Renders each {@link Umzzal} of a list fragment as an {@link UmzzalView} row. */
public class UmzzalAdapter extends BaseUmzzalAdapter {
    private final Context context;
    public String label;
    public SpiceManager spiceManager;

    public UmzzalAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UmzzalView view = convertView instanceof UmzzalView ? (UmzzalView) convertView : UmzzalView_.build(context);
        if (!EventBus.getDefault().isRegistered(view)) {
            EventBus.getDefault().register(view);
        }
        Umzzal umzzal = getItem(position);
        view.umzzal = umzzal;
        view.fragmentTag = label;
        view.mode = mode;
        view.spiceManager = spiceManager;
        view.setMode(mode);
        view.applySelection(umzzal.isUserSelected, false);
        if (view.authorView != null) {
            view.authorView.setText(umzzal.author);
        }
        ZoopPlayView.FileType fileType = umzzal.mimeType == Umzzal.MimeType.VIDEO ? ZoopPlayView.FileType.VIDEO : ZoopPlayView.FileType.GIF;
        if (umzzal.outSource == Umzzal.OutSource.ZOOP) {
            view.playView.bindPost(label, spiceManager, umzzal.post, fileType, false, umzzal);
        } else {
            view.playView.bindFile(label, spiceManager, umzzal.key, MediaUriUtil.toUri(umzzal.videoUri),
                    MediaUriUtil.toUri(umzzal.thumbnailUri), fileType, umzzal.getHeightRatio(), umzzal);
        }
        return view;
    }
}
