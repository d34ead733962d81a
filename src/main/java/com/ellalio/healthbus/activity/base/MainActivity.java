/*
 * Hosts the three main tabs (home, service, mine) in a pager that cannot be swiped, under an
 * icon-and-label tab bar, and starts the app's startup loading. initView links TabAdapter to the
 * pager and indicator, then starts location, loads the city list and, when a session token exists,
 * the user profile. The city response fills CityCache and is saved through CityConfigStore;
 * onLocationReceived looks the located city up in CityConfigStore, writes it to preferences and
 * asks the home tab to refresh its city name. Tab views are redrawn on each page change, so the
 * selected icon and colour follow the current page. Destroying this activity ends the whole
 * process.
 */
package com.ellalio.healthbus.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.fragment.HomeFragment;
import com.ellalio.healthbus.activity.fragment.MineFragment;
import com.ellalio.healthbus.activity.fragment.ShuttleRouteFragment;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.CityConfigStore;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.CityCache;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.response.CityResponse;
import com.ellalio.healthbus.model.response.LoginResponse;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.InViewPager;

/**
 * This Activity is the root activity, all main tab fragments are hosted in here
 * 
 */
public class MainActivity extends BaseLocationActivity {

    FixedIndicatorView indicator;
    InViewPager viewPager;

    TabAdapter adapter;

    private IndicatorViewPager indicatorPresenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Base class setup runs before this screen's own wiring and before startLocation is called
        // below.
        super.initView(savedInstanceState);
        indicator = (FixedIndicatorView) findViewById(R.id.main_page_indicator);
        viewPager = (InViewPager) findViewById(R.id.main_course_viewpager);
        indicatorPresenter = new IndicatorViewPager(indicator, viewPager);

