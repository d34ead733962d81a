/*
 * Runs an Alipay payment for a pre-built order string and reports the outcome. pay() calls
 * PayTask.payV2 on a new background thread. The result map is then posted to a Handler on the
 * thread that constructed this helper, where the status is checked, a toast is shown and the
 * optional PayCallback is notified. setOrderInfo and setCallback must be called before pay(): the
 * worker reads orderInfo when it runs, and the handler reads callback when the result arrives.
 */
package com.ellalio.healthbus.common.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.ToastUtil;

import java.util.Map;

/**
 * Alipay api wrapper
 */
public class AlipayHelper {

    Context context;
    String orderInfo;

    PayCallback callback = null;

    public AlipayHelper(Context ctx) {
        this.context = ctx;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void pay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The context must be an Activity; any other Context throws ClassCastException on
                // the worker thread.
                PayTask alipay = new PayTask((Activity) context);
                // payV2 blocks until the user finishes in the Alipay UI, which is why this runs
                // off the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Logger.logInfo(result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created in the field initializer with the no-argument constructor, so it binds to the looper
     * of the thread that constructs AlipayHelper; that thread must have a looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // Only the exact status "9000" counts as success; any other value, including
                    // null, takes the failure branch.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShort(context, "支付成功");
                        if (callback != null) {
                            callback.onPaySuccess();
                        }
                    } else {
                        ToastUtil.showShort(context, "支付失败");
                        if (callback != null) {
                            callback.onPayFailure();
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
}
