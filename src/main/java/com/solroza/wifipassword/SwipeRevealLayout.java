/*
 * A ViewDragHelper moves the main child only sideways, between closedLeft and closedLeft minus the
 * secondary's width. onLayout reapplies the current offset after each layout pass, and a release
 * or close(true) starts a settle that SettleStep advances frame by frame. The layout needs exactly
 * two children in this order.
 */
package com.solroza.wifipassword;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row that hides a secondary view (its first child, laid on the right edge) under the main
 * view (its second child). Dragging the main view left reveals the secondary one; a fling or a
 * drag past half the secondary's width settles open, anything less settles closed.
 */
public class SwipeRevealLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private final Runnable settleStep = new SettleStep();
    /**
     * Set when a release or close picks a target, before the slide ends, so it tells where the row
     * is going rather than where it is.
     */
    private boolean opened;
    /**
     * Left edge of the main view when closed, as the frame lays it out.
     */
    private int closedLeft;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Slides the main view back over the secondary one, or puts it there at once.
     */
    public void close(boolean animation) {
        opened = false;
        View main = getChildAt(1);
        if (animation) {
            // smoothSlideViewTo returns false when the view is already there, so no frame step is
            // posted then.
            if (dragHelper.smoothSlideViewTo(main, closedLeft, main.getTop())) {
                ViewCompat.postOnAnimation(this, settleStep);
            }
        } else {
            // Aborting first keeps a running settle from moving the view again after the jump.
            dragHelper.abort();
            main.offsetLeftAndRight(closedLeft - main.getLeft());
            showSecondary(closedLeft);
        }
    }

    /**
     * The secondary view is hidden while the main view covers it, so it takes no touches there.
     */
    private void showSecondary(int mainLeft) {
        getChildAt(0).setVisibility(mainLeft == closedLeft ? INVISIBLE : VISIBLE);
    }

    /**
     * Lays the children out as a frame does, then puts the secondary view on the right edge and
     * the main view back where the drag left it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View main = getChildAt(1);
        // Taken before super.onLayout puts the children back; e.g. an open row with a 120-pixel
        // secondary gives -120.
        int offset = main.getLeft() - closedLeft;
        super.onLayout(changed, left, top, right, bottom);
        View secondary = getChildAt(0);
        // Moves the secondary so its right edge meets the inner right edge; e.g. width 400, right
        // padding 16 and a secondary ending at 120 moves it by 264.
        secondary.offsetLeftAndRight(right - left - getPaddingRight() - secondary.getRight());
        // closedLeft comes from the fresh frame layout before the saved offset is put back, so
        // padding changes are followed.
        closedLeft = main.getLeft();
        main.offsetLeftAndRight(offset);
        showSecondary(main.getLeft());
    }

    /**
     * Takes the gesture from the children (the card's clickable views) only once it becomes a
     * horizontal drag of the main view; taps and vertical moves go on to the children and the list.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    /**
     * When no child took the touch, the drag starts here the same way, past the touch slop.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Mid-drag, events move the view; otherwise they go through the intercept check, which
        // captures the main view once the move passes the slop.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            dragHelper.processTouchEvent(event);
        } else {
            dragHelper.shouldInterceptTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming here, so a drag can still begin.
        return true;
    }

    /**
     * Moves the main view one frame further on its way to where it settles. Frame callbacks drive
     * it, not drawing, so the row settles whether or not it is drawn.
     */
    private class SettleStep implements Runnable {

        @Override
        public void run() {
            // continueSettling(true) returns true while the view is still moving; once it stops,
            // no further step is posted.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeRevealLayout.this, this);
            }
        }
    }

    /**
     * Moves only the main view, sideways, between closed and fully open.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getChildAt(1);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat sideways moves as drags and size the settle's
            // duration.
            return getChildAt(0).getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // e.g. closedLeft 0 and a 120-pixel secondary keep left between -120 and 0.
            return Math.max(closedLeft - getChildAt(0).getWidth(), Math.min(closedLeft, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        /**
         * Once the drag is ours, the list may not take it for a scroll.
         */
        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // Without this, a vertical drift during the swipe could be taken by the list as a
                // scroll, cancelling the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            showSecondary(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getChildAt(0).getWidth();
            // A fast fling decides by direction alone: leftwards opens, rightwards closes.
            if (Math.abs(xvel) > dragHelper.getMinVelocity()) {
                opened = xvel < 0;
            } else {
                // A slow release opens past half the width; e.g. with width 120 and closedLeft 0,
                // left -61 opens and -60 stays closed.
                opened = releasedChild.getLeft() < closedLeft - width / 2;
            }
            // settleCapturedViewAt may only be called from this release callback; it slides the
            // view to the chosen edge.
            dragHelper.settleCapturedViewAt(closedLeft - (opened ? width : 0), releasedChild.getTop());
            ViewCompat.postOnAnimation(SwipeRevealLayout.this, settleStep);
        }
    }
}
