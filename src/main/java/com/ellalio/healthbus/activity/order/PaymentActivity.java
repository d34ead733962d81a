/*
 * Shows the order code and amount received as a NewOrderInfo and pays the order through Alipay.
 * The pay button posts the order id to the server, whose reply carries order info handed to
 * AlipayHelper; the helper then runs the payment and reports back through onPaySuccess or
 * onPayFailure, as this activity is its callback. On success, and also on back or close, the
 * screen is replaced by a detail screen for the same order. Success additionally broadcasts
 * orderPaid so the order list reloads.
 */
package com.ellalio.healthbus.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.auth.AlipayHelper;
import com.ellalio.healthbus.common.auth.PayCallback;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.AlipayOrder;
import com.ellalio.healthbus.model.bean.NewOrderInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentActivity extends TitleBarActivity implements OnClickListener, PayCallback {

  TextView orderIdView;
  PriceView orderPriceView;
  CheckBox alipayCheckBox;
  CheckBox wechatCheckBox;
  Button payButton;
  
  /**
   * Read from the keyOrderInfo extra in initView; later methods use it without a null check, so
   * the launching intent must carry it.
   */
  NewOrderInfo orderInfo = null;
  /**
   * Created in initView with this activity as its callback, so payment results arrive in
   * onPaySuccess and onPayFailure.
   */
  AlipayHelper paymentHelper = null;
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_payment;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    this.setLeftIcon(R.mipmap.page_close);
    setTitle(getString(R.string.payment));
    orderInfo = this.getIntent().getParcelableExtra(Constants.ExtraKeys.keyOrderInfo);
    
    orderIdView = (TextView) findViewById(R.id.order_id);
    orderPriceView = (PriceView) findViewById(R.id.order_price);
    alipayCheckBox = (CheckBox) findViewById(R.id.alipay_checkbox);
    wechatCheckBox = (CheckBox) findViewById(R.id.wechat_checkbox);
    payButton = (Button) findViewById(R.id.pay_button);
    payButton.setOnClickListener(this);
    
    paymentHelper = new AlipayHelper(this);
    paymentHelper.setCallback(this);
    showOrderInfo();
  }
  
  private void showOrderInfo() {
    // Alipay is preselected and locked, the WeChat box is left alone, and payWithAlipay runs
    // whatever the boxes show.
    alipayCheckBox.setChecked(true);
    alipayCheckBox.setClickable(false);
    orderIdView.setText(orderInfo.getOrderCode());
    // The amount is shown with two decimals, e.g. 128 becomes "128.00" and 919.5 "919.50".
    String price = String.format("%.2f", orderInfo.getAmount());
    orderPriceView.setLineShow(false);
    orderPriceView.setTextColor(getResources().getColor(R.color.theme_color));
    orderPriceView.setPrice(price);
    orderPriceView.setTextSize(18);
  }
  
  /**
   * Sends the order id and the session token, under the key userId, as a JSON body to pay/ali. The
   * reply is parsed into an AlipayOrder whose order info starts the helper's payment; errors leave
   * the screen as it is, so pay can be tapped again.
   */
  private void payWithAlipay() {
    RequestConfig config = new RequestConfig() {
            
            @Override
            public String getUrl() {
              return UrlBuilder.buildUrl("pay/ali");
            }
            
            @Override
            public boolean shouldShowDialog() {
              return true;
            }
            
            @Override
            public JSONObject getParams() {
              Map<String, String> params = new HashMap<String, String>();
              params.put("orderId", orderInfo.getOrderId());
              params.put("userId", UserSession.getInstance().getToken());
              return new JSONObject(params);
            }
            
            @Override
            public ResponseCallback getListener() {
              return new ResponseCallback () {
                @Override
                public void onSuccess(String data) {
                  AlipayOrder alipayOrder = JsonUtil.fromJsonClass(data, AlipayOrder.class);
                  paymentHelper.setOrderInfo(alipayOrder.getOrderInfo());
                  paymentHelper.pay();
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
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pay_button:
        payWithAlipay();
        break;
      default:
        break;
    }
  }
  
  @Override
  protected void onLeftClick() {
    // Back and the close icon both open a detail screen for the same order and finish this one,
    // instead of simply returning.
    Intent intent = new Intent();
    intent.setClass(this, OrderDetailActivity.class);
    intent.putExtra(Constants.ExtraKeys.keyId, orderInfo.getOrderId());
    intent.putExtra(Constants.ExtraKeys.stringContent, orderInfo.getOrderCode());
    this.startActivity(intent);
    this.finish();
  }
  
  /**
   * Routed through onLeftClick so hardware back behaves exactly like the close icon.
   */
  @Override
  public void onBackPressed() {
    onLeftClick();
  }
  
  @Override
  public void onPaySuccess() {
    Intent intent = new Intent();
    intent.setClass(this, OrderDetailActivity.class);
    intent.putExtra(Constants.ExtraKeys.keyId, orderInfo.getOrderId());
    intent.putExtra(Constants.ExtraKeys.stringContent, orderInfo.getOrderCode());
    this.startActivity(intent);
    this.finish();
    // Sent after finish, which only schedules closing, so the broadcast still goes out;
    // OrderListActivity reloads on it, and any OrderDetailActivity whose receiver is registered
    // closes.
    this.sendBroadcast(new Intent(Constants.OrderEvent.orderPaid));
  }

  /**
   * A failed payment keeps the user on this screen with nothing changed.
   */
  @Override
  public void onPayFailure() {
    
  }
}
