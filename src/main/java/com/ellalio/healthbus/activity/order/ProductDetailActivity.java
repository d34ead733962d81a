/*
 * Shows one product's detail on a two-page layout: an info page, then a web page of the product's
 * items. The product is fetched once when the screen is created, and from it the user can add it
 * to the cart, buy it at once, open the cart or share it. A boolean extra switches on service
 * mode. In that mode the request goes to a different endpoint with ids sent as headers, the cart
 * button is hidden, extended info is shown, and the cart item and order carry the shuttle route's
 * service id, fee and booking info. productDetail stays null until a fetch succeeds, and sharing
 * and the two buttons do nothing while it is null.
 */
package com.ellalio.healthbus.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.LoginActivity;
import com.ellalio.healthbus.activity.base.ShareActivity;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.ShareHelper;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.widgets.MultipageScrollWebview.MultiPageLayout;
import com.ellalio.healthbus.common.widgets.MultipageScrollWebview.ProductInfoPage;
import com.ellalio.healthbus.common.widgets.MultipageScrollWebview.WebViewPage;
import com.ellalio.healthbus.model.bean.BookingInfo;
import com.ellalio.healthbus.model.bean.OrderConfirmProduct;
import com.ellalio.healthbus.model.bean.ProductDetail;
import com.ellalio.healthbus.model.bean.ShareData;
import com.ellalio.healthbus.model.bean.ShuttleBusRoute;
import com.ellalio.healthbus.model.bean.SubInstitution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductDetailActivity extends TitleBarActivity implements View.OnClickListener {

    Button addToCartButton;
    Button purchaseButton;
    /**
     * Set only by a successful response in loadProduct; stays null if the request fails or the
     * JSON parses to null.
     */
    ProductDetail productDetail;
    MultiPageLayout pageLayout;
    ProductInfoPage detailView;
    WebViewPage itemsView;
    String productId;
    /**
     * Taken from the boolean extra in initView and read by every request and by
     * buildOrderProducts; false means an ordinary product.
     */
    boolean serviceMode = false;
    /**
     * Read from the parcelable extra. In service mode getHeaders, addToCart and buildOrderProducts
     * all read its service id, so that mode needs the extra present.
     */
    ShuttleBusRoute shuttleRoute = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_production_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setTitle(getString(R.string.production_detail));
        this.setRightIcon2(R.mipmap.share);
        // In ordinary mode this id becomes the last URL segment; in service mode it is sent as a
        // header.
        productId = getIntent().getStringExtra(Constants.ExtraKeys.productionId);
        serviceMode = getIntent().getBooleanExtra(Constants.ExtraKeys.booleanValue, false);
        // The cart icon is added only outside service mode, so onRightClick is reachable only
        // there.
        if (!serviceMode)
            this.setRightIcon(R.mipmap.shopping_cart);
        shuttleRoute = getIntent().getParcelableExtra(Constants.ExtraKeys.parcelable);
        pageLayout = (MultiPageLayout) findViewById(R.id.flipLayout);
        addToCartButton = (Button) findViewById(R.id.add_to_shoppingcart);
        purchaseButton = (Button) findViewById(R.id.puchase_immediately);
        detailView = new ProductInfoPage(this);
        itemsView = new WebViewPage(this);
        // Page order matters: the info page is shown first, the item web page second.
        pageLayout.setPages(detailView, itemsView);
        addToCartButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        if (serviceMode) {
            addToCartButton.setVisibility(View.GONE);
            detailView.showExtendedInfo();
        }
        // Runs after the pages exist, because the success callback binds straight into detailView
        // and itemsView.
        loadProduct();
    }

    /**
     * Called only from loadProduct's success callback, after productDetail is known to be
     * non-null. It fills the info page, points the second page at the items URL and starts
     * fetching the share image through ShareHelper.
     */
    private void showProductDetail() {
        detailView.bindProductDetail(productDetail);
        itemsView.loadUrl(productDetail.getItemsUrl());
        ShareHelper.downloadShareImage(productDetail.getShareImageUrl());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onRightClick() {
        // A logged-out user is sent to login instead of the cart; nothing reopens the cart
        // afterwards.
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
        // Before the detail loads, the share icon does nothing. Title, image and URL all come from
        // the loaded detail.
        if (productDetail != null) {
            ShareData shareData = new ShareData();
            shareData.setShareTitle(productDetail.getTitle());
            shareData.setShareImg(productDetail.getShareImageUrl());
            shareData.setShareUrl(productDetail.getShareUrl());
            Intent intent = new Intent();
            intent.putExtra(Constants.ExtraKeys.parcelable, shareData);
            intent.setClass(this, ShareActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds a GET request whose target depends on the mode. In ordinary mode the id is appended
     * to the path: id "42" gives buildUrl("product") + "/42". In service mode the URL is the fixed
     * productService one, and the service id and product id travel as headers.
     */
    private void loadProduct() {
        RequestConfig request = new RequestConfig() {
            @Override
            public String getUrl() {
                if (serviceMode)
                    return UrlBuilder.buildUrl("productService");
                else
                    return UrlBuilder.buildUrl("product") + "/" + productId;
            }

            @Override
            public Map<String, String> getHeaders() {
                // In ordinary mode no extra headers are sent, because the id is already in the
                // path.
                if (serviceMode) {
                    PrefsUtil.getString(Constants.PrefKeys.userId, "");
                    HashMap<String, String> fields = new HashMap<>();
                    fields.put("serviceId", shuttleRoute.getServiceId());
                    fields.put("productId", productId);
                    return fields;
                } else
                    return null;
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
                        // A null parse result leaves the screen empty. The empty error and
                        // no-connection handlers below also leave it empty and show no message.
                        productDetail = JsonUtil.fromJsonClass(result, ProductDetail.class);
                        if (productDetail != null)
                            showProductDetail();
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onNoConnection(VolleyError error) {
                    }
                };
            }
        };
        RequestManager.getInstance().getRequest(request, this);
    }

    /**
     * Posts a JSON body adding one unit to the user's cart. The product id comes from the loaded
     * detail, not from the intent. itemType is "1" for a service item and "0" for a plain product,
     * and num is always "1". Called only after onClick has checked that the detail is loaded.
     */
    private void addToCart() {
        RequestConfig request = new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("shoppingcart");
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public JSONObject getParams() {
                String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");
                HashMap<String, String> fields = new HashMap<>();
                fields.put("userId", userId);
                fields.put("productId", productDetail.getProductId());
                if (serviceMode) {
                    fields.put("serviceId", shuttleRoute.getServiceId());
                    fields.put("itemType", "1");
                } else
                    fields.put("itemType", "0");
                fields.put("num", "1");
                return new JSONObject(fields);
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The response body is not read; any success counts as added.
                        ToastUtil.showLong(ProductDetailActivity.this, getString(R.string.add_success));
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onNoConnection(VolleyError error) {
                    }
                };
            }
        };
        RequestManager.getInstance().postJson(request, this);
    }

    /**
     * Wraps the loaded product in a one-item list with quantity 1 for the order screen, so
     * productDetail must be non-null. In service mode it also adds the route's id, fee and name,
     * plus booking info built from the detail's check date, address and sub-institution name.
     */
    private ArrayList<OrderConfirmProduct> buildOrderProducts() {
        ArrayList<OrderConfirmProduct> products = new ArrayList<>();
        OrderConfirmProduct product = new OrderConfirmProduct();
        product.setProductId(productDetail.getProductId());
        product.setProductTitle(productDetail.getTitle());
        product.setProductPrice(productDetail.getSalePrice());
        product.setProductImgae(productDetail.getImageUrl());
        product.setInstitutionId(productDetail.getInstitutionId());
        product.setInstitutionName(productDetail.getInstitutionName());
        product.setQuantity(1);
        product.setServiceProduct(serviceMode);
        if (serviceMode) {
            product.setServiceId(shuttleRoute.getServiceId());
            product.setServicePrice(shuttleRoute.getBusServiceFee());
            product.setServiceRoute(shuttleRoute.getRotueName());
            BookingInfo info = new BookingInfo();
            info.setDate(productDetail.getCheckDate());
            SubInstitution institution = new SubInstitution();
            institution.setAddress(productDetail.getAddress());
            institution.setSubInstitutionName(productDetail.getSubInstitutionName());
            info.setSubInstitution(institution);
            product.setBookingInfo(info);
        }
        products.add(product);
        return products;
    }

    @Override
    public void onClick(View view) {
        // Both buttons send a logged-out user to login. The tapped action is not repeated after
        // login returns. Before the detail has loaded, or after it failed, they do nothing.
        switch (view.getId()) {
            case R.id.add_to_shoppingcart:
                if (AppUtil.isLoggedIn()) {
                    if (productDetail != null)
                        addToCart();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.puchase_immediately:
                if (AppUtil.isLoggedIn()) {
                    if (productDetail == null)
                        break;
                    Intent intent = new Intent();
                    ArrayList<OrderConfirmProduct> products = buildOrderProducts();
                    intent.setClass(this, OrderConfirmActivity.class);
                    // The whole list goes under the parcelable key that OrderConfirmActivity
                    // reads.
                    intent.putExtra(Constants.ExtraKeys.parcelable, products);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
