package com.ellalio.healthbus.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellalio.healthbus.activity.base.WebViewActivity;
import com.ellalio.healthbus.activity.order.ProductDetailActivity;
import com.ellalio.healthbus.activity.order.ProductListActivity;

import java.util.HashMap;

public class DeepLinkHelper {
    public static String schemeSeparator = "://";
    public static String querySeparator = "?";
    public static String keyValueSeparator = "=";
    public static String paramSeparator = "&";
    public static String appScheme = "healthbus";

    //host
    public static String productHost = "product";
    public static String productListHost = "productList";
    public static String webHost = "wm";

    public static class Route {
        String host;

        public Route() {
            params = new HashMap<String, String>();
        }

        HashMap<String, String> params;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public HashMap<String, String> getParams() {
            return params;
        }
    }


    public static void logUri(Uri data) {
        try {

            String domain = data.getAuthority();

            String scheme = data.getScheme();

            Logger.logDebug("domain:" + domain + "scheme:" + scheme);

        } catch (Exception e) {

            Logger.logError("Uri Parse Error");
        }
    }


    public static String substringBefore(String data, String separator) {
        int index = data.indexOf(separator);
        if (index < 0) {
            return data;
        }
        return data.substring(0, index);
    }

    public static String substringAfter(String data, String separator) {
        int index = data.indexOf(separator);
        if (index < 0) {
            return "";
        }
        return data.substring(index + separator.length(), data.length());
    }

    public static Route parse(String url) {

        //healthbus://wm?relativeUrl=...&title=...
        //healthbus://productList
        //healthbus://product?productId=...

        Route route = new Route();
        HashMap<String, String> params = route.getParams();

        if (url.contains(appScheme)) {
            String sub1 = substringAfter(url, schemeSeparator);
            Logger.logDebug("sub1:" + sub1);
            if (sub1 != null && sub1.length() > 0) {
                if (sub1.contains(querySeparator)) {
                    String host = substringBefore(sub1, querySeparator);
                    Logger.logDebug("host:" + host);
                    route.setHost(host);
                    //keyValues
                    String sub2 = substringAfter(sub1, querySeparator);
                    Logger.logDebug("sub2:" + sub2);
                    while (sub2 != null && sub2.length() > 0) {
                        String key = substringBefore(sub2, keyValueSeparator);
                        Logger.logDebug("key:" + key);
                        String keySub = substringAfter(sub2, keyValueSeparator);
                        Logger.logDebug("keySub:" + keySub);


                        if (keySub != null) {
                            String value = null;
                            if (keySub.contains(paramSeparator)) {
                                value = substringBefore(keySub, paramSeparator);
                                Logger.logDebug("value:" + value);
                                sub2 = substringAfter(keySub, paramSeparator);
                                Logger.logDebug("sub2:" + sub2);

                            } else {
                                value = keySub;
                                sub2 = null;
                                Logger.logDebug("value:" + value);
                            }


                            params.put(key, value);
                        }


                    }
                } else {
                    Logger.logDebug("host:" + sub1);
                    route.setHost(sub1);
                }
            }
        }
        return route;
    }

    public static void navigate(Context context, Route route) {
        String host = route.getHost();
        if (productHost.equals(host)) {
            String productId = route.getParams().get("productId");
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailActivity.class);
            intent.putExtra(Constants.ExtraKeys.productionId, productId);
            context.startActivity(intent);
        } else if (productListHost.equals(host)) {
            Intent intent = new Intent();
            intent.setClass(context, ProductListActivity.class);
            context.startActivity(intent);
        } else {
            HashMap<String, String> params = route.getParams();
            String title = params.get("title");
            String relativeUrl = params.get("relativeUrl");
            //web
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra(Constants.ExtraKeys.url, relativeUrl);
            intent.putExtra(Constants.ExtraKeys.stringContent, title);
            context.startActivity(intent);
        }
    }
}
