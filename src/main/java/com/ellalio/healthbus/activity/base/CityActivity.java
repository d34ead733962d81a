/*
 * City picker that returns its choice to the caller as an activity result. initView fills the
 * lists from CityCache: direct cities become views in one header, hot cities become tips,
 * provinces drive an expandable list of cities, and the located city comes from preferences. Every
 * selection path (province child, direct city, hot tip, located city) ends in finishWithSelection,
 * which finishes with RESULT_OK. When the booleanValue extra is true, the header holding the
 * located and hot cities is left out, so only direct cities and provinces are shown.
 */
package com.ellalio.healthbus.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.CityListAdapter;
import com.ellalio.healthbus.activity.adapter.DirectCityAdapter;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.CityCache;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.widgets.SearchTipsGroupView;
import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.bean.Province;

import java.util.ArrayList;

public class CityActivity extends TitleBarActivity implements View.OnClickListener, SearchTipsGroupView.TipItemClickListener {
    TextView locationCityText;
    SearchTipsGroupView hotCityTips;
    /**
     * Hot city names in CityCache order, so a tip's position indexes the same cached list again in
     * onTipClick.
     */
    String[] cityNames;

    PullToRefreshExpandableListView cityListView;
    ExpandableListView expandableListView;

    CityListAdapter cityAdapter = null;

    /**
     * Filled from CityCache and shared with CityListAdapter; group and child positions in the
     * click listener index straight into it.
     */
    ArrayList<Province> provinces = new ArrayList<Province>();
    ArrayList<City> directCities = new ArrayList<City>();

    DirectCityAdapter directCityAdapter = null;

    View cityHeaderView = null;
    View directCityHeaderView = null;
    LinearLayout directCitiesContainer = null;

    boolean directSelectOnly = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.select_check_city));
        directSelectOnly = getIntent().getBooleanExtra(Constants.ExtraKeys.booleanValue, false);

        cityListView = (PullToRefreshExpandableListView)findViewById(R.id.city_listview);

        cityHeaderView = getLayoutInflater().inflate(R.layout.moudle_city_list_header, null);
        locationCityText = (TextView) cityHeaderView.findViewById(R.id.location_city);
        hotCityTips = (SearchTipsGroupView) cityHeaderView.findViewById(R.id.hot_city_tips);

        directCityHeaderView = getLayoutInflater().inflate(R.layout.moudle_direct_city_header, null);
        directCitiesContainer = (LinearLayout) directCityHeaderView.findViewById(R.id.direct_cities_container);
        directCityAdapter = new DirectCityAdapter(this, directCities);
        addDirectCityViews();

        loadProvinces();
        loadLocationAndHotCities();

        expandableListView = cityListView.getRefreshableView();
        // When directSelectOnly is true, this header is still filled and wired to listeners but is
        // never added to the list, so it is not shown.
        if (!directSelectOnly) {
            expandableListView.addHeaderView(cityHeaderView);
        }
        // Both headers are added before setAdapter, which older Android list views require.
        expandableListView.addHeaderView(directCityHeaderView);
        cityAdapter = new CityListAdapter(this, provinces);
        expandableListView.setAdapter(cityAdapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);

        hotCityTips.setTipItemClickListener(this);
        locationCityText.setOnClickListener(this);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions come from the adapter built on provinces, so the province and city
                // looked up here are the row the user tapped; this is the only path that returns a
                // province.
                Province province = provinces.get(groupPosition);
                City city = province.getCityList().get(childPosition);
                finishWithSelection(province, city);
                return true;
            }
        });
    }

    private void addDirectCityViews() {
        // This appends rather than replaces, so calling it twice would duplicate both the list
        // entries and the header views.
        directCities.addAll(CityCache.getInstance().getDirectCities());
        for (int i = 0; i < directCityAdapter.getCount(); i++) {
            View itemView = directCityAdapter.getView(i);
            directCitiesContainer.addView(itemView);
            // The City is stored as the view's tag, so the listener reads the tapped city back
            // from the view.
            itemView.setTag(directCities.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    City city = (City) v.getTag();
                    // Direct cities carry no province, so the result's object2 is null.
                    finishWithSelection(null, city);
                }
            });
        }
    }

    private void finishWithSelection(Province province, City city) {
        Intent data = new Intent();
        // Callers read the city from object1 and the province from object2; the province is
        // non-null only for a tap inside the expandable list.
        data.putExtra(Constants.ExtraKeys.object1, city);
        data.putExtra(Constants.ExtraKeys.object2, province);

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void loadLocationAndHotCities() {
        // The located city is shown, the one a tap on it returns (onClick).
        String cityName = PrefsUtil.getString(Constants.PrefKeys.locationCity, "");
        // An empty or missing preference hides the row, so the located-city branch in onClick can
        // only be reached after a name has been saved.
        if (AppUtil.isNotEmpty(cityName)) {
            locationCityText.setText(cityName);
            locationCityText.setVisibility(View.VISIBLE);
        } else {
            locationCityText.setVisibility(View.GONE);
        }

        ArrayList<City> hotCities =  CityCache.getInstance().getHotCities();
        // With no hot cities, cityNames stays null and no tips are set.
        if (hotCities != null && hotCities.size() > 0) {
            cityNames = new String[hotCities.size()];

            int i = 0;
            for (City city : hotCities) {
                cityNames[i] = city.getCityName();
                i++;
            }
            hotCityTips.setTips(cityNames, this);
        }
    }

    public void loadProvinces () {
        // Appends the cached provinces to the shared list before initView creates the adapter on
        // it.
        ArrayList<Province> cacheProvinces =  CityCache.getInstance().getProvinces();
        provinces.addAll(cacheProvinces);
    }

    @Override
    public void onTipClick(int position, String text) {
        // This reads CityCache again instead of cityNames, so the tip position must match the
        // cache's current order; for example, position 2 returns the third hot city.
        City city = CityCache.getInstance().getHotCities().get(position);
        finishWithSelection(null, city);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.location_city: {
                // The result City is rebuilt from two preferences; its ID is -1 when none was
                // stored.
                long cityId = PrefsUtil.getLong(Constants.PrefKeys.locationCityId, -1); ;
                String cityName = PrefsUtil.getString(Constants.PrefKeys.locationCity, "");

                City city = new City();
                city.setCityId(cityId);
                city.setCityName(cityName);

                finishWithSelection(null, city);
                break;
            }
        }
    }
}