        adapter = new TabAdapter(getSupportFragmentManager());
        indicatorPresenter.setAdapter(adapter);
        indicatorPresenter.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {

            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Makes getViewForTab run again for every tab, which is how the selected icon and
                // colour move to currentItem.
                adapter.notifyDataSetChanged();
            }
        });
        // With three tabs, a limit of 3 keeps every tab fragment alive once made, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        // Tabs change only by tapping the indicator, not by swiping the pager.
        viewPager.setCanScroll(false);
        // Startup order is location, then cities, then the profile; only the profile request
        // depends on the session having a token.
        startLocation();
        loadCities();
        loadUserProfile();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug("onDestroy");
        // Lets the analytics agent record the process end before the next line kills it.
        com.umeng.analytics.MobclickAgent.onKillProcess(this);
        // Ends the app process outright, so in-memory singletons such as UserSession and CityCache
        // go with it, along with any other activity still open.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Fetches the logged-in user's profile and stores it in the session
     */
    private void loadUserProfile() {
        // Skipped when the session has no token; the URL is the user endpoint, a slash and the
        // token, so token 42 gives buildUrl("user") + "/42".
        if (AppUtil.isNotEmpty(UserSession.getInstance().getToken())) {
            RequestManager.getInstance().getRequest(new RequestConfig() {
                                                        @Override
                                                        public String getUrl() {
                                                            return UrlBuilder.buildUrl("user") + "/" + UserSession.getInstance().getToken();
                                                        }

                                                        @Override
                                                        public boolean shouldShowDialog() {
                                                            return true;
                                                        }

                                                        @Override
                                                        public ResponseCallback getListener() {
                                                            return new ResponseCallback() {
                                                                @Override
                                                                public void onSuccess(String json) {

                                                                    LoginResponse loginResponse = JsonUtil.fromJsonClass(json, LoginResponse.class);
                                                                    // When parsing fails, the session keeps what it has.
                                                                    if (null != loginResponse) {
                                                                        // The phone value goes into both setPhone and
                                                                        // setPhoneNumber.
                                                                        UserSession.getInstance().setPhone(loginResponse.getPhone());
                                                                        UserSession.getInstance().setAvatarUrl(loginResponse.getPhoto());
                                                                        UserSession.getInstance().setSignature(loginResponse.getSignature());
                                                                        UserSession.getInstance().setUserName(loginResponse.getName());
                                                                        UserSession.getInstance().setPhoneNumber(loginResponse.getPhone());
                                                                    }

                                                                }

                                                                @Override
                                                                public void onNoConnection(VolleyError error) {
                                                                }

                                                                @Override
                                                                public void onError(VolleyError response) {
                                                                }
                                                            };
                                                        }
                                                    }, this

            );

        }
    }

    /**
     * Fetches the city list on every launch, whether or not a user is logged in.
     */
    private void loadCities() {

        RequestManager.getInstance().getRequest(new RequestConfig() {
                                                    @Override
                                                    public String getUrl() {
                                                        return UrlBuilder.buildUrl("city");
                                                    }

                                                    @Override
                                                    public ResponseCallback getListener() {
                                                        return new ResponseCallback() {
                                                            @Override
                                                            public void onSuccess(String json) {
                                                                CityResponse cityResponse = JsonUtil.fromJsonClass(json, CityResponse.class);
                                                                // When parsing fails, CityCache keeps its earlier
                                                                // lists and CityConfigStore its saved config.
                                                                if (null != cityResponse) {
                                                                    // The three lists go into the in-memory CityCache,
                                                                    // while the raw JSON goes to CityConfigStore, which
                                                                    // onLocationReceived searches by name.
                                                                    CityCache.getInstance().setHotCities(cityResponse.getHotcityList());
                                                                    CityCache.getInstance().setProvinces(cityResponse.getProvinceList());
                                                                    CityCache.getInstance().setDirectCities(cityResponse.getDirectCityList());
                                                                    // Stores the response text as received, not the
                                                                    // parsed object.
                                                                    CityConfigStore.saveCityConfig(json);
                                                                }
                                                            }

                                                            // Failures are dropped, so CityCache and the saved
                                                            // config keep whatever they held before.
                                                            @Override
                                                            public void onNoConnection(VolleyError error) {
                                                            }

                                                            @Override
                                                            public void onError(VolleyError response) {
                                                            }
                                                        };
                                                    }
                                                }, this
        );
    }

    /**
     * Receiver Baidu Location Callback, try match with internal city
     * @param location BdLocation object
     */
    @Override
    protected void onLocationReceived(BDLocation location) {
        // The name is taken as the location gives it; when findCityByName returns null, nothing is
        // saved and the home tab is not refreshed.
        String cityName = location.getCity();
        Logger.logDebug("cityname : " + cityName);
        City city = CityConfigStore.findCityByName(cityName);
        if (null != city) {
            // The city/cityId pair and the locationCity/locationCityId pair get the same values,
            // so each matched fix overwrites whatever the city pair held before.
            PrefsUtil.putString(Constants.PrefKeys.city, city.getCityName());
            PrefsUtil.putLong(Constants.PrefKeys.cityId, city.getCityId());
            PrefsUtil.putString(Constants.PrefKeys.locationCity, city.getCityName());
            PrefsUtil.putLong(Constants.PrefKeys.locationCityId, city.getCityId());
            // Uses the adapter made in initView, so this relies on initView having run before the
            // first location arrives.
            adapter.refreshHome();

        }
    }

    /**
     * Main Tab Adapter implemention inner class
     *
     */
    class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * Labels indexed by tab position 0 to 2; getString works here because the adapter is built
         * in initView, once the activity has its resources.
         */
        private String[] titles = {
                getString(R.string.home),
                getString(R.string.check_service),
                getString(R.string.mine)

        };
        /**
         * Each fragment is created on first request in getFragmentForPage and kept here, so every
         * position reuses one instance and refreshHome can reach the home fragment.
         */
        HomeFragment homeFragment = null;
        ShuttleRouteFragment checkServiceFragment = null;
        MineFragment mineFragment = null;
        private LayoutInflater inflater;

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(MainActivity.this);
        }

        @Override
        public int getCount() {
            // Must match the three titles and the three branches in getViewForTab and
            // getFragmentForPage.
            return 3;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup parent) {
            // A recycled tab view reuses the holder stored in its tag instead of looking up its
            // children again.
            TabViewHolder tabViewHolder;
            if (convertView == null) {
                tabViewHolder = new TabViewHolder();
                convertView = inflater.inflate(R.layout.item_main_viewpager_indicator, parent, false);
                tabViewHolder.icon = (ImageView) convertView.findViewById(R.id.tab_img);
                tabViewHolder.label = (TextView) convertView.findViewById(R.id.tab_text);
                convertView.setTag(tabViewHolder);
            } else {
                tabViewHolder = (TabViewHolder) convertView.getTag();
            }

            // The tab at the pager's current item is drawn selected; on page 1, position 1 gets
            // the selected service icon and tab_text_color, while positions 0 and 2 get unselected
            // icons and text_normal_1.
            int currentFragment = viewPager.getCurrentItem();

            tabViewHolder.label.setText(titles[position]);
            if (position == currentFragment) {
                tabViewHolder.label.setTextColor(getResources().getColor(R.color.tab_text_color));
                if (position == 0) {
                    tabViewHolder.icon.setImageResource(R.mipmap.main_tab_home_selected);
                } else if (position == 1) {
                    tabViewHolder.icon.setImageResource(R.mipmap.main_tab_selected_selected);
                } else {
                    tabViewHolder.icon.setImageResource(R.mipmap.main_tab_my_selected);
                }
            } else {
                tabViewHolder.label.setTextColor(getResources().getColor(R.color.text_normal_1));
                if (position == 0) {
                    tabViewHolder.icon.setImageResource(R.mipmap.main_tab_home_unselected);
                } else if (position == 1) {
                    tabViewHolder.icon.setImageResource(R.mipmap.main_tab_selected_unselected);
                } else {
                    tabViewHolder.icon.setImageResource(R.mipmap.main_tab_my_unselected);
                }
            }
            return convertView;
        }


        @Override
        public Fragment getFragmentForPage(int position) {
            LazyFragment fragment;
            // Any position other than 0 or 1 falls through to the mine fragment.
            if (position == 0) {
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                fragment = homeFragment;
            } else if (position == 1) {
                if (checkServiceFragment == null) {
                    checkServiceFragment = new ShuttleRouteFragment();
                }
                fragment = checkServiceFragment;
            } else {
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                fragment = mineFragment;
            }

            return fragment;
        }

        /**
         * A location can arrive before the position-0 fragment is made; that fragment reads the
         * city when it is made.
         */
        public void refreshHome() {
            // homeFragment stays null until the pager first asks for position 0.
            if (homeFragment != null) homeFragment.refreshCityName();
        }

        /**
         * Caches the two child views of one tab so a recycled tab view skips findViewById.
         */
        class TabViewHolder {
            TextView label;
            ImageView icon;
        }

    }
}
