/*
 * The home page payload: a product list, a configuration object and a banner list, offered through
 * getters only.
 */
package com.ellalio.healthbus.model.response;

import com.ellalio.healthbus.model.bean.Banner;
import com.ellalio.healthbus.model.bean.Config;
import com.ellalio.healthbus.model.bean.Product;

import java.util.ArrayList;

/**
 * 类描述： 首页数据 <br>
 */
public class HomePageResponse {
    /**
     * Each getter returns the held object itself, so a caller that changes a returned list changes
     * this response.
     */
    ArrayList<Product> products;
    Config config;
    ArrayList<Banner> banners;

    public ArrayList<Product> getProducts() {
        return products;
    }

    public Config getConfig() {
        return config;
    }

    public ArrayList<Banner> getBanners() {
        return banners;
    }
}
