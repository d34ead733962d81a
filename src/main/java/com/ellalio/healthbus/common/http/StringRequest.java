/*
 * Volley string request whose headers can be replaced per request and whose body is decoded with
 * the charset from the response headers, defaulting to UTF-8 rather than Volley's ISO-8859-1
 * fallback.
 */
package com.ellalio.healthbus.common.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    private Map<String, String> headers = null;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * 请求头; null 时使用默认请求头
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A map set through setHeaders replaces Volley's default headers entirely rather than
        // merging with them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes a ParseError delivered to the error listener.
            return Response.error(new ParseError(e));
        }
    }
}
