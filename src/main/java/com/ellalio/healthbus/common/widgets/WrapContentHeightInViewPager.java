/*
 * Measures each child with unbounded height, takes the tallest, then measures itself with exactly
 * that height, so its height follows its content.
 */
package com.ellalio.healthbus.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shizhefei.view.viewpager.InViewPager;

/**
 * 高度自适应的ViewPager: 高度取最高的页面, 可嵌套在ScrollView中使用
 */
public class WrapContentHeightInViewPager extends InViewPager {

    public WrapContentHeightInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each child report its natural height. Example: pages of 300 and 450
            // pixels give 450.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no children the height stays 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
