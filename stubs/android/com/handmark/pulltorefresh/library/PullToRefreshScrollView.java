/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves
 * as a jar or aar: a pull-to-refresh ScrollView, inflated from the app's layouts; the content
 * declared inside it goes into the ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }
}
