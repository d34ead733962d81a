package com.ellalio.healthbus.common.http;

import com.a.a.a.e;
import com.a.a.a.h;
import com.a.a.i;
import com.a.a.k;
import com.a.a.n;
import com.ellalio.healthbus.common.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json格式数据请求封装
 */
public class JsonCookieRequest extends h {
    public String cookie;

    public JsonCookieRequest(int method, String url, JSONObject jsonRequest, n.b_2<JSONObject> listener, n.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected n<JSONObject> a(i response) {
        try {
            String jsonString =
                    new String(response.b,
                            e.a(response.c,"utf-8"));
            String headerStr=response.c.toString();
            JSONObject jsonObject=new JSONObject(jsonString);

            Pattern pattern = Pattern.compile("Set-Cookie.*?;");
            Matcher m = pattern.matcher(headerStr);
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

            return n.a(jsonObject,
                    e.a(response));
        } catch (UnsupportedEncodingException e) {
            return n.a(new k(e));
        } catch (JSONException e) {
            return n.a(new k(e));
        }
    }
}
