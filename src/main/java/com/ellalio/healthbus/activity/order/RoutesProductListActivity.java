/*
 * Shows the products offered on one shuttle-bus route, under a header row that describes the
 * route. The route comes in as a parcelable extra, and its service id builds the request URL, so
 * it must be set before loadProducts runs. A successful reply may swap in a newer route, redraws
 * the header and replaces the product list that the adapter shares. Pulling down reloads and
 * pulling up does nothing. Tapping a product opens its detail screen with the product id, a
 * service flag and the current route.
 */
package com.ellalio.healthbus.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.ProductAdapter;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.widgets.NoDataView;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.Product;
import com.ellalio.healthbus.model.bean.ShuttleBusRoute;
import com.ellalio.healthbus.model.response.RouteProductsResponse;

import java.util.ArrayList;

/**
 * 线路商品列表
 */
public class RoutesProductListActivity extends TitleBarActivity {

    PullToRefreshListView productListView;
    TextView routeNameView;
    TextView routeDetailView;
    TextView enrolledNumberView;
    PriceView serviceFeeView;
    NoDataView noDataView;

    View headerView;

    /**
     * The adapter is built over this same list object, so the list is changed in place and rows
     * update only after notifyDataSetChanged.
     */
    ProductAdapter adapter = null;
    ArrayList<Product> products = new ArrayList<Product>();
    /**
     * Set from the intent and possibly replaced by each successful load; the header, the request
     * URL and the click handler all read the current value.
     */
    ShuttleBusRoute route = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_routes_product_list;
    }

    @Override
    protected void initView(Bundle bundle) {
        setTitle(getString(R.string.select_product));
        // loadProducts reads the service id of this route, so whoever starts this screen has to
        // supply the extra.
        route = getIntent().getParcelableExtra(Constants.ExtraKeys.data);
        // Inflated with no parent and added as a list header below, so the route summary scrolls
        // together with the products.
        headerView = getLayoutInflater().inflate(R.layout.moudle_route_serve_introduction, null);
        routeNameView = (TextView) headerView.findViewById(R.id.route_name);
        routeDetailView = (TextView) headerView.findViewById(R.id.route_detail);
        enrolledNumberView = (TextView) headerView.findViewById(R.id.enrolled_number);
        serviceFeeView = (PriceView) headerView.findViewById(R.id.route_serve_fee);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        productListView = (PullToRefreshListView) findViewById(R.id.product_listview);
        // Older Android ListViews refuse headers added after an adapter is set, so this call stays
        // ahead of setAdapter.
        productListView.getRefreshableView().addHeaderView(headerView);
        adapter = new ProductAdapter(this, products);
        productListView.setAdapter(adapter);
        //listview 点击事件
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler treats the first two list positions as non-product rows, so position
                // 2 maps to products index 0 and position 5 to index 3; taps on lower positions
                // are ignored.
                if (position >= 2) {
                    Product product = products.get(position - 2);
                    Intent intent = new Intent();
                    intent.setClass(RoutesProductListActivity.this, ProductDetailActivity.class);
                    intent.putExtra(Constants.ExtraKeys.productId, product.getProductId());
                    intent.putExtra(Constants.ExtraKeys.isServiceProduct, true);
                    // Passes whichever route the last successful load left in place, not
                    // necessarily the one from the intent.
                    intent.putExtra(Constants.ExtraKeys.data, route);
                    startActivity(intent);
                }

            }
        });
        // Only pull-down is wired to a reload, because the whole list comes back in one reply and
        // there is no paging.
        productListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadProducts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The first load starts at once, and because shouldShowDialog always returns true, every
        // load shows the progress dialog, pull-down refreshes included.
        loadProducts();
    }

    private void showRouteInfo() {
        // With no route nothing is written, and the header keeps whatever its layout shows.
        if (route != null) {
            routeNameView.setText(route.getRotueTitle());
            routeDetailView.setText(route.getRotueName());
            enrolledNumberView.setText(String.valueOf(route.getEnrollingNumber()));
            serviceFeeView.setLineShow(false);
            // The fee view is restyled on every call: no line drawn through the price, size 16 and
            // the theme colour.
            serviceFeeView.setPrice(route.getBusServiceFee());
            serviceFeeView.setTextSize(16);
            serviceFeeView.setTextColor(getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * 加载商品信息
     */
    private void loadProducts() {
        RequestManager.getInstance().getRequest(new RequestConfig() {
            @Override
            public String getUrl() {
                // The service id is appended after a slash to the endpoint that UrlBuilder builds
                // for "route", so service id 12 gives that endpoint followed by "/12".
                return UrlBuilder.buildUrl("route") + "/" + route.getServiceId();
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A reply that cannot be parsed comes back null and is shown the same as
                        // an empty product list.
                        RouteProductsResponse routeProductsResponse = JsonUtil.fromJsonClass(response, RouteProductsResponse.class);
                        if (routeProductsResponse != null) {
                            // A reply without a route keeps the one in hand, whose id the next load needs.
                            if (routeProductsResponse.getRoute() != null)
                                route=routeProductsResponse.getRoute();
                            showRouteInfo();
                            // The list is cleared before the new items are added, so repeated
                            // pull-downs replace rows rather than append duplicates.
                            products.clear();
                            products.addAll(routeProductsResponse.getProductServiceList());
                            adapter.notifyDataSetChanged();
                            if (products.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.showNoProduct();
                            }
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoProduct();
                        }
                        // The pull-to-refresh indicator is stopped on every success path,
                        // including the empty and unparsed cases.
                        productListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        productListView.onRefreshComplete();
                        // On failure, products from an earlier load stay on screen; the empty view
                        // appears only when nothing has been loaded yet.
                        if (products.size() <= 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoProduct();
                        }
                    }

                    @Override
                    public void onNoConnection(VolleyError error) {
                        productListView.onRefreshComplete();
                        if (products.size() <= 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            // Same as the error branch, except that the empty view shows the
                            // no-connection state instead of the no-product state.
                            noDataView.showNoConnection();
                        }
                    }
                };
            }
        }, this);
    }
}
