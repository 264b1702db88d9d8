// Stand-in for the SwipeRevealLayout row widget (the library is not served here).
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * Two children: the first is the secondary view that gets revealed, the second the main view on
 * top of it. Dragging or flinging the main view sideways uncovers the secondary view. The secondary
 * view sits where its layout_gravity puts it: on the left by default (drag right to open), or on
 * the right with right/end gravity (drag left to open).
 */
public class SwipeRevealLayout extends FrameLayout {
    private static final int CLOSED = 0, OPEN = 1;

    private final ViewDragHelper dragHelper;
    private final float minFlingVelocity;
    private View secondaryView;
    private View mainView;
    private int mainClosedLeft;
    private int mainOffset;
    private int state = CLOSED;
    private boolean lockDrag;
    private SwipeListener swipeListener;

    /** Told when the row has opened fully, closed fully, and how far it is open while it moves. */
    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        minFlingVelocity = 300 * getResources().getDisplayMetrics().density;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /** With true the row cannot be dragged (it can still be closed from code). */
    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    /** Slides (or, without animation, puts) the main view back over the secondary one. May be called from any thread. */
    public void close(final boolean animation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> close(animation));
            return;
        }
        if (mainView == null) return;
        if (animation && isLaidOut() && mainOffset != 0) {
            if (dragHelper.smoothSlideViewTo(mainView, mainClosedLeft, mainView.getTop())) {
                postInvalidateOnAnimation();
            }
        } else {
            dragHelper.abort();
            mainOffset = 0;
            requestLayout();
            settled();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mainView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainView == null) return;
        mainClosedLeft = mainView.getLeft();
        if (mainOffset != 0) mainView.offsetLeftAndRight(mainOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || range() == 0) return super.onInterceptTouchEvent(ev);
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept) getParent().requestDisallowInterceptTouchEvent(true);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || range() == 0) return super.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }

    /** +1 when the secondary view is on the left (main moves right to open), -1 when on the right. */
    private int direction() {
        if (secondaryView == null) return 1;
        int gravity = ((LayoutParams) secondaryView.getLayoutParams()).gravity;
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return absolute == Gravity.RIGHT ? -1 : 1;
    }

    private int range() {
        return secondaryView == null ? 0 : secondaryView.getWidth();
    }

    private int openLeft() {
        return mainClosedLeft + direction() * range();
    }

    /** Reports a full open or close once the main view has come to rest. */
    private void settled() {
        if (range() > 0 && Math.abs(mainOffset) >= range() && state != OPEN) {
            state = OPEN;
            if (swipeListener != null) swipeListener.onOpened(this);
        } else if (mainOffset == 0 && state != CLOSED) {
            state = CLOSED;
            if (swipeListener != null) swipeListener.onClosed(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == mainView && !lockDrag && range() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return range();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int a = mainClosedLeft, b = openLeft();
            return Math.max(Math.min(a, b), Math.min(Math.max(a, b), left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mainOffset = left - mainClosedLeft;
            if (swipeListener != null && range() > 0) {
                swipeListener.onSlide(SwipeRevealLayout.this, Math.abs(mainOffset) / (float) range());
            }
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            float towardOpen = xvel * direction();
            boolean open;
            if (towardOpen > minFlingVelocity) open = true;
            else if (towardOpen < -minFlingVelocity) open = false;
            else open = Math.abs(mainOffset) > range() / 2;
            dragHelper.settleCapturedViewAt(open ? openLeft() : mainClosedLeft, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_IDLE) settled();
        }
    }
}
