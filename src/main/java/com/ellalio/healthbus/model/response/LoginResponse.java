/*
 * The user details a login returns: id, name, photo, signature and phone. Nothing in the class
 * sets them; callers only read them through getters.
 */
package com.ellalio.healthbus.model.response;

/**
 * 类描述： 登录返回的用户信息 <br>
 */
public class LoginResponse {
    /**
     * 用户ID，也作为token使用
     */
    String userId;
    String name;
    /**
     * 头像地址
     */
    String photo;
    String signature;
    String phone;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSignature() {
        return signature;
    }

    public String getPhone() {
        return phone;
    }
}
