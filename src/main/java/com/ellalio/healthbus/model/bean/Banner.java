/*
 * Holds a banner's image URL and its link URL, exposed only through getters.
 */
package com.ellalio.healthbus.model.bean;

/**
 * 类描述： 首页广告 <br>
 */
public class Banner {
    String imageUrl;
    /**
     * 点击跳转的链接，由DeepLinkHelper解析
     */
    String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
