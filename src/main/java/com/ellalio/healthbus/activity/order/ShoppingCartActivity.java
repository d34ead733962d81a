/*
 * Shopping cart screen: it loads the user's cart items from the server into a pull-to-refresh
 * list, and a bottom bar shows a price total and one action button. The adapter holds a checked
 * flag and a quantity for each position, in step with cartDetails, and it calls back here whenever
 * selection or quantity changes, so the total and the button label are recomputed. The title bar's
 * right text switches edit mode, which turns the action button from checkout into delete. A
 * broadcast sent when an order is confirmed triggers a silent reload; the receiver is registered
 * while the views are set up and removed in onDestroy. Checkout turns the checked rows into order
 * products for the confirmation screen.
 */
package com.ellalio.healthbus.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.ShoppingCartAdapter;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.common.widgets.NoDataView;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.BookingInfo;
import com.ellalio.healthbus.model.bean.OrderConfirmProduct;
import com.ellalio.healthbus.model.bean.RouteServiceInfo;
import com.ellalio.healthbus.model.bean.ShoppingCartProduct;
import com.ellalio.healthbus.model.bean.ShoppingCartProductDetail;
import com.ellalio.healthbus.model.bean.SubInstitution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车Activity
 */
public class ShoppingCartActivity extends TitleBarActivity implements View.OnClickListener, ShoppingCartAdapter.OnSelectionChangeListener {

    PullToRefreshListView productListView;
    ListView listView;
    Button settlementButton;
    CheckBox selectAllCheckBox;
    RelativeLayout actionLayout;
    RelativeLayout leftLayout;
    PriceView totalPriceView;
    NoDataView noDataView;


    /**
     * The adapter is created over this same list, so every change here is in place and is followed
     * by notifyDataSetChanged; its per-position flags and quantities follow this list's indexes.
     */
    ShoppingCartAdapter adapter = null;
    ArrayList<ShoppingCartProductDetail> cartDetails = new ArrayList<ShoppingCartProductDetail>();
    /**
     * False means the action button checks out the selection; true means it deletes the selection
     * from the server cart.
     */
    boolean editMode = false;

    /**
     * Runs only when the user taps the select-all box, because the adapter callbacks below detach
     * it before setting the box themselves. Checking it first redraws the total over the whole
     * cart and then tells the adapter to select every row; unchecking clears every row.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                refreshSummary();
                adapter.selectAll();
            } else {
                adapter.deselectAll();
            }
        }
    };

    /**
     * 广播接受者
     */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired by the order-confirmation broadcast; passing true reloads without the progress
            // dialog.
            loadCart(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoppingcart;
    }

    @Override
    protected void initView(Bundle bundle) {
        setTitle(getString(R.string.shopping_cart));
        // The right text starts as the edit label; the load result shows it when the cart has
        // items and hides it when the cart is empty.
        setRightText(getString(R.string.edit));
        productListView = (PullToRefreshListView) findViewById(R.id.productlistview);
        settlementButton = (Button) findViewById(R.id.settlemtn_button);
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectall_checkbox);
        actionLayout = (RelativeLayout) findViewById(R.id.shoppingcart_action_layout);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        totalPriceView = (PriceView) findViewById(R.id.total_price);
        listView = productListView.getRefreshableView();
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        adapter = new ShoppingCartAdapter(this, cartDetails);
        adapter.setOnSelectionChangeListener(this);
        listView.setAdapter(adapter);
        selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        // Draws the bar for the still-empty list before any data arrives, which hides it until a
        // load fills the cart.
        updateBottomBar();
        loadCart(false);
        productListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCart(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        IntentFilter filter = new IntentFilter(Constants.OrderEvent.orderConfirm);
        // Registered here and removed in onDestroy, so the receiver only reloads while this screen
        // exists.
        registerReceiver(cartReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cartReceiver != null) {
            unregisterReceiver(cartReceiver);
        }
    }




    /**
     * The PriceView is restyled on every call: no line through the price, the importance text
     * colour and size 18.
     */
    private void showTotalPrice(String price) {
        totalPriceView.setLineShow(false);
        totalPriceView.setPrice(price);
        totalPriceView.setTextColor(getResources().getColor(R.color.text_importment_1));
        totalPriceView.setTextSize(18);
    }

