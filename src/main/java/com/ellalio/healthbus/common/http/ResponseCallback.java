/*
 * Receives the outcome of a RequestManager call: parsed data, an error, or no connection.
 */
package com.ellalio.healthbus.common.http;

import com.android.volley.VolleyError;

/**
 * 网络请求回调监听器
 * <p/>
  */
public interface ResponseCallback {

    void onSuccess(String result);


    void onError(VolleyError error);


    void onNoConnection(VolleyError error);
}
