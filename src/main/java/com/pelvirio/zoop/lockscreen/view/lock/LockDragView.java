/*
 * A FrameLayout lock screen: a lock button in the center and one button on each side, each side
 * with its own menu view. updateLayout places all five views from dimension resources once this
 * view has a width; until then it waits through a one-shot global layout listener. handleTouch
 * drives a drag. Down reveals the side buttons and posts DRAG_STARTED. Move makes the touched view
 * follow the finger and shows a side menu when the lock button's center comes within touchSlop of
 * that side's button. Up posts the chosen menu, resets the layout and posts DRAG_ENDED.
 * leftMenuShown and rightMenuShown carry the choice from move to up.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvirio.zoop.lockscreen.events.DragEvent;
import com.pelvirio.zoop.lockscreen.events.LayoutRefreshEvent;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ObjectTracker;
import com.pelvirio.zoop.lockscreen.wine.R;

public class LockDragView
        extends FrameLayout
        implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = LockDragView.class.getSimpleName();

    /**
     * Static, so every instance shares it. It is -1 until a constructor or updateLayout reads the
     * dimension. It is the pixel distance under which two view centers count as overlapping,
     * checked on each axis.
     */
    private static float touchSlop = -1;

    /**
     * These views are assigned from outside this class and positioned by updateLayout.
     */
    ImageView zoopButton;
    View leftMenuView;
    View rightButton;
    View rightMenuView;
    View centerButton;
    boolean landscape = false;
    LockPreferences preferences;

    /**
     * Set only in ACTION_MOVE, where at most one is left true; ACTION_UP reads them to decide
     * which selection event to post.
     */
    private boolean leftMenuShown = false;
    private boolean rightMenuShown = false;

    /**
     * Leaves touchSlop unchanged when no Resources are available.
     */
    private void readTouchSlop() {
        Resources res = getResources();
        if (res == null) {
            return;
        }
        touchSlop = res.getDimension(R.dimen.view_lock_drag_touch_slop);
    }

    public LockDragView(Context context) {
        super(context);
        readTouchSlop();
    }

    public LockDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readTouchSlop();
    }

    public LockDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObjectTracker.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ObjectTracker.remove(this);
        super.onDetachedFromWindow();
    }

    public void onEvent(LayoutRefreshEvent event) {
        updateLayout();
    }

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        // The listener is one-shot: it removes itself before calling updateLayout, which adds it
        // again if the width is still zero. removeGlobalOnLayoutListener is the older name, used
        // on releases before Jelly Bean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        updateLayout();
    }

    final void updateLayout() {
        // Before the first layout the width is 0, so positioning waits for the next global layout
        // pass.
        if (getWidth() <= 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            return;
        }
        Resources res = getResources();
        touchSlop = res.getDimension(R.dimen.view_lock_drag_touch_slop);

        int width = getWidth();
        int height = getHeight();
        int margin;
        int marginHeight;
        // Landscape and portrait take the side margin and the bottom margin from different
        // dimension resources.
        if (landscape) {
            margin = (int) res.getDimension(R.dimen.view_lock_drag_menu_overlap_dimen);
            marginHeight = (int) res.getDimension(R.dimen.view_middle);
        } else {
            marginHeight = (int) res.getDimension(R.dimen.view_lock_drag_margin_height);
            margin = (int) res.getDimension(R.dimen.view_lock_drag_margin);
        }
        int menuSize = (int) res.getDimension(R.dimen.view_lock_drag_menu_btn_dimen);
        int lockSize = (int) res.getDimension(R.dimen.view_lock_drag_lock_btn_dimen);

        // Side buttons are vertically centered on the lock button. Both are placed marginHeight
        // above the bottom, and the smaller side buttons move up by half the size difference.
        // Example: height 1000, marginHeight 100, menuSize 80, lockSize 120 gives lockBtnTop 780
        // and presentTop 1000 - 100 - 80 - 20 = 800, so both centers sit at y 840.
        int presentTop = height - marginHeight - menuSize - ((lockSize - menuSize) / 2);
        int lockBtnTop = height - marginHeight - lockSize;

        // Side buttons and menus start hidden and unselected; only the lock button is visible
        // until a drag begins.
        if (zoopButton != null) {
            placeView(zoopButton, menuSize, menuSize, margin, presentTop);
            zoopButton.setVisibility(View.INVISIBLE);
            zoopButton.setSelected(false);
        }
        if (leftMenuView != null) {
            // Centers the menu on the margins just given to its button. This needs both views to
            // be measured already; otherwise moveToAnchor returns false and the menu keeps its old
            // place.
            moveToAnchor(leftMenuView, zoopButton);
            leftMenuView.setVisibility(View.INVISIBLE);
        }
        if (rightButton != null) {
            // Mirrors the left button: the right button sits margin pixels in from the right edge.
            placeView(rightButton, menuSize, menuSize, width - margin - menuSize, presentTop);
            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setSelected(false);
        }
        if (rightMenuView != null) {
            moveToAnchor(rightMenuView, rightButton);
            rightMenuView.setVisibility(View.INVISIBLE);
        }
        if (centerButton != null) {
            // Lock button left edge = (width - lockSize) / 2. Example: width 720 and lockSize 120
            // give 300.
            placeView(centerButton, lockSize, lockSize, ((width - lockSize) / 2), lockBtnTop);
            centerButton.setVisibility(View.VISIBLE);
            centerButton.setPressed(false);
        }
        zoopButton.setBackgroundResource(R.drawable.selector_lock_present);
    }

    /**
     * Only the left and top margins are changed. width and height are used only when the view has
     * no layout params yet, so existing params keep their size. The params must be
     * FrameLayout.LayoutParams or the cast throws.
     */
    private static void placeView(View sourceView,
                                  int witdh, // in-pixel
                                  int height, // in-pixel
                                  int leftMargin, // in-pixel
                                  int topMargin) { // in-pixel
        if (sourceView == null) {
            return;
        }
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) sourceView.getLayoutParams();
        if (layout == null) {
            layout = new FrameLayout.LayoutParams(witdh, height);
        }
        layout.leftMargin = leftMargin;
        layout.topMargin = topMargin;
        sourceView.setLayoutParams(layout);
    }

    public ImageView getZoopBtnImageView() {
        return zoopButton;
    }

    public void setLandscape(boolean bLandscape) {
        landscape = bLandscape;
        updateLayout();
    }

    /**
     * When no preferences object was assigned, a new LockPreferences is built from the context. It
     * is not stored, so each call builds another one.
     */
    private LockPreferences getPref() {
        if (preferences != null) {
            return preferences;
        }
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return new LockPreferences(context);
    }

    /**
     * Returns true for down, move and up so that the rest of the gesture keeps arriving here.
     * Other actions, a view without layout params, and missing preferences return false.
     */
    final boolean handleTouch(final View v, final MotionEvent event) {
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (layout == null) {
            return false;
        }

        // Touch position relative to this view: the raw screen coordinates minus this view's left
        // and top offsets, summed up the parent chain.
        final int hX = (int) event.getRawX() - getAbsoluteLeft(this);
        final int hY = (int) event.getRawY() - getAbsoluteTop(this);

        final LockPreferences pref = getPref();
        if (pref == null) {
            return false;
        }

        // ACTION_MASK strips the pointer-index bits so the action can be compared with the plain
        // constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                /**
                 * 현재 View 의 선택 상태를 눌렸음 상태로 변경
                 **/
                v.setPressed(true);
                // Both side buttons are shown as drop targets for the drag.
                zoopButton.setVisibility(View.VISIBLE);
                ImageUtils.setOpaque(zoopButton);
                rightButton.setVisibility(View.VISIBLE);

                EventBus.getDefault().post(new DragEvent(DragEvent.ViewMode.DRAG_STARTED));

                return true;
            case MotionEvent.ACTION_MOVE:
                /**
                 * 가운데 뷰와 좌우 뷰 사이에 겹침 상태가 되면,
                 * 겹침 상태를 체크
                 **/
                if (isOverlapping(centerButton, zoopButton, touchSlop)) {
                    // The flag makes the menu appear and its animation start once on entering the
                    // overlap, not again on every later move event inside it.
                    if (!leftMenuShown) {
                        /**
                         * 트리거 메뉴 보이기
                         **/
                        leftMenuShown = true;
                        // Left and right are exclusive: selecting one side clears the other.
                        rightMenuShown = false;

                        /**
                         * 선택 상태를 바꿉니다.
                         **/
                        zoopButton.setSelected(true);
                        rightButton.setSelected(false);

                        /**
                         * 가운데 위치 아이콘 (자물쇠) 를 감춥니다.
                         **/
                        centerButton.setVisibility(View.INVISIBLE);

                        leftMenuView.setVisibility(View.VISIBLE);

                        /**
                         * 인터랙션을 위한 애니메이션 로드
                         **/
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.lock_menu_anim);
                        leftMenuView.startAnimation(animation);
                    }
                } /**
                 * 가운데 뷰와 좌우 뷰 사이에 겹침 상태가 되면,
                 * 겹침 상태를 체크
                 **/
                else if (isOverlapping(centerButton, rightButton, touchSlop)) {
                    if (!rightMenuShown) {
                        /**
                         * 트리거 메뉴 보이기
                         **/
                        rightMenuShown = true;
                        leftMenuShown = false;

                        /**
                         * 선택 상태를 바꿉니다.
                         **/
                        zoopButton.setSelected(false);
                        rightButton.setSelected(true);

                        /**
                         * 가운데 위치 아이콘 (자물쇠) 를 감춥니다.
                         **/
                        centerButton.setVisibility(View.INVISIBLE);

                        /**
                         * 좌우 메뉴를 보이게합니다.
                         **/
                        rightMenuView.setVisibility(View.VISIBLE);

                        /**
                         * 인터랙션을 위한 애니메이션 로드
                         **/
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.lock_menu_anim);
                        rightMenuView.startAnimation(animation);
                    }
                } else {
                    /**
                     * 메뉴 보이기 중단
                     **/
                    rightMenuShown = false;
                    leftMenuShown = false;

                    /**
                     * 선택 상태 바꾸기
                     **/
                    zoopButton.setSelected(false);
                    rightButton.setSelected(false);

                    /**
                     * 가운데 위치로 돌아갈 아이콘 (자물쇠) 를 보여준다.
                     **/
                    centerButton.setVisibility(View.VISIBLE);

                    /**
                     * 좌우 메뉴들을 감춘다.
                     **/
                    leftMenuView.setVisibility(View.INVISIBLE);
                    rightMenuView.setVisibility(View.INVISIBLE);
                }

                // Centers the dragged view on the finger. Example: finger at (300, 700) with a
                // 120x120 view gives left margin 240 and top margin 640. This runs after the
                // overlap test, so the test sees the position from the previous event.
                layout.topMargin = hY - v.getHeight() / 2;
                layout.leftMargin = hX - v.getWidth() / 2;
                v.setLayoutParams(layout);
                return true;
            case MotionEvent.ACTION_UP:
                // Each left-menu selection also adds one to the "heart" preference count, which
                // starts from 0 when unset. The read and the write are two separate calls.
                if (leftMenuShown) {
                    EventBus.getDefault().post(new DragEvent(DragEvent.ViewMode.LEFT_MENU_SELECTED));

                    /**
                     * 하트 증가
                     **/
                    if (pref != null) {
                        int count = pref.intField("heart", 0).get();
                        pref.intField("heart", 0).put(count + 1);
                    }
                }
                // Both flags are checked, but ACTION_MOVE leaves at most one of them set.
                if (rightMenuShown) {
                    EventBus.getDefault().post(new DragEvent(DragEvent.ViewMode.RIGHT_MENU_SELECTED));
                }
                /**
                 * 좌우 뷰 중 드래그 처리를 마치면,
                 * 가운데 위치로 되돌린다.
                 **/
                updateLayout();

                EventBus.getDefault().post(new DragEvent(DragEvent.ViewMode.DRAG_ENDED));
                return true;
        }
        return false;
    }

    /**
     * Compares centers taken from layout margins, not drawn positions, so both views must share a
     * parent or IllegalArgumentException is thrown. Overlap needs both |dx| and |dy| under
     * touchSlop. Example: with touchSlop 50, centers (540, 840) and (100, 840) give dx 440, so
     * there is no overlap. A null or unmeasured view yields false.
     */
    private static boolean isOverlapping(View view1, View view2, float touchSlop) {
        if (view1 == null
                || view2 == null) {
            return false;
        }
        if (view1.getParent() != view2.getParent()) {
            throw new IllegalArgumentException("view1 and view2 must have same parent.");
        }

        final int[] center1 = getCenter(view1);
        if (center1 == null) {
            return false;
        }

        final int[] center2 = getCenter(view2);
        if (center2 == null) {
            return false;
        }

        final boolean xOverlapping = Math.abs(center1[0] - center2[0]) < touchSlop;
        final boolean yOverlapping = Math.abs(center1[1] - center2[1]) < touchSlop;
        return (xOverlapping && yOverlapping);
    }

    /**
     * Center in the parent's coordinates: the margins plus half the measured size. Example:
     * leftMargin 40 and width 80 give x 80. Returns null when there are no params or the width is
     * 0.
     */
    private static int[] getCenter(View sourceView) {
        if (sourceView == null) {
            return null;
        }
        final FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) sourceView.getLayoutParams();
        if (layout == null) {
            return null;
        }
        final int width = sourceView.getWidth();
        if (width <= 0) {
            return null;
        }
        final int height = sourceView.getHeight();
        return new int[]{layout.leftMargin + (width / 2),
                layout.topMargin + (height / 2)};
    }

    /**
     * Sets moveView's margins so that its center matches the anchor's center. Returns false
     * without moving when either view is null or unmeasured, or when moveView has no params.
     */
    private static boolean moveToAnchor(View moveView, View anchorView) {
        if (moveView == null
                || anchorView == null) {
            return false;
        }
        if (moveView.getParent() != anchorView.getParent()) {
            throw new IllegalArgumentException("moveView and anchorView must have same parent.");
        }

        final int[] center2 = getCenter(anchorView);
        if (center2 == null) {
            return false;
        }

        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) moveView.getLayoutParams();
        if (layout == null) {
            return false;
        }
        final int width = moveView.getWidth();
        if (width <= 0) {
            return false;
        }
        final int height = moveView.getHeight();

        layout.leftMargin = (center2[0] - (width / 2));
        layout.topMargin = (center2[1] - (height / 2));
        moveView.setLayoutParams(layout);
        return true;
    }

    /**
     * Adds up getLeft along the parent chain, stopping at the view whose parent is the root view;
     * the root's own left is not added.
     */
    private static int getAbsoluteLeft(final View view) {
        if (view == null) {
            throw new NullPointerException("view must not be null.");
        }
        if (view.getParent() == view.getRootView()) {
            return view.getLeft();
        }
        return view.getLeft() + getAbsoluteLeft((View) view.getParent());
    }

    /**
     * Same walk as getAbsoluteLeft, for the vertical offset.
     */
    private static int getAbsoluteTop(final View view) {
        if (view == null) {
            throw new NullPointerException("view must not be null.");
        }
        if (view.getParent() == view.getRootView()) {
            return view.getTop();
        }
        return view.getTop() + getAbsoluteTop((View) view.getParent());
    }
}
