/*
 * Supplies the introduction pager with one IntroductionFragment per drawable id in the list and
 * one dot per page in the indicator. The dot for the pager's current item is white and the others
 * are gray, the same look as the banner indicator.
 */
package com.ellalio.healthbus.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.fragment.IntroductionFragment;
import com.shizhefei.view.viewpager.InViewPager;

import java.util.ArrayList;

/**
 * 引导页指示器适配器
 */
public class DotIndicatorAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    Context context;
    ArrayList<Integer> imageIds = null;
    InViewPager viewPager = null;

    public DotIndicatorAdapter(android.support.v4.app.FragmentManager fragmentManager, ArrayList<Integer> imageIds, InViewPager viewPager, Context context) {
        super(fragmentManager);
        this.imageIds = imageIds;
        this.viewPager = viewPager;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (null == convertView) {
            convertView = new ImageView(context);
            // Each dot is 20 by 20 pixels with 20 pixels of margin left and right; only newly
            // created dots get these parameters, and recycled ones keep them.
            convertView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
            ((LinearLayout.LayoutParams)convertView.getLayoutParams()).setMargins(20, 0, 20, 0);
        }

        if (position == viewPager.getCurrentItem()) {
            ((ImageView)convertView).setImageResource(R.drawable.circle_white_background);
        } else {
            ((ImageView)convertView).setImageResource(R.drawable.circle_gray_background);
        }
        return convertView;
    }

    @Override
    public android.support.v4.app.Fragment getFragmentForPage(int position) {
        IntroductionFragment fragment = new IntroductionFragment();
        // The fragment gets the image at this index and its zero-based position as its step, e.g.
        // the third page gets step 2.
        fragment.setImageResId(imageIds.get(position).intValue());
        fragment.setStep(position);
        return fragment;
    }
}
