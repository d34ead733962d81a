/*
 * Holds the signed-in user's profile and token in one lazily created instance. clear nulls every
 * field, but getToken still returns the stored user id until that preference is removed. That is
 * why AppUtil.logout removes the preference as well.
 */
package com.ellalio.healthbus.common.util;

public class UserSession {
    static UserSession instance = null;
    /**
     * phone and phoneNumber are separate fields with separate setters, so setting one does not
     * update the other.
     */
    String userName;
    String phone;
    String avatarUrl;
    String signature;
    String phoneNumber;

    /**
     * Set only through setToken; a null or empty value makes getToken read the preference instead.
     */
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void clear() {
        this.token = null;
        this.userName = null;
        this.phone = null;
        this.avatarUrl = null;
        this.signature = null;
        this.phoneNumber = null;
    }
}
