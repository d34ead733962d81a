/*
 * The model and ext strings a send-code answer carries, read through getters.
 */
package com.ellalio.healthbus.model.response;

/**
 * 类描述： 发送验证码返回数据 <br>
 */
public class SendCodeResponse {
    String model;
    String ext;

    public String getModel() {
        return model;
    }

    public String getExt() {
        return ext;
    }
}
