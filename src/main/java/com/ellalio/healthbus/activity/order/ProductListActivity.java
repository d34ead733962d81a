/*
 * Lists products that match five filters: city, price range, characteristic category, people
 * category and gender. They are fetched by a GET request that sends the filter values as headers.
 * The filters live in a slide-out drawer. The city comes back from CityActivity, and the three
 * list filters share one SimpleListDialog whose choice is routed by pickerMode. Gender comes from
 * a radio group. Defaults come from saved preferences and the first entry of each ConfigCache
 * list, and a category passed by the caller can replace one of them. A selection only takes effect
 * when the user taps ensure or pulls down to refresh, and tapping a row opens
 * ProductDetailActivity for that product.
 */
package com.ellalio.healthbus.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.ProductAdapter;
import com.ellalio.healthbus.activity.base.CityActivity;
import com.ellalio.healthbus.activity.base.LoginActivity;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.CityCache;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.widgets.NoDataView;
import com.ellalio.healthbus.common.widgets.SimpleListDialog;
import com.ellalio.healthbus.common.widgets.SlideLayout;
import com.ellalio.healthbus.model.bean.Category;
import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.bean.PriceFilter;
import com.ellalio.healthbus.model.bean.Product;
import com.ellalio.healthbus.model.response.ProductsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductListActivity extends TitleBarActivity implements View.OnClickListener, SimpleListDialog.SelectionListener {

    /**
     * Values of the int extra that say which filter the passed category presets; 1 presets the
     * people filter and 2 the characteristic filter.
     */
    public static int PEOPLE_TYPE = 1;
    public static int CHARACTERISTIC_TYPE = 2;

    RelativeLayout cityLayout;
    RelativeLayout priceLayout;
    RelativeLayout characteristicLayout;
    RelativeLayout peopleLayout;
    TextView cityNameView;
    TextView priceValueView;
    TextView characteristicNameView;
    TextView peopleNameView;
    NoDataView noDataView;
    RadioGroup genderGroup;
    TextView ensureButton;
    TextView cancelFilterButton;
    PullToRefreshListView productList;
    /**
     * Wraps the same products list object, so clearing or filling the list and then calling
     * notifyDataSetChanged updates the rows.
     */
    ProductAdapter productAdapter = null;
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Sent as the "sex" header: 1 male, 0 female, 2 all. It starts at 2 to match the gender_all
     * button checked in initView.
     */
    int genderFilter = 2;
    // which option list the selection dialog shows: 0 price, 1 characteristic, 2 people
    int pickerMode = 0;
    /**
     * Stays null when ConfigCache has no price filters, and then hasAllFilters blocks every
     * request.
     */
    PriceFilter priceFilter;
    City city;
    Category characteristicCategory;
    Category peopleCategory;
    /**
     * The three option lists hold titles in the same order as their ConfigCache lists, so a dialog
     * index maps back to the entry at that index in onSelected.
     */
    ArrayList<String> priceOptions = new ArrayList<>();
    ArrayList<String> characteristicOptions = new ArrayList<>();
    ArrayList<String> peopleOptions = new ArrayList<>();
    /**
     * -1 means the caller passed no category, so the defaults from ConfigCache stay in place.
     */
    int categoryType = -1;
    Category category = null;
    SlideLayout filterDrawer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setTitle(getString(R.string.product_list_page));
        this.setRightIcon(R.mipmap.shopping_cart);
        this.setRightIcon2(R.mipmap.filter);
        // The category extra is read only when a type was given, and category stays null
        // otherwise.
        categoryType = getIntent().getIntExtra(Constants.ExtraKeys.keyInt, -1);
        if (categoryType != -1)
            category = getIntent().getParcelableExtra(Constants.ExtraKeys.parcelable);
        productList = (PullToRefreshListView) findViewById(R.id.product_listview);
        productList.getRefreshableView().setDivider(null);
        filterDrawer = (SlideLayout) findViewById(R.id.slidelayout);
        cancelFilterButton = (TextView) findViewById(R.id.filter_cancel);
        cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
        priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
        characteristicLayout = (RelativeLayout) findViewById(R.id.characteristic_layout);
        peopleLayout = (RelativeLayout) findViewById(R.id.people_layout);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        cityNameView = (TextView) findViewById(R.id.city_name);
        priceValueView = (TextView) findViewById(R.id.price_value);
        characteristicNameView = (TextView) findViewById(R.id.characteristic_name);
        peopleNameView = (TextView) findViewById(R.id.people_name);
        genderGroup = (RadioGroup) findViewById(R.id.gender_group);
        ensureButton = (TextView) findViewById(R.id.filter_ensure);
        cityLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        characteristicLayout.setOnClickListener(this);
        peopleLayout.setOnClickListener(this);
        cancelFilterButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        // Only pull-down refresh is enabled, which is why the pull-up handler below is empty.
        productList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        productAdapter = new ProductAdapter(this, products);
        productList.setAdapter(productAdapter);
        productList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadProducts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the pull-to-refresh header row
                Product product = products.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(ProductListActivity.this, ProductDetailActivity.class);
                intent.putExtra(Constants.ExtraKeys.productionId, product.getProductId());
                startActivity(intent);
            }
        });
        // Checked before the listener is set, so the change does not fire the callback;
        // genderFilter is already 2.
        genderGroup.check(R.id.gender_all);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.gender_male:
                        genderFilter = 1;
                        break;
                    case R.id.gender_female:
                        genderFilter = 0;
                        break;
                    case R.id.gender_all:
                        genderFilter = 2;
                        break;
                }
            }
        });
        // Filters are filled before the first load because loadProducts checks hasAllFilters and
        // reads every filter field.
        loadCityAndFilters();
        loadProducts();
    }

    /**
     * Sets every filter to its default. The city comes from preferences and falls back to id -1
     * with an empty name when nothing is saved. Each ConfigCache list gives its first entry as the
     * default, and a null list leaves that filter null. Last, a category passed by the caller
     * replaces the characteristic or people default, depending on categoryType.
     */
    private void loadCityAndFilters() {
        String cityName = PrefsUtil.getString(Constants.PrefKeys.city, "");
        long cityId = PrefsUtil.getLong(Constants.PrefKeys.cityId, -1L);
        city = new City();
        city.setCityId(cityId);
        city.setCityName(cityName);
        cityNameView.setText(city.getCityName());
        ArrayList<PriceFilter> priceList = ConfigCache.getInstance().getPriceFilters();
        if (priceList != null) {
            priceFilter = priceList.get(0);
            priceValueView.setText(priceFilter.getPriceValue());
        }
        ArrayList<Category> categoryList = ConfigCache.getInstance().getCategories();
        if (categoryList != null) {
            characteristicCategory = categoryList.get(0);
            characteristicNameView.setText(characteristicCategory.getTitle());
        }
        ArrayList<Category> subList = ConfigCache.getInstance().getSubCategories();
        if (subList != null) {
            peopleCategory = subList.get(0);
            peopleNameView.setText(peopleCategory.getTitle());
        }
        // A categoryType other than 1 or 2 presets nothing, so the ConfigCache defaults stay.
        if (categoryType != -1) {
            if (categoryType == CHARACTERISTIC_TYPE) {
                characteristicCategory = category;
                characteristicNameView.setText(characteristicCategory.getTitle());
            } else if (categoryType == PEOPLE_TYPE) {
                peopleCategory = category;
                peopleNameView.setText(peopleCategory.getTitle());
            }
        }
    }

    /**
     * The city is always set in loadCityAndFilters, so before a city result comes back this
     * depends only on the three ConfigCache lists having loaded.
     */
    private boolean hasAllFilters() {
        if (priceFilter != null && city != null && characteristicCategory != null && peopleCategory != null)
            return true;
        else
            return false;
    }

    /**
     * Without every filter no request is sent. The no-product view appears only if nothing is
     * listed yet, and any running pull-to-refresh is ended so its spinner does not stay up.
     */
    private void loadProducts() {
        if (!hasAllFilters()) {
            if(products.size() <= 0) {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.showNoProduct();
            }
            if (productList.isRefreshing())
                productList.onRefreshComplete();
            return;
        }
        // Each filter goes out as a header named as shown. For example, price id 3, gender all and
        // city id 10 give priceId "3", sex "2" and cityId "10". The two category ids come from the
        // selected Category objects.
        RequestConfig request = new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("product");
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> fields = new HashMap<>();
                fields.put("catogerysId", characteristicCategory.getCatogerysId());
                fields.put("catogerypId", peopleCategory.getCatogerypId());
                fields.put("priceId", String.valueOf(priceFilter.getPriceId()));
                fields.put("sex", String.valueOf(genderFilter));
                fields.put("cityId", String.valueOf(city.getCityId()));
                return fields;
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ProductsResponse response = (ProductsResponse) JsonUtil.fromJsonType(result, ProductsResponse.class);
                        // The list is cleared before filling, so each success replaces the shown
                        // products rather than appending. A null or empty response shows the
                        // no-product view.
                        products.clear();
                        if (response != null && response.getProducts() != null && response.getProducts().size() > 0) {
                            products.addAll(response.getProducts());
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoProduct();
                        }
                        productAdapter.notifyDataSetChanged();
                        if (productList.isRefreshing())
                            productList.onRefreshComplete();
                    }

                    // Failures keep whatever is already listed; the no-product view appears only
                    // when the list is empty.
                    @Override
                    public void onError(VolleyError error) {
                        if (productList.isRefreshing())
                            productList.onRefreshComplete();
                        if(products.size() <= 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoProduct();
                        }
                    }

                    @Override
                    public void onNoConnection(VolleyError error) {
                        if (productList.isRefreshing())
                            productList.onRefreshComplete();
                        // Same as onError, but an empty list shows the no-connection message.
                        if(products.size() <= 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }
                    }
                };
            }
        };
        RequestManager.getInstance().getRequest(request, this);
    }

    @Override
    protected void onRightClick() {
        if (AppUtil.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(this, ShoppingCartActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onRightClick2() {
        // The filter icon only opens the drawer; nothing loads until ensure is tapped.
        filterDrawer.openPanel(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.city_layout:
                // The city picker opens only when CityCache holds cities. Request code 1 is
                // matched in onActivityResult.
                if (!CityCache.getInstance().isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(this, CityActivity.class);
                    intent.putExtra(Constants.ExtraKeys.booleanValue, false);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.price_layout:
                // Titles are rebuilt from ConfigCache on every tap, so the dialog shows the
                // cache's current entries.
                priceOptions.clear();
                ArrayList<PriceFilter> priceList = ConfigCache.getInstance().getPriceFilters();
                if (priceList != null && priceList.size() > 0) {
                    for (PriceFilter price : priceList)
                        priceOptions.add(price.getPriceValue());
                    // Set before the dialog is shown, so the shared onSelected callback knows
                    // which list the index belongs to.
                    pickerMode = 0;
                    SimpleListDialog dialog = new SimpleListDialog(this, R.style.SimpleListDialog);
                    dialog.setItems(priceOptions);
                    dialog.setOnSelectedListener(this);
                    dialog.show();
                }
                break;
            case R.id.characteristic_layout:
                ArrayList<Category> categoryList = ConfigCache.getInstance().getCategories();
                if (categoryList != null && categoryList.size() > 0) {
                    characteristicOptions.clear();
                    for (Category category : categoryList)
                        characteristicOptions.add(category.getTitle());
                    pickerMode = 1;
                    SimpleListDialog dialog = new SimpleListDialog(this, R.style.SimpleListDialog);
                    dialog.setItems(characteristicOptions);
                    dialog.setOnSelectedListener(this);
                    dialog.show();
                }
                break;
            case R.id.people_layout:
                ArrayList<Category> subList = ConfigCache.getInstance().getSubCategories();
                if (subList != null && subList.size() > 0) {
                    peopleOptions.clear();
                    for (Category category : subList)
                        peopleOptions.add(category.getTitle());
                    pickerMode = 2;
                    SimpleListDialog dialog = new SimpleListDialog(this, R.style.SimpleListDialog);
                    dialog.setItems(peopleOptions);
                    dialog.setOnSelectedListener(this);
                    dialog.show();
                }
                break;
            case R.id.filter_cancel:
                // Cancel only closes the drawer. Choices already made in the dialogs, the city
                // picker or the gender group stay in their fields and apply on the next load.
                filterDrawer.closePanel(true);
                break;
            case R.id.filter_ensure:
                // Closes the drawer and reloads with the current selections.
                filterDrawer.closePanel(true);
                loadProducts();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the index twice: once for the label from the option list and once for the object
     * fetched again from ConfigCache. This relies on the cache list keeping the order it had when
     * the dialog was built. For example, picking index 2 in the price dialog shows
     * priceOptions.get(2) and sets priceFilter to the third PriceFilter.
     */
    @Override
    public void onSelected(int index) {
        if (pickerMode == 0) {
            priceValueView.setText(priceOptions.get(index));
            priceFilter = ConfigCache.getInstance().getPriceFilters().get(index);
        } else if (pickerMode == 1) {
            characteristicNameView.setText(characteristicOptions.get(index));
            characteristicCategory = ConfigCache.getInstance().getCategories().get(index);
        } else if (pickerMode == 2) {
            peopleNameView.setText(peopleOptions.get(index));
            peopleCategory = ConfigCache.getInstance().getSubCategories().get(index);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the city picker started with code 1 replaces the city. The list
        // reloads only after ensure is tapped.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            city = data.getParcelableExtra(Constants.ExtraKeys.parcelable);
            cityNameView.setText(city.getCityName());
        }
    }
}
