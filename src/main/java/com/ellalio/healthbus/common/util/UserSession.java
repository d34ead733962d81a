package com.ellalio.healthbus.common.util;

public class UserSession {
    static UserSession instance = null;
    String userName;
    String phone;
    String realName;
    String avatarUrl;
    String email;

    private String token;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }

        return instance;
    }

    // falls back to the stored user id when no token is held in memory
    public String getToken() {
        if (AppUtil.isNotEmpty(token)) {
            return token;
        } else {
            return PrefsUtil.getString(Constants.PrefKeys.userId, "");
        }

    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void clear() {
        this.token = null;
        this.userName = null;
        this.phone = null;
        this.realName = null;
        this.avatarUrl = null;
        this.email = null;
    }
}
