package com.ellalio.healthbus.common.http;

import com.a.a.a.k;
import com.a.a.n;

public class StringRequest extends k {

    public StringRequest(int method, String url, n.b_2<String> listener, n.a_2 errorListener) {
        super(method, url, listener, errorListener);
    }


}
