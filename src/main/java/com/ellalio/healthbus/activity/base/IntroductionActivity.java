/*
 * Shows a swipeable introduction of three images, with a dot indicator tied to the pager. initView
 * links the pager, indicator and DotIndicatorAdapter, then refreshes the indicator on every page
 * change.
 */
package com.ellalio.healthbus.activity.base;

import android.os.Bundle;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.DotIndicatorAdapter;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.InViewPager;

import java.util.ArrayList;

/**
 * This Activity implements page introduction functions
 * 
 * @see DotIndicatorAdapter
 * 
 */
public class IntroductionActivity extends BaseActivity {

    InViewPager viewPager;
    DotIndicatorAdapter adapter;
    private IndicatorViewPager indicatorPresenter;

    /**
     * Image resources in display order, handed to DotIndicatorAdapter in initView.
     */
    ArrayList<Integer> imageIds = new ArrayList<Integer>() {{
        add(R.mipmap.introduction_1);        add(R.mipmap.introduction_2);        add(R.mipmap.introduction_3);    }};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduction;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewPager = (InViewPager) findViewById(R.id.introduction_viewpager);
        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.introduction_indicator);
        indicatorPresenter = new IndicatorViewPager(indicator, viewPager);
        adapter = new DotIndicatorAdapter(getSupportFragmentManager(), imageIds, viewPager, this);
        indicatorPresenter.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive once made, so swiping back does
        // not rebuild one.
        viewPager.setOffscreenPageLimit(3);
        indicatorPresenter.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Rebuilds the indicator views from the adapter after each page change.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
