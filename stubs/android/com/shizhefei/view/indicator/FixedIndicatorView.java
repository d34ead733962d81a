/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei.view.indicator), which no registry
 * serves: own code written from the app's callers. A horizontal row holding every tab at once;
 * the selected tab is setSelected(true), and a click on a tab is handed to the listener.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private OnTabClickListener onTabClickListener;
    private int currentItem;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getViewForTab(i, old, this);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(tab, i, tabLayoutParams(tab));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(position);
                    }
                }
            });
        }
        while (getChildCount() > count) {
            removeViewAt(count);
        }
        setCurrentItem(currentItem);
    }

    /** A tab that asks for the full width shares the row equally with the other tabs. */
    private ViewGroup.LayoutParams tabLayoutParams(View tab) {
        ViewGroup.LayoutParams params = tab.getLayoutParams();
        if (params == null) {
            return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        }
        if (params.width == LayoutParams.MATCH_PARENT) {
            return new LayoutParams(0, params.height, 1);
        }
        return params;
    }

    @Override
    public void setCurrentItem(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }
}
