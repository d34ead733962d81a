/*
 * Builds the home tab: a banner pager, four audience category tiles, two themed category entries,
 * a city picker and a product list, all filled from one home request. initViews binds the views,
 * wires the adapters to the shared banners and products lists, and then calls loadHomePage, which
 * pull-down refresh also calls. A successful response refills those lists in place, notifies their
 * adapters and stores the config in ConfigCache, which the tile and entry click handlers later
 * search by id. A city picked in CityActivity comes back through onActivityResult, is shown in the
 * title bar and is saved to preferences, where refreshCityName reads it.
 */
package com.ellalio.healthbus.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.BannerIndicatorAdapter;
import com.ellalio.healthbus.activity.adapter.ProductAdapter;
import com.ellalio.healthbus.activity.base.CityActivity;
import com.ellalio.healthbus.activity.order.ProductDetailActivity;
import com.ellalio.healthbus.activity.order.ProductListActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.CityCache;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.widgets.ListViewForScroll;
import com.ellalio.healthbus.common.widgets.WrapContentHeightInViewPager;
import com.ellalio.healthbus.model.bean.Banner;
import com.ellalio.healthbus.model.bean.Category;
import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.bean.Config;
import com.ellalio.healthbus.model.bean.Product;
import com.ellalio.healthbus.model.response.HomePageResponse;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends LazyFragment implements View.OnClickListener {
    WrapContentHeightInViewPager bannerViewPager;
    TextView titleText;
    ImageView leftButton;
    TextView leftText;
    GridView categoryGridView;
    LinearLayout heartBrainLayout;
    LinearLayout cancerPreventionLayout;
    PullToRefreshScrollView refreshScrollView;
    ListViewForScroll productListView;

    RelativeLayout moreLayout;
    ProductAdapter productAdapter = null;
    private IndicatorViewPager bannerIndicator;
    /**
     * Given to productAdapter and read by position in the item click handler; loadHomePage clears
     * and refills this same object instead of assigning a new list.
     */
    ArrayList<Product> products = new ArrayList<>();
    ArrayList<Category> categories = new ArrayList<>();
    ArrayList<Category> subCategories = new ArrayList<>();
    BannerIndicatorAdapter bannerAdapter;
    /**
     * Same list object handed to BannerIndicatorAdapter; loadHomePage replaces its contents and
     * then notifies that adapter.
     */
    ArrayList<Banner> banners = new ArrayList<>();
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home);
        initViews();
    }

    private void initViews() {
        bannerViewPager = (WrapContentHeightInViewPager) findViewById(R.id.banner_viewpager);

        titleText = (TextView) findViewById(R.id.titleText);
        leftButton = (ImageView) findViewById(R.id.leftButton);
        leftText = (TextView) findViewById(R.id.leftText);
        categoryGridView = (GridView) findViewById(R.id.category_by_human_gridview);
        heartBrainLayout = (LinearLayout) findViewById(R.id.heartBrainLayout);
        cancerPreventionLayout = (LinearLayout) findViewById(R.id.cancerPrevetionLayout);
        productListView = (ListViewForScroll) findViewById(R.id.production_listview);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollview);
        moreLayout = (RelativeLayout) findViewById(R.id.moreLayout);


        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.home));

        // 实例化indicator
        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.banner_indicator);
        // 将indicator 与viewpager 关联
        bannerIndicator = new IndicatorViewPager(indicatorView, bannerViewPager);

        // The adapter gets the child fragment manager, which ties any fragments it manages to this
        // fragment's lifecycle rather than the activity's.
        bannerAdapter = new BannerIndicatorAdapter(getChildFragmentManager(), banners, bannerViewPager, getActivity());
        // 设置adapter
        bannerIndicator.setAdapter(bannerAdapter);
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // banners does not rebuild them.
        bannerViewPager.setOffscreenPageLimit(3);

        bannerIndicator.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Each page change calls notifyDataSetChanged, so the adapter is queried again on
                // every swipe, not only when banners reload.
                bannerAdapter.notifyDataSetChanged();
            }
        });

        // These must run before loadHomePage at the end of initViews, because its success callback
        // writes into productAdapter and the city label set up here.
        initCityView();
        initProductList();
        initCategories();

        heartBrainLayout.setOnClickListener(this);
        cancerPreventionLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        leftText.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is used directly as an index into products, which relies on the rows
                // being shown in the order of that list.
                Product product = products.get(position);

                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductDetailActivity.class);
                intent.putExtra(Constants.ExtraKeys.productionId, product.getProductId());
                startActivity(intent);
            }
        });

        // Only onPullDownToRefresh reloads the page. onPullUpToRefresh is left empty, so that pull direction does nothing.
        refreshScrollView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
                loadHomePage();
            }

            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        // Forces the arrow icon to an 18 dp square, converted to pixels for this screen.
        resizeLeftButton();

        // The first load happens here, once the lazy view exists; after that only pull-down
        // refresh reloads the page.
        loadHomePage();
    }

    private void resizeLeftButton() {
        ViewGroup.LayoutParams layoutParams = leftButton.getLayoutParams();
        layoutParams.width = AppUtil.dip2px(getActivity(), 18);
        layoutParams.height = AppUtil.dip2px(getActivity(), 18);
        leftButton.setLayoutParams(layoutParams);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Public, so it can be called from outside this fragment; the leftText null check covers calls
     * made before the lazy view is created. A missing or empty saved city shows the getting-city
     * placeholder instead.
     */
    public void refreshCityName() {
        String city = PrefsUtil.getString(Constants.PrefKeys.city, "");

        if (leftText != null) {
            if (city == null || city.equals("")) {
                leftText.setText(this.getString(R.string.getting_city));
            } else {
                leftText.setText(city);
            }
        }
    }

    private void initCityView() {
        leftText.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.mipmap.city_arrow_down);
        leftButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftButton.setAdjustViewBounds(true);

        refreshCityName();

    }

    private void initCategories() {
        // icons and titles are index-aligned, and their order fixes the grid positions that the
        // tile click handler turns into category ids.
        int icons[] = {R.mipmap.home_parent_icon, R.mipmap.home_work_icon, R.mipmap.home_man_icon, R.mipmap.home_women_icon};
        String titles[] = {getString(R.string.category_parent), getString(R.string.category_work), getString(R.string.category_man), getString(R.string.category_women)};

        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int index = 0; index < 4; index ++) {
            Map<String, Object> dataItem = new HashMap<String, Object>();
            dataItem.put("image", icons[index]);
            dataItem.put("text", titles[index]);
            data.add(dataItem);
        }

        // SimpleAdapter binds each map's "image" value to R.id.image and its "text" value to
        // R.id.title in item_human_category.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.item_human_category,
                new String[]{"image", "text"}, new int[]{R.id.image, R.id.title});
        categoryGridView.setAdapter(adapter);

        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Category> subCategories = ConfigCache.getInstance().getSubCategories();
                Category curCategory = null;
                if (subCategories != null) {
                    for (Category category : subCategories) {
                        // Tile position maps to a category id by adding one, so position 0 matches
                        // id "1" and position 3 matches "4". No match, or nothing cached yet,
                        // leaves curCategory null and the tap does nothing.
                        if (category.getCatogerypId().equals(String.valueOf(position + 1))) {
                            curCategory = category;
                            break;
                        }
                    }
                }

                if (curCategory != null) {
                    //跳转到产品列表页面
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductListActivity.class);
                    intent.putExtra(Constants.ExtraKeys.keyInt, ProductListActivity.PEOPLE_TYPE);
                    intent.putExtra(Constants.ExtraKeys.object1, curCategory);

                    startActivity(intent);
                }
            }
        });

    }

    private void initProductList() {
        productAdapter = new ProductAdapter(getActivity(), products);

        productListView.setAdapter(productAdapter);
    }

    /**
     * Sends a GET for the home URL through RequestManager. Each of the three callbacks calls
     * onRefreshComplete, so the pull-to-refresh spinner stops on success, error and no connection
     * alike.
     */
    private void loadHomePage() {
        RequestManager.getInstance().getRequest(new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("home");
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {

                    @Override
                    public void onSuccess(String json) {
                        refreshScrollView.onRefreshComplete();

                        HomePageResponse response = JsonUtil.fromJsonClass(json, HomePageResponse.class);
                        if (response != null) {
                            // Products are replaced only when the response has a non-empty list; a
                            // missing or empty list keeps what is already shown.
                            if (response.getProducts() != null && response.getProducts().size() > 0) {
                                products.clear();
                                products.addAll(response.getProducts());

                                productAdapter.notifyDataSetChanged();
                            }

                            // The config is stored in ConfigCache, the source the tile, themed
                            // entry and more handlers search; while the cache holds no matching
                            // categories those taps do nothing.
                            Config config = response.getConfig();
                            subCategories = config.getCatogeryps();
                            ConfigCache.getInstance().update(config);


                            // Unlike products, banners are replaced whenever the list is present,
                            // so an empty list clears the pager.
                            if (response.getBanners() != null) {
                                banners.clear();
                                banners.addAll(response.getBanners());

                                bannerAdapter.notifyDataSetChanged();
                            }
                        }


                    }

                    @Override
                    public void onError(VolleyError error) {
                        refreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onNoConnection(VolleyError error) {
                        refreshScrollView.onRefreshComplete();
                    }
                };
            }
        }, getActivity());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
            case R.id.leftButton:
                // The city picker opens only while CityCache holds cities. Request code 1 is what
                // onActivityResult matches to handle the picked city.
                if (!CityCache.getInstance().isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CityActivity.class);
                    intent.putExtra(Constants.ExtraKeys.booleanValue, false);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.heartBrainLayout:
                Category heartBrainCat = null;
                ArrayList<Category> categories = ConfigCache.getInstance().getCategories();
                if (categories != null) {
                    for (Category category : categories) {
                        // The heart-brain entry is the category whose catogerysId is "1"; the
                        // cancer entry below uses "2". Both open ProductListActivity in
                        // CHARACTERISTIC_TYPE mode with the matched category, and do nothing when
                        // no category matches.
                        if (category.getCatogerysId().equals("1")) {
                            heartBrainCat = category;
                            break;
                        }
                    }
                }

                if (heartBrainCat != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductListActivity.class);
                    intent.putExtra(Constants.ExtraKeys.keyInt, ProductListActivity.CHARACTERISTIC_TYPE);
                    intent.putExtra(Constants.ExtraKeys.object1, heartBrainCat);
                    startActivity(intent);
                }
                break;
            case R.id.cancerPrevetionLayout:
                Category cancerCat = null;
                ArrayList<Category> categories1 = ConfigCache.getInstance().getCategories();
                if (categories1 != null) {
                    for (Category category : categories1) {
                        if (category.getCatogerysId().equals("2")) {
                            cancerCat = category;
                            break;
                        }
                    }
                }

                if (cancerCat != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductListActivity.class);
                    intent.putExtra(Constants.ExtraKeys.keyInt, ProductListActivity.CHARACTERISTIC_TYPE);
                    intent.putExtra(Constants.ExtraKeys.object1, cancerCat);
                    startActivity(intent);
                }
                break;
            case R.id.moreLayout:
                ArrayList<Category> subCategories = ConfigCache.getInstance().getSubCategories();
                ArrayList<Category> categories2 = ConfigCache.getInstance().getCategories();

                // The full product list opens only when both cached lists are non-empty, and it is
                // started with no extras, unlike the filtered entries above.
                if (subCategories != null && subCategories.size() > 0 && categories2 != null && categories2.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductListActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the city picker; a cancelled result or a missing city extra leaves the
        // label and preferences unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                City city = data == null ? null : data.getParcelableExtra(Constants.ExtraKeys.object1);
                Logger.logDebug("cityname : " + city);
                if (city != null) {
                    leftText.setText(city.getCityName());
                    // Both name and id are saved, so later calls to refreshCityName show this
                    // city.
                    PrefsUtil.putString(Constants.PrefKeys.city, city.getCityName());
                    PrefsUtil.putLong(Constants.PrefKeys.cityId, city.getCityId());
                }
            }
        }
    }
}
