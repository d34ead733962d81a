/*
 * Builds a Volley StringRequest from a method code, the success and error listeners and a
 * RequestConfig, taking the URL and headers from the config and fixing the retry policy.
 */
package com.ellalio.healthbus.common.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

/**
 * GET/DELETE 请求构建: RequestConfig.getHeaders() 的参数作为 HTTP 请求头发送
 */
public class RequestBuilder {

    private int method;
    private Response.Listener<String> listener;
    private Response.ErrorListener errorListener;
    private RequestConfig requestConfig;

    public RequestBuilder(int method, Response.Listener<String> listener, Response.ErrorListener errorListener, RequestConfig requestConfig) {
        this.method = method;
        this.listener = listener;
        this.errorListener = errorListener;
        this.requestConfig = requestConfig;
    }

    public StringRequest build() {
        StringRequest request = new StringRequest(method, requestConfig.getUrl(), listener, errorListener);
        request.setHeaders(requestConfig.getHeaders());
        // Sets a 60-second first timeout, one retry and backoff multiplier 1.0. Volley adds
        // timeout × multiplier before retrying, so the retry waits 120 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        return request;
    }
}
