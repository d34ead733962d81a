package com.ellalio.healthbus.common.http;

import com.a.a.t;

/**
 * 网络请求回调监听器
 * <p/>
  */
public interface ResponseCallback {

    void onSuccess(String result);


    void onError(t error);


    void onNoConnection(t error);
}
