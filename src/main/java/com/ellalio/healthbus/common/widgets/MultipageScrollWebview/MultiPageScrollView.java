/*
 * A ScrollView subclass that adds nothing beyond the two-argument constructor, which lets it be
 * declared in XML layouts.
 */
package com.ellalio.healthbus.common.widgets.MultipageScrollWebview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * MultiPageLayout 中可滚动的页面内容; 滚到底部后继续上拉由 MultiPageLayout 翻到下一页
 */
public class MultiPageScrollView extends ScrollView {

    public MultiPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
