/*
 * Shows one order's status, products, contact and invoice data and totals, and lets the user
 * cancel it or go on to payment. initView reads the order id and code from the launching intent,
 * wraps the product list with an inflated header and footer, and starts the detail request. That
 * request's success callback fills products and orderDetail and then calls showOrderDetail, which
 * relies on orderDetail being set. Cancelling posts to the server, closes the screen and
 * broadcasts orderCancel. An orderPaid broadcast, sent by PaymentActivity after a successful
 * payment, closes this screen; the receiver lives from initView until onDestroy.
 */
package com.ellalio.healthbus.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.OrderDetailProductAdapter;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.NewOrderInfo;
import com.ellalio.healthbus.model.bean.OrderDetail;
import com.ellalio.healthbus.model.bean.OrderDetailProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailActivity extends TitleBarActivity implements OnClickListener {

  // order list
  PullToRefreshListView productListView; 
  /**
   * Inner ListView of productListView; the header, footer and adapter are attached to it rather
   * than to the pull-to-refresh wrapper.
   */
  ListView listView;
  /**
   * Holds the pay and cancel buttons; showOrderDetail hides it for paid or cancelled orders and
   * shows it otherwise.
   */
  LinearLayout buttonLayout;
  
  // order header
  View headerView;
  TextView orderStatusView;
  TextView orderIdView;
  
  // order footer
  View footerView;
  RelativeLayout servicePriceLayout;
  TextView contactNameView;
  TextView phoneNumberView;
  
  TextView invoiceInfoView;
  TextView invoiceTitleView;
  TextView invoiceContentView;
  PriceView totalProductPriceView;
  PriceView totalServicePriceView;
  PriceView orderPriceView;
  // order buttons
  Button gotoPayButton;
  Button cancelOrderButton;
  
  /**
   * Both come from intent extras; orderId keys the detail and cancel requests, the adapter and the
   * payment info, while orderCode is only shown in the header.
   */
  String orderId;
  String orderCode;
  
  /**
   * Shares the products list, so the detail callback refreshes rows by refilling that list and
   * notifying the adapter.
   */
  OrderDetailProductAdapter adapter = null;
  ArrayList<OrderDetailProduct> products = new ArrayList<OrderDetailProduct>();
  /**
   * Null until the first detail request succeeds; showOrderDetail and the pay button both read it.
   */
  OrderDetail orderDetail = null;
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_detail;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    setTitle(getString(R.string.order_detail));
    orderId = this.getIntent().getStringExtra(Constants.ExtraKeys.keyId);
    orderCode = this.getIntent().getStringExtra(Constants.ExtraKeys.stringContent);
    
    productListView = (PullToRefreshListView) findViewById(R.id.product_listview);
    listView = productListView.getRefreshableView();
    // buttons
    gotoPayButton = (Button) findViewById(R.id.goto_pay);
    cancelOrderButton = (Button) findViewById(R.id.cancel_order);
    orderPriceView = (PriceView) findViewById(R.id.order_price);
    buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
    
    // headers
    headerView = getLayoutInflater().inflate(R.layout.moudle_order_detail_header, null);
    footerView = getLayoutInflater().inflate(R.layout.moudle_order_detail_footer, null);
    
    orderStatusView = (TextView) headerView.findViewById(R.id.order_status);
    orderIdView = (TextView) headerView.findViewById(R.id.order_id);
    
    
    contactNameView =  (TextView) footerView.findViewById(R.id.contact_name);
    phoneNumberView= (TextView) footerView.findViewById(R.id.phone_number);
    invoiceInfoView = (TextView) footerView.findViewById(R.id.invoice_info_value);
    invoiceTitleView = (TextView) footerView.findViewById(R.id.invoice_title);
    invoiceContentView = (TextView) footerView.findViewById(R.id.invoice_content);
    totalProductPriceView = (PriceView) footerView.findViewById(R.id.total_product_price);
    totalServicePriceView = (PriceView) footerView.findViewById(R.id.total_service_price);
    
    servicePriceLayout = (RelativeLayout) footerView.findViewById(R.id.service_price_layout);
    // add headers and footers
    productListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
    // Header and footer are added before setAdapter, the order that older ListView versions
    // require for addHeaderView.
    listView.addHeaderView(headerView);
    listView.addFooterView(footerView);
    
    // Adapters
    adapter = new OrderDetailProductAdapter(this, products, orderId);
    listView.setAdapter(adapter);
    
    // set listeners
    gotoPayButton.setOnClickListener(this);
    cancelOrderButton.setOnClickListener(this);
    // load data
    orderIdView.setText(this.getString(R.string.order_id_colon) + orderCode);
    loadOrderDetail();
    
    registerOrderReceiver();
  }
  
  private void registerOrderReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Constants.OrderEvent.orderCancel);
    filter.addAction(Constants.OrderEvent.orderPaid);
    registerReceiver(orderReceiver, filter);
  }
  
  /**
   * Only orderPaid closes this screen; an orderCancel broadcast also reaches onReceive and passes
   * through without effect. PaymentActivity sends orderPaid after paying, so a detail screen left
   * behind the payment screen closes.
   */
  private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
   @Override
   public void onReceive(Context context, Intent intent) {
     if (intent.getAction().equals(Constants.OrderEvent.orderPaid)) {
       OrderDetailActivity.this.finish();
     }
   }
 };
 
 @Override
 protected void onDestroy() {
   super.onDestroy();
   // Pairs with registerReceiver in initView so the receiver does not outlive the activity.
   if (orderReceiver != null) {
     this.unregisterReceiver(orderReceiver);
   }
 }
  
  /**
   * Must run after orderDetail is set; it is called only from the detail request's success
   * callback. Paid or cancelled orders lose the action buttons, and the service price row is
   * hidden when the order has no service total.
   */
  private void showOrderDetail() {
    if(orderDetail.alreadPaid() || orderDetail.alreadCanceled()) {
      buttonLayout.setVisibility(View.GONE);
    } else {
      buttonLayout.setVisibility(View.VISIBLE);
    }
    
    orderStatusView.setText(orderDetail.getOrderMsg());
    this.contactNameView.setText(orderDetail.getContactName());
    this.phoneNumberView.setText(orderDetail.getContactPhone());
    this.invoiceInfoView.setText(orderDetail.getBillTicketMsg());
    this.invoiceTitleView.setText(orderDetail.getBillTicketTitle());
    this.invoiceContentView.setText(orderDetail.getBillTicketDetailMsg());
    
    // Each PriceView gets the same styling, no strike line, size 16 and the theme colour; only the
    // price value differs.
    totalProductPriceView.setLineShow(false);
    totalProductPriceView.setPrice(orderDetail.getTotalPhysical());
    totalProductPriceView.setTextSize(16);
    totalProductPriceView.setTextColor(getResources().getColor(R.color.theme_color));
    
    if (orderDetail.getTotalService() != null) {
      totalServicePriceView.setLineShow(false);
      totalServicePriceView.setPrice(orderDetail.getTotalService());
      totalServicePriceView.setTextSize(16);
      totalServicePriceView.setTextColor(getResources().getColor(R.color.theme_color));
    } else {
      servicePriceLayout.setVisibility(View.GONE);
    }
    
    orderPriceView.setLineShow(false);
    orderPriceView.setPrice(orderDetail.getTotalInfo());
    orderPriceView.setTextSize(16);
    orderPriceView.setTextColor(getResources().getColor(R.color.theme_color));
  }
  
  
  /**
   * Fetches the order using the user id from preferences (an empty string when none is stored) and
   * the order id, both supplied through getHeaders rather than a body. On success the product rows
   * are replaced, the adapter is made read-only for cancelled orders and the screen is redrawn;
   * errors leave the screen unchanged.
   */
  private void loadOrderDetail() {
    RequestConfig config = new RequestConfig() {
      @Override
      public String getUrl() {
        return UrlBuilder.buildUrl("order");
      }
      
      @Override
      public Map<String, String> getHeaders() {
        String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("orderId", orderId);
        return params;
      }
      
      @Override
      public boolean shouldShowDialog() {
        return true;
      }
      
      @Override
      public ResponseCallback getListener() {
        return new ResponseCallback() {
          @Override
          public void onSuccess(String data) {
            orderDetail = JsonUtil.fromJsonClass(data, OrderDetail.class);
            // Clearing first makes a reload replace the rows instead of appending a second copy.
            products.clear();
            products.addAll(orderDetail.getProducts());
            adapter.setReadOnly(orderDetail.alreadCanceled());
            adapter.notifyDataSetChanged();
            showOrderDetail();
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
    RequestManager.getInstance().getRequest(config, this);
  }
  
  /**
   * Posts the order id and the session token, stored under the key userId, as a JSON body. On
   * success it shows a toast, closes the screen and broadcasts orderCancel, on which
   * OrderListActivity reloads; failures do nothing.
   */
  private void cancelOrder() {
    RequestConfig config = new RequestConfig() {
      @Override
      public String getUrl() {
        return UrlBuilder.buildUrl("order/cancelOrder");
      }
      
      @Override
      public boolean shouldShowDialog() {
        return true;
      }
      
      @Override
      public JSONObject getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserSession.getInstance().getToken());
        params.put("orderId", orderId);
        return new JSONObject(params);
      }
      
      @Override
      public ResponseCallback getListener() {
        return new ResponseCallback() {
          @Override
          public void onSuccess(String data) {
            ToastUtil.showShort(OrderDetailActivity.this, getString(R.string.delete_success));
            // finish only schedules closing, so the broadcast below is still sent from this
            // instance.
            OrderDetailActivity.this.finish();
            // 告诉订单列表更新
            Intent intent = new Intent(Constants.OrderEvent.orderCancel);
            OrderDetailActivity.this.sendBroadcast(intent);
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
    RequestManager.getInstance().postJson(config, this);
  }
  
  /**
   * Reload path for a returning child activity; it simply repeats the detail request.
   */
  private void reloadOrderDetail() {
    loadOrderDetail();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads only for request code 1 with RESULT_OK; every other result is ignored.
    if (resultCode == RESULT_OK && requestCode == 1) {
      reloadOrderDetail();
    }
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel_order:
        cancelOrder();
        break;
      case R.id.goto_pay:
        // Reads orderDetail, so it does nothing until the detail request has succeeded. The amount
        // comes from getTotalInfo(), the same value shown in orderPriceView.
        if (orderDetail == null)
          break;
        NewOrderInfo info = new NewOrderInfo();
        info.setOrderId(orderId);
        info.setOrderCode(orderDetail.getOrderCode());
        // getTotalInfo must parse as a decimal, e.g. "128.5" gives 128.5; a non-numeric string
        // makes parseDouble throw NumberFormatException.
        info.setAmount(Double.parseDouble(orderDetail.getTotalInfo()));
        Intent intent = new Intent();
        // PaymentActivity reads the info back with getParcelableExtra under keyOrderInfo, so
        // NewOrderInfo travels as a Parcelable.
        intent.setClass(this, PaymentActivity.class);
        intent.putExtra(Constants.ExtraKeys.keyOrderInfo, info);
        this.startActivity(intent);
        break;
      default:
        break;
    }
  }
  
}
