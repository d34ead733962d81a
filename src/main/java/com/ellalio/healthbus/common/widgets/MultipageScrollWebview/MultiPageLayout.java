package com.ellalio.healthbus.common.widgets.MultipageScrollWebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages stacked vertically, each as tall as this layout. Dragging up on a page that is at its
 * bottom flips to the next page; dragging down on a page that is ready (its content at the top)
 * flips back to the previous one.
 */
public class MultiPageLayout extends ViewGroup {

    public interface PageItem {
        View getView();

        /**
         * True when a downward drag may flip back to the previous page.
         */
        boolean isReady();

        /**
         * True when an upward drag may flip on to the next page.
         */
        boolean isAtBottom();
    }

    private static final int DURATION = 400;

    private PageItem[] pages = new PageItem[0];
    private int currentPage = 0;
    private Scroller scroller;
    private int touchSlop;
    private float downY;
    private float lastY;
    private int minScrollY;
    private int maxScrollY;

    public MultiPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPages(PageItem... pages) {
        this.pages = pages;
        removeAllViews();
        for (PageItem page : pages) {
            addView(page.getView());
        }
        currentPage = 0;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        if (scroller.isFinished()) {
            scrollTo(0, currentPage * height);
        }
    }

    /**
     * Bounds the drag to the current page and the neighbours it may flip to.
     */
    private void startDrag(float y) {
        downY = y;
        lastY = y;
        int height = getHeight();
        boolean canFlipBack = currentPage > 0 && pages[currentPage].isReady();
        boolean canFlipOn = currentPage < pages.length - 1 && pages[currentPage].isAtBottom();
        minScrollY = (canFlipBack ? currentPage - 1 : currentPage) * height;
        maxScrollY = (canFlipOn ? currentPage + 1 : currentPage) * height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                int currentY = currentPage * getHeight();
                // An upward drag (dy < 0) moves towards the next page.
                if ((dy < -touchSlop && maxScrollY > currentY) || (dy > touchSlop && minScrollY < currentY)) {
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = getScrollY() - (int) (ev.getY() - lastY);
                lastY = ev.getY();
                scrollTo(0, Math.max(minScrollY, Math.min(maxScrollY, target)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int height = getHeight();
                int offset = getScrollY() - currentPage * height;
                // A drag past a fifth of the page completes the flip; a shorter one springs back.
                if (offset > height / 5) {
                    currentPage++;
                } else if (offset < -height / 5) {
                    currentPage--;
                }
                scroller.startScroll(0, getScrollY(), 0, currentPage * height - getScrollY(), DURATION);
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
