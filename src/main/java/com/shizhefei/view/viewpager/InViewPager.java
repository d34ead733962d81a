/*
 * A ViewPager whose swiping can be switched off at run time through canScroll.
 */
package com.shizhefei.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以过滤滑动事件
 */
public class InViewPager extends ViewPager {
    private boolean canScroll = true;

    public InViewPager(Context context) {
        super(context);
    }

    public InViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    /**
     * 是否消耗左右滑动事件
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * With canScroll false this returns false without calling super, so the pager neither consumes
     * touches nor intercepts them from its children and pages cannot be swiped; setCurrentItem is
     * not affected by this check.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);

    }

}
