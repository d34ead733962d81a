/*
 * Lists the user's orders and opens OrderDetailActivity for a tapped one. loadOrders fetches the
 * whole list for the stored user id and replaces orders, which the adapter reads, falling back to
 * a no-data view when nothing can be shown. It runs on start, on pull-down, and when an orderPaid
 * or orderCancel broadcast arrives from the payment or detail screen. The receiver is registered
 * in initView and unregistered in onDestroy.
 */
package com.ellalio.healthbus.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.OrderListAdapter;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.widgets.NoDataView;
import com.ellalio.healthbus.model.bean.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderListActivity extends TitleBarActivity {

  PullToRefreshListView orderListView;
  NoDataView noDataView;
  OrderListAdapter orderAdapter = null;
  /**
   * Backing list of orderAdapter; only the success callback of loadOrders changes it, and the
   * click handler indexes into it.
   */
  ArrayList<Order> orders = new ArrayList<Order>();
  /**
   * Index into orders of the last tapped row, -1 before any tap.
   */
  int selectedPosition = -1;
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_list;
  }
  
  @Override
  protected void initView(Bundle savedInstanceState) {
    setTitle(getString(R.string.order_list));
    orderListView = (PullToRefreshListView) findViewById(R.id.order_listview);
    noDataView = (NoDataView) findViewById(R.id.no_data_view);
    ListView listView = orderListView.getRefreshableView();
    listView.setDivider(null);
    
    orderAdapter = new OrderListAdapter(this, orders);
    orderListView.setAdapter(orderAdapter);
    orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position runs one ahead of the orders index, so a tap at position 3 opens
        // orders.get(2).
        selectedPosition = position - 1;
        Order order = orders.get(position - 1);
        Intent intent = new Intent();
        intent.setClass(OrderListActivity.this, OrderDetailActivity.class);
        intent.putExtra(Constants.ExtraKeys.keyId, order.getOrderInfo().getOrderId());
        // The detail screen reads keyId as the order id for its requests and stringContent as the
        // code to display.
        intent.putExtra(Constants.ExtraKeys.stringContent, order.getOrderInfo().getOrderCode());
        OrderListActivity.this.startActivity(intent);
      }
    });
    orderListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        // Pull-down passes false, so the request dialog is shown; pull-up does nothing.
        loadOrders(false);
      }
      
      @Override
      public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
      }
    });
    loadOrders (false);
    registerOrderReceiver();
  }
  
  private void registerOrderReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Constants.OrderEvent.orderCancel);
    filter.addAction(Constants.OrderEvent.orderPaid);
    registerReceiver(orderChangeReceiver, filter);
  }
  
  /**
   * Broadcast-driven reloads pass true and so run without the dialog.
   */
  private BroadcastReceiver orderChangeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(Constants.OrderEvent.orderPaid) ||
          intent.getAction().equals(Constants.OrderEvent.orderCancel)) {
        loadOrders(true);
      }
    }
  };
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (orderChangeReceiver != null) {
      this.unregisterReceiver(orderChangeReceiver);
    }
  }
  
  /**
   * isRefresh only decides the dialog: false shows it, true loads silently. Every outcome calls
   * onRefreshComplete so a pull-down spinner always stops.
   */
  private void loadOrders(final boolean isRefresh) {
    RequestConfig config = new RequestConfig() {
      @Override
      public String getUrl() {
        return UrlBuilder.buildUrl("orders");
      }
      
      @Override
      public Map<String, String> getHeaders() {
        String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        return params;
      }
      
      @Override
      public boolean shouldShowDialog() {
        return !isRefresh;
      }
      
      @Override
      public ResponseCallback getListener() {
        return new ResponseCallback() {
          @SuppressWarnings("unchecked")
          @Override
          public void onSuccess(String data) {
            ArrayList<Order> tempOrders = (ArrayList<Order>) JsonUtil.fromJsonType(data, new com.google.gson.reflect.TypeToken<ArrayList<Order>>(){}.getType());
            // Each answer replaces the list; a null or empty one leaves it empty under the no-data
            // view.
            orders.clear();
            if (tempOrders != null && tempOrders.size() > 0) {
              orders.addAll(tempOrders);
              noDataView.setVisibility(View.GONE);
            } else {
              noDataView.setVisibility(View.VISIBLE);
              noDataView.showNoOrder();
            }
            orderAdapter.notifyDataSetChanged();
            orderListView.onRefreshComplete();
          }
          @Override
          public void onError(VolleyError error) {
            orderListView.onRefreshComplete();
            // On failure the rows already shown stay; the empty state appears only when nothing is
            // listed, with a separate message for no connection.
            if (orders.size() <= 0) {
              noDataView.setVisibility(View.VISIBLE);
              noDataView.showNoOrder();
            }
          }
          @Override
          public void onNoConnection(VolleyError error) {
            orderListView.onRefreshComplete();
            if (orders.size() <= 0) {
              noDataView.setVisibility(View.VISIBLE);
              noDataView.showNoConnection();
            }
          }
        };
      }
    };
    RequestManager.getInstance().getRequest(config, this);
  }
}