    /**
     * Adds up every row in the cart, checked or not; each row counts as its quantity, and a
     * quantity below 2 counts as one. Example: rows priced 10.00 with quantity 3 and 5.50 with
     * quantity 1 give count 4 and a total of 35.50, shown as "35.50". The button shows the delete
     * label in edit mode, otherwise the settlement label with the count, and the count is also
     * returned.
     */
    private int refreshSummary() {
        int count = 0;
        double total = 0d;
        int position = 0;
        for (ShoppingCartProductDetail detail : cartDetails) {
            count++;
            // getSalePrice is parsed with Double.valueOf, so a price that is not a number throws
            // NumberFormatException here.
            total += Double.valueOf(detail.getProductInfo().getSalePrice());
            int quantity = adapter.getQuantity(position);
            if (quantity > 1) {
                count += (quantity - 1);
                total += (quantity - 1) * Double.valueOf(detail.getProductInfo().getSalePrice());
            }
            position++;
        }
        showTotalPrice(String.format("%.2f", total));
        if (editMode) {
            settlementButton.setText(getString(R.string.delete));
        } else {
            settlementButton.setText(getString(R.string.to_settlement) + "(" + count + ")");
        }
        return count;
    }

    /**
     * Same sum as refreshSummary but only over positions whose adapter flag is set, reading flag i
     * for row i, so the flag array must be at least as long as cartDetails. With rows 10.00×3
     * checked and 5.50×1 unchecked it returns 3 and shows 30.00. It writes only the total; callers
     * set the button text.
     */
    private int computeSelectedTotal() {
        boolean[] checkedStates = adapter.getCheckedStates();
        int count = 0;
        double total = 0d;
        int position = 0;
        for (ShoppingCartProductDetail detail : cartDetails) {
            if (checkedStates[position]) {
                count++;
                total += Double.valueOf(detail.getProductInfo().getSalePrice());
                int quantity = adapter.getQuantity(position);
                if (quantity > 1) {
                    count += (quantity - 1);
                    total += (quantity - 1) * Double.valueOf(detail.getProductInfo().getSalePrice());
                }
            }
            position++;
        }
        showTotalPrice(String.format("%.2f", total));
        return count;
    }

    /**
     * The settlement count comes from the checked rows only; with an empty cart, hideBottomBar
     * removes the whole bar and the edit text.
     */
    private void updateBottomBar() {
        int count = computeSelectedTotal();
        if (cartDetails.size() > 0) {
            actionLayout.setVisibility(View.VISIBLE);
            settlementButton.setBackgroundResource(R.drawable.rectangle_red_button);
            settlementButton.setOnClickListener(this);
            if (editMode) {
                settlementButton.setText(getString(R.string.delete));
            } else {
                settlementButton.setText(getString(R.string.to_settlement) + "(" + count + ")");
            }
            settlementButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            hideBottomBar();
        }

    }

