/*
 * Holds an image URL, a title and a body, and copies them into three child views when asked. The
 * child views are assigned from outside; InfoView_ assigns them after inflating its layout.
 * Callers set imageUrl, title and body, then call updateContent.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.util.ImageUtils;

public class InfoView
        extends LinearLayout {

    TextView titleView;

    TextView bodyView;

    ImageView imageView;

    public String imageUrl;

    public String title;

    public String body;


    public InfoView(Context context) {
        super(context);
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A child is updated only when the view exists and its value is non-null and non-empty. A null
     * or empty value leaves the view showing what it already had, so clearing a field does not
     * clear the screen.
     */
    public final void updateContent() {
        if (imageView != null) {
            if (imageUrl != null && !imageUrl.isEmpty()) {
                ImageUtils.displayImage(imageView, imageUrl);
            }
        }
        if (titleView != null) {
            if (title != null && !title.isEmpty()) {
                titleView.setText(title);
            }
        }
        if (bodyView != null) {
            if (body != null && !body.isEmpty()) {
                bodyView.setText(body);
            }
        }
    }
}
