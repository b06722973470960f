/*
 * Opens the row by scrolling its own content sideways with scrollX; the children are never moved.
 * The menu is laid out just past the right edge, so it slides into view as scrollX grows from 0 to
 * the menu's width. A touch starts in onInterceptTouchEvent, or in onTouchEvent when no child
 * takes it, and becomes a drag once it moves far enough sideways. On release, settle starts a
 * Scroller animation, and computeScroll then steps scrollX frame by frame. A static weak
 * reference, shared by every row in the process, holds the row that was last opened, so that a new
 * touch can close it.
 */
package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

/**
 * A list row that slides left to show a menu (e.g. a delete button) behind its right edge. Its
 * first child is the row's content and fills the width; its second child is the menu, as wide as
 * it wants and as tall as the content. Dragging past half the menu's width leaves it open; a tap on
 * the content of an open row closes it, and opening a row closes the one open before.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Length of the open or close slide after a release, in milliseconds.
     */
    private static final int SETTLE_DURATION_MS = 200;

    /**
     * Cleared by close only when it points to the row being closed. Being weak, it does not keep a
     * detached row alive.
     */
    private static WeakReference<SwipeItemLayout> openLayout;

    /**
     * Distance in pixels a finger must move before the platform treats the move as a scroll rather
     * than a tap.
     */
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * downX and downY are fixed at ACTION_DOWN and decide when a drag starts. lastX then follows
     * the finger, so each move scrolls by its own step.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set by startDrag and kept until the gesture ends. It stays true across events, because
     * startDrag returns the flag rather than testing again.
     */
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        View menu = getChildAt(1);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (content != null) {
            // The content is forced to the row's full width, and its height follows its own layout
            // params.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            height = content.getMeasuredHeight();
        }
        if (menu != null) {
            // The menu may be as wide as the row at most, and is given exactly the content's
            // height, which is 0 when there is no content.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
                    menu.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The row is as tall as its content. The menu adds no height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View content = getChildAt(0);
        View menu = getChildAt(1);
        if (content != null) {
            content.layout(0, 0, width, content.getMeasuredHeight());
        }
        if (menu != null) {
            // Placed from x = width onward, so it is hidden at scrollX 0 and fully shown at
            // scrollX = menu width.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    private int getMenuWidth() {
        View menu = getChildAt(1);
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    /**
     * Also true during a close animation, until scrollX reaches 0.
     */
    private boolean isOpen() {
        return getScrollX() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resets the gesture state for every new touch, even when a child will take it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Starting a touch on any row closes a different row left open.
                closeOthers();
                // A touch on the content of an open row is kept here, to close it.
                return isOpen() && ev.getX() < getWidth() - getScrollX();
            // Once the move becomes a sideways drag, returning true takes the stream from the
            // child, which then gets ACTION_CANCEL.
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Lets the child handle taps and vertical moves.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down, so the state must be reset here too.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                closeOthers();
                // Returning true on the down is what makes later moves and the up come to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    // A finger moving left makes ev.getX() - lastX negative, so scrollX grows. For
                    // example, scrollX 40 and a move of -30 gives 70.
                    int scroll = (int) (getScrollX() - (ev.getX() - lastX));
                    // Clamped to [0, menu width]. With a 160 px menu, 200 becomes 160 and -10
                    // becomes 0.
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), scroll)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 160 px menu, a release at scrollX 81 opens and one at 80 closes. A tap
                // without a drag always closes, which is how a tap on an open row's content shuts
                // it.
                if (dragging && getScrollX() > getMenuWidth() / 2) {
                    open();
                } else {
                    close(true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a drag only when the sideways distance exceeds the slop and also exceeds the vertical
     * distance. With slop 8, dx 10 and dy 5 start a drag, while dx 10 and dy 12 do not.
     */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // Restarting from the current x keeps the row from jumping by the slop distance
            // already travelled.
            lastX = ev.getX();
            if (getParent() != null) {
                // Keeps the parent list from taking the gesture as its own vertical scroll for the
                // rest of this touch.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void open() {
        settle(getMenuWidth());
        // Recorded as soon as the slide starts, so a touch on another row during the animation
        // already closes this one.
        openLayout = new WeakReference<>(this);
    }

    /**
     * Hides the menu, sliding when animate is true.
     */
    public void close(boolean animate) {
        if (animate) {
            settle(0);
        } else {
            // Stops any running slide first, so computeScroll cannot move the row again after the
            // jump to 0.
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
        // Another row may have become the open one since, so only this row's own entry is cleared.
        if (openLayout != null && openLayout.get() == this) {
            openLayout = null;
        }
    }

    private void closeOthers() {
        SwipeItemLayout open = openLayout == null ? null : openLayout.get();
        if (open != null && open != this) {
            open.close(true);
        }
    }

    private void settle(int targetX) {
        // The Scroller takes a distance, not a target. Going from 100 to a 160 px menu gives a
        // distance of 60, and closing from 100 gives -100.
        scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, SETTLE_DURATION_MS);
        // The redraw makes the framework call computeScroll, which drives the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs. Each step moves the scroll and asks for another frame,
        // until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes without animation, so the row is closed and no longer the open one as soon as it
        // is detached.
        close(false);
        super.onDetachedFromWindow();
    }

    /**
     * For the RecyclerView of SwipeItemLayout rows: draws a thin line under each row, and shows a
     * row closed whenever it is laid out for (new) data.
     */
    public static class SwipeItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Opaque light grey, in ARGB.
         */
        private static final int DIVIDER_COLOR = 0xFFE0E0E0;

        private final int dividerHeight;
        private final Paint paint = new Paint();

        public SwipeItemDecoration(Context context) {
            // One density-scaled pixel, truncated but never below 1. Density 0.75 gives 1, and
            // density 2.75 gives 2.
            dividerHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
            paint.setColor(DIVIDER_COLOR);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Called for each row as the list lays it out. A row that was open therefore shows
            // closed when it is reused for other data.
            if (view instanceof SwipeItemLayout) {
                ((SwipeItemLayout) view).close(false);
            }
            // Reserves a gap below each row for the divider drawn in onDraw.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // Fills each reserved gap, from a row's bottom edge down by dividerHeight, across the
            // list inside its horizontal padding.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int top = child.getBottom();
                c.drawRect(left, top, right, top + dividerHeight, paint);
            }
        }
    }
}