    private void hideBottomBar() {
        hideRightText();
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * refresh is true only for the broadcast reload; the first load and pull-down pass false and
     * so show the dialog.
     */
    private void loadCart(final boolean refresh) {
        RequestManager.getInstance().getRequest(new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("shoppingcart");
            }

            @Override
            public Map<String, String> getHeaders() {
                // The user id is read from stored preferences and sent as a header; an unset
                // preference yields the given default.
                String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("userId", userId);
                return headers;
            }

            @Override
            public boolean shouldShowDialog() {
                return !refresh;
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Parses the reply as a list of cart details through a Gson TypeToken; a
                        // null or empty result is treated as an empty cart.
                        ArrayList<ShoppingCartProductDetail> lists = (ArrayList<ShoppingCartProductDetail>) JsonUtil.fromJsonType(response, new com.google.gson.reflect.TypeToken<ArrayList<ShoppingCartProductDetail>>() {
                        }.getType());
                        // The list is cleared before the branch, so an empty or unparsed reply
                        // also empties the cart on screen.
                        cartDetails.clear();
                        if (lists != null && lists.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            settlementButton.setBackgroundResource(R.drawable.rectangle_red_button);
                            settlementButton.setOnClickListener(ShoppingCartActivity.this);
                            cartDetails.addAll(lists);
                            // The selection is reset only after the new rows are in place;
                            // updateBottomBar then recomputes the total from those flags.
                            adapter.resetSelection();
                            showRightText();
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showShoppingCart();
                            hideRightText();
                        }
                        adapter.notifyDataSetChanged();
                        // updateBottomBar runs after notifyDataSetChanged and either shows the bar
                        // with the new count or hides it for an empty cart.
                        updateBottomBar();
                        productListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        productListView.onRefreshComplete();
                        // Failed loads leave earlier items and their selection on screen; the
                        // empty view appears only when nothing was loaded.
                        if (cartDetails.size() <= 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showShoppingCart();
                        }
                    }

                    @Override
                    public void onNoConnection(VolleyError error) {
                        productListView.onRefreshComplete();
                        if (cartDetails.size() <= 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }
                    }
                };
            }
        }, this);
    }

    /**
     * Builds one confirmation entry per checked row, reading flag i for row i of orderProducts,
     * and takes the quantity from the adapter. A null or empty flag array yields an empty list,
     * and the caller then does not navigate.
     */
    private ArrayList<OrderConfirmProduct> buildOrderProducts(ArrayList<ShoppingCartProductDetail> orderProducts) {
        ArrayList<OrderConfirmProduct> orderConfirmProducts = new ArrayList<OrderConfirmProduct>();
        boolean[] checkedStates = adapter.getCheckedStates();
        if (checkedStates != null && checkedStates.length > 0) {
            int position = 0;
            for (ShoppingCartProductDetail detail : orderProducts) {
                if (checkedStates[position]) {
                    RouteServiceInfo route = detail.getRouteServiceInfo();
                    ShoppingCartProduct product = detail.getProductInfo();
                    OrderConfirmProduct confirmProduct = new OrderConfirmProduct();
                    confirmProduct.setProductId(product.getProductId());
                    confirmProduct.setProductTitle(product.getTitle());
                    confirmProduct.setProductPrice(product.getSalePrice());
                    confirmProduct.setInstitutionId(product.getInstitutionId());
                    confirmProduct.setProductImgae(product.getImageUrl());
                    confirmProduct.setInstitutionName(product.getInstitutionName());
                    confirmProduct.setQuantity(adapter.getQuantity(position));
                    // Route details are attached only when the row has a route with a non-empty
                    // bus service fee; such an entry is marked as a service product and carries a
                    // booking with the check date and a sub-institution holding the route's
                    // address and name.
                    if (route != null && AppUtil.isNotEmpty(route.getBusServiceFee())) {
                        confirmProduct.setServiceProduct(true);
                        confirmProduct.setProductId(product.getProductId());
                        confirmProduct.setServiceId(route.getServcieId());
                        confirmProduct.setServicePrice(route.getBusServiceFee());
                        confirmProduct.setServiceRoute(route.getRotueName());
                        BookingInfo bookingInfo = new BookingInfo();
                        bookingInfo.setDate(route.getCheckDate());
                        SubInstitution subInstitution = new SubInstitution();
                        subInstitution.setAddress(route.getAddress());
                        subInstitution.setSubInstitutionName(route.getSubInstitutionName());
                        bookingInfo.setSubInstitution(subInstitution);
                        confirmProduct.setBookingInfo(bookingInfo);
                    }

                    orderConfirmProducts.add(confirmProduct);
                }
                position++;
            }
        }

        return orderConfirmProducts;
    }

    @Override
    protected void onRightTextClick() {
        // Does nothing while the cart is empty, so edit mode can only be entered with items
        // present.
        if (cartDetails.size() > 0) {
            editMode = !editMode;
            if (editMode) {
                setRightText(getString(R.string.complete));
                settlementButton.setText(getString(R.string.delete));
            } else {
                setRightText(getString(R.string.edit));
                // Leaving edit mode restores the settlement label through updateBottomBar, which
                // recounts the checked rows.
                updateBottomBar();
            }
        }
    }

    /**
     * Runs after the server has confirmed the delete. The checked rows are collected first and
     * removed afterwards, because removing during the flag walk would shift later rows so that
     * flag k no longer matches row k.
     */
    private void deleteSelectedLocally() {
        boolean[] checkedStates = adapter.getCheckedStates();
        ArrayList<ShoppingCartProductDetail> toRemove = new ArrayList<ShoppingCartProductDetail>();
        int k = 0;
        for (boolean checked : checkedStates) {
            if (checked) {
                toRemove.add(cartDetails.get(k));
            }
            k++;
        }
        for (ShoppingCartProductDetail detail : toRemove) {
            // remove(Object) takes out the first element equal to the detail, by the list's equals
            // rules.
            cartDetails.remove(detail);
        }
        // When the cart becomes empty, the empty-cart view shows and the bottom bar and edit text
        // are hidden.
        if (cartDetails.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showShoppingCart();
            hideBottomBar();
        }
        adapter.resetSelection();
        // After the reset, so the total is taken from flags that match the shortened list.
        computeSelectedTotal();
        adapter.notifyDataSetChanged();

    }

    /**
     * Builds a JSON object whose "shoppingCartIds" array holds one {"shoppingCartId": id} object
     * per checked row, e.g. {"shoppingCartIds":[{"shoppingCartId":7},{"shoppingCartId":9}]}. A
     * JSONException is only printed, and the string is returned anyway.
     */
    private String buildDeleteRequestBody() {
        JSONArray shoppingCartIds = new JSONArray();
        boolean[] checkedStates = adapter.getCheckedStates();
        int i = 0;
        for (ShoppingCartProductDetail detail : cartDetails) {
            if (checkedStates[i]) {
                JSONObject idJson = new JSONObject();
                try {
                    idJson.put("shoppingCartId", detail.getShoppingCartId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shoppingCartIds.put(idJson);
            }
            i++;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("shoppingCartIds", shoppingCartIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody=body.toString();
        Logger.logDebug("requestBody:" + requestBody);
        return requestBody;
    }

    /**
     * 删除选中的购物车商品
     */
    private void deleteCartItems() {
        // The request is sent only when at least one row is checked, so a delete tap with nothing
        // selected does nothing.
        boolean anyChecked = false;
        boolean[] checkedStates = adapter.getCheckedStates();
        for (boolean checked : checkedStates) {
            if (checked) {
                anyChecked = true;
                break;
            }
        }
        if (checkedStates != null && checkedStates.length > 0 && anyChecked) {
            RequestManager.getInstance().deleteRequest(new RequestConfig() {
                @Override
                public String getUrl() {
                    return UrlBuilder.buildUrl("shoppingcart");
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("userId", UserSession.getInstance().getToken());
                    // The id list travels as a header value built from the current flags, so it
                    // must be built before the rows are removed locally.
                    headers.put("shoppingCartIds", buildDeleteRequestBody());
                    return headers;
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
                            ToastUtil.showShort(ShoppingCartActivity.this,getString(R.string.delete_success));
                            // The local list changes only after the server reports success; both
                            // failure callbacks leave the cart and its selection unchanged.
                            deleteSelectedLocally();
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }

                        @Override
                        public void onNoConnection(VolleyError error) {

                        }
                    };
                }
            }, this);
        }
    }

    /**
     * Does not navigate when no rows are checked.
     */
    private void goToOrderConfirm() {
        ArrayList<OrderConfirmProduct> products = buildOrderProducts(cartDetails);
        if(products.size()>0){
            Intent intent = new Intent();
            intent.setClass(this, OrderConfirmActivity.class);
            // The confirmation screen gets the service flag and the built product list as the data
            // extra.
            intent.putExtra(Constants.ExtraKeys.isServiceProduct, true);
            intent.putExtra(Constants.ExtraKeys.data, products);
            startActivity(intent);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlemtn_button:
                // One button does two things: in edit mode it deletes the checked rows, otherwise
                // it goes to checkout.
                if (editMode) {
                    deleteCartItems();
                } else {
                    goToOrderConfirm();
                }
                break;
        }
    }

    @Override
    public void onAllSelected() {
        // 全选按钮移除事件监听
        selectAllCheckBox.setOnCheckedChangeListener(null);
        // The listener is detached around setChecked because setChecked fires it, and it would
        // call selectAll on the adapter again.
        selectAllCheckBox.setChecked(true);
        // 为全选按钮添加事件监听
        selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void onReset() {
        // Detached for the same reason: setChecked(false) would otherwise call deselectAll on the
        // adapter.
        selectAllCheckBox.setOnCheckedChangeListener(null);
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void onQuantityChanged() {
        // A quantity change alters the checked total, so the bar is recomputed in full.
        updateBottomBar();
    }

    @Override
    public void onSelectionChanged() {
        //更新结算按钮
        int count = computeSelectedTotal();
        // Only the label changes here; the total was already redrawn by computeSelectedTotal, and
        // in edit mode the count is left out.
        if (editMode) {
            settlementButton.setText(getString(R.string.delete));
        } else {
            settlementButton.setText(getString(R.string.to_settlement) + "(" + count + ")");
        }
    }
}
