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

    /**
     * Holds one parsed link. host stays null when none was found; params is never null because the
     * constructor creates it.
     */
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


    /**
     * Only logs the authority and scheme; any exception, such as one from a null Uri, is caught
     * and logged as a parse error.
     */
    public static void logUri(Uri data) {
        try {

            String domain = data.getAuthority();

            String scheme = data.getScheme();

            Logger.logDebug("domain:" + domain + "scheme:" + scheme);

        } catch (Exception e) {

            Logger.logError("Uri Parse Error");
        }
    }


    /**
     * Splits at the first occurrence and returns the whole input when the separator is absent;
     * ("a=b=c", "=") gives "a".
     */
    public static String substringBefore(String data, String separator) {
        int index = data.indexOf(separator);
        if (index < 0) {
            return data;
        }
        return data.substring(0, index);
    }

    /**
     * Returns an empty string when the separator is absent, and that empty result is what ends the
     * parse loop; ("a=b=c", "=") gives "b=c".
     */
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

        // contains matches the scheme word anywhere in the string. Without "://", hostAndQuery is
        // empty and the route comes back with a null host.
        if (url.contains(appScheme)) {
            String hostAndQuery = substringAfter(url, schemeSeparator);
            Logger.logDebug("hostAndQuery:" + hostAndQuery);
            if (hostAndQuery != null && hostAndQuery.length() > 0) {
                if (hostAndQuery.contains(querySeparator)) {
                    String host = substringBefore(hostAndQuery, querySeparator);
                    Logger.logDebug("host:" + host);
                    route.setHost(host);
                    //keyValues
                    String query = substringAfter(hostAndQuery, querySeparator);
                    Logger.logDebug("query:" + query);
                    // Example: "productId=42&x=1" yields key "productId", valueAndRest "42&x=1",
                    // value "42" and query "x=1". The next pass stores x=1 and sets query to null,
                    // which ends the loop.
                    while (query != null && query.length() > 0) {
                        // A segment with no "=" becomes part of the next key, so "a&b=1" stores
                        // key "a&b" with value "1". A trailing "k" on its own stores key "k" with
                        // an empty value.
                        String key = substringBefore(query, keyValueSeparator);
                        Logger.logDebug("key:" + key);
                        String valueAndRest = substringAfter(query, keyValueSeparator);
                        Logger.logDebug("valueAndRest:" + valueAndRest);


                        if (valueAndRest != null) {
                            String value = null;
                            if (valueAndRest.contains(paramSeparator)) {
                                value = substringBefore(valueAndRest, paramSeparator);
                                Logger.logDebug("value:" + value);
                                query = substringAfter(valueAndRest, paramSeparator);
                                Logger.logDebug("query:" + query);

                            } else {
                                value = valueAndRest;
                                query = null;
                                Logger.logDebug("value:" + value);
                            }


                            // A repeated key overwrites the earlier value.
                            params.put(key, value);
                        }


                    }
                } else {
                    Logger.logDebug("host:" + hostAndQuery);
                    route.setHost(hostAndQuery);
                }
            }
        }
        return route;
    }

    /**
     * Missing parameters reach the target screen as null extras, and a null or unknown host falls
     * through to the web view branch.
     */
    public static void navigate(Context context, Route route) {
        String host = route.getHost();
        if (productHost.equals(host)) {
            String productId = route.getParams().get("productId");
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailActivity.class);
            // The link parameter named productId travels under the productionId extra key.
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
