/*
 * Wraps a list of ShuttleBusRoute beans, held in a field named products, behind a getter and
 * setter; null until set.
 */
package com.ellalio.healthbus.model.response;

import com.ellalio.healthbus.model.bean.ShuttleBusRoute;

import java.util.ArrayList;

public class RoutesResponse {
    ArrayList<ShuttleBusRoute> products;

    public ArrayList<ShuttleBusRoute> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ShuttleBusRoute> products) {
        this.products = products;
    }
}
