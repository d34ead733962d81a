/*
 * Volley JSON request that also lifts the first cookie from the response headers into the parsed
 * body. The body is decoded with the charset named in the headers, falling back to UTF-8, and
 * parsed as a JSONObject. When a Set-Cookie header is found, the body gets a "Cookie" entry, and
 * the same value is kept in the public cookie field.
 */
package com.ellalio.healthbus.common.http;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.ellalio.healthbus.common.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json格式数据请求封装
 */
public class JsonCookieRequest extends JsonObjectRequest {
    public String cookie;

    public JsonCookieRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers,"utf-8"));
            String headerStr=response.headers.toString();
            JSONObject jsonObject=new JSONObject(jsonString);

            // Searches the headers map's string form, where entries look like Set-Cookie=value;
            // the lazy match stops at the first ';', so only the first name=value pair of the
            // first cookie is taken.
            Pattern pattern = Pattern.compile("Set-Cookie.*?;");
            Matcher m = pattern.matcher(headerStr);
            // For header text containing Set-Cookie=sid=abc; path=/ the match is
            // Set-Cookie=sid=abc; and the stored cookie becomes sid=abc.
            if(m.find())
            {
                cookie =m.group();
                Logger.logDebug("cookie from server received");
                if (cookie != null)
                {
                    // strip the "Set-Cookie" prefix with its separator and the trailing ';'
                    cookie = cookie.substring(11, cookie.length()-1);
                    jsonObject.put("Cookie", cookie);
                }
            }

            return Response.success(jsonObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Either failure becomes a ParseError, which Volley delivers to the error listener
            // instead of the success listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
