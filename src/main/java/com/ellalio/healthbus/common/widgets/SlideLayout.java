/*
 * A FrameLayout that treats its second child as a panel. The panel is hidden after inflation and
 * is shown or hidden by openPanel and closePanel, with an optional horizontal slide. At least two
 * children must be inflated, because getChildAt(1) is used unchecked.
 */
package com.ellalio.healthbus.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 侧滑面板布局: 第一个子控件为内容, 第二个子控件为从右侧滑入的面板 (初始隐藏)
 */
public class SlideLayout extends FrameLayout {

    private static final int DURATION = 300;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(1).setVisibility(View.GONE);
    }

    /**
     * 打开面板
     */
    public void openPanel(boolean animate) {
        View panel = getChildAt(1);
        panel.setVisibility(View.VISIBLE);
        if (animate) {
            // Slides in from one panel width to the right until it reaches its place.
            panel.startAnimation(slide(1f, 0f));
        }
    }

    /**
     * 关闭面板
     */
    public void closePanel(boolean animate) {
        View panel = getChildAt(1);
        // Skips the animation when the panel is already hidden.
        if (animate && panel.getVisibility() == View.VISIBLE) {
            panel.startAnimation(slide(0f, 1f));
        }
        panel.setVisibility(View.GONE);
    }

    private Animation slide(float fromX, float toX) {
        // Relative-to-self values are fractions of the panel's own width, so 1f is one full width.
        // The vertical offset stays zero.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
