/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei.view.indicator), which no registry
 * serves: own code written from the app's callers. A row of tab views, one per page.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public interface Indicator {

    /** Gives the number of tabs and the view of each. */
    interface IndicatorAdapter {
        int getCount();

        View getViewForTab(int position, View convertView, ViewGroup container);
    }

    /** Told when a tab is clicked. */
    interface OnTabClickListener {
        void onTabClick(int position);
    }

    void setAdapter(IndicatorAdapter adapter);

    /** Asks the adapter for the tab views again. */
    void notifyDataSetChanged();

    /** Marks the tab at this position selected and the others not. */
    void setCurrentItem(int position);

    int getCurrentItem();

    void setOnTabClickListener(OnTabClickListener listener);
}
