/*
 * Describes one request for RequestManager; callers subclass it and override only what they need,
 * and the default null URL makes RequestManager drop the request.
 */
package com.ellalio.healthbus.common.http;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求封装类
 * <p/>
 */
public class RequestConfig {


    public String getUrl() {
        return null;
    }


    public JSONObject getParams() {
        return null;
    }


    public Map<String, String> getHeaders() {
        return null;
    }


    public ResponseCallback getListener() {
        return null;
    }

    public boolean shouldShowDialog() {
        return false;
    }
}
