/*
 * A product list payload; its getter returns the held list itself, not a copy.
 */
package com.ellalio.healthbus.model.response;

import com.ellalio.healthbus.model.bean.Product;

import java.util.ArrayList;

/**
 * 类描述： 产品列表数据 <br>
 */
public class ProductsResponse {
    ArrayList<Product> products;

    public ArrayList<Product> getProducts() {
        return products;
    }
}
