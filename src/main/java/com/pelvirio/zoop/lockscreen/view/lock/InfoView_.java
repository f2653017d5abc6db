/*
 * Subclass of InfoView that inflates R.layout.view_info into itself and binds the title, body and
 * image views from that layout. Each constructor registers this instance as a listener on its own
 * notifier. The first onFinishInflate inflates the layout and fires the notifier, which calls
 * onViewChanged to look up the children and apply any content already set. create builds an
 * instance in code.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoView_
        extends InfoView implements OnViewChangedListener {

    private boolean injected = false;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private InfoView_(Context context) {
        super(context);
        initInjector();
    }

    public InfoView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInjector();
    }

    public InfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    /**
     * A view built with new is not inflated from XML, so the framework does not call
     * onFinishInflate. It is called here so the layout is inflated and the child fields are bound.
     */
    public static InfoView create(Context context) {
        InfoView_ instance = new InfoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.view_info, this);
            viewInjector.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void initInjector() {
        // Registration goes to whichever notifier is current. viewInjector is swapped in just long
        // enough to register this listener, and then the previous notifier is restored.
        OnViewChangedNotifier last = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(last);
    }

    @Override
    public final void onViewChanged(HasViews view) {
        bodyView = (TextView) view.findViewById(R.id.InfoViewBody);
        imageView = (ImageView) view.findViewById(R.id.InfoViewImage);
        titleView = (TextView) view.findViewById(R.id.InfoViewTitle);
        // Applies any title, body or image that was set before the views existed.
        updateContent();
    }
}
