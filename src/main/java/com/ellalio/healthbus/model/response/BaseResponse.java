package com.ellalio.healthbus.model.response;

import com.google.gson.JsonElement;

/**
 * 类描述： 接口返回的外层数据 <br>
 * data is kept as Gson's JsonElement, so re-serialising it gives back the server's own text:
 * an id 42 stays 42 and does not become 42.0.
 */
public class BaseResponse {
    JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
