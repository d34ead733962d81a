/*
 * Pairs one ShuttleBusRoute with a list of Product beans through plain getters and setters. Both
 * fields stay null until set, and each getter hands back the very object its setter stored.
 */
package com.ellalio.healthbus.model.response;

import com.ellalio.healthbus.model.bean.Product;
import com.ellalio.healthbus.model.bean.ShuttleBusRoute;

import java.util.ArrayList;

public class RouteProductsResponse {
    ShuttleBusRoute route;
    ArrayList<Product> productServiceList;

    public ArrayList<Product> getProductServiceList() {
        return productServiceList;
    }

    public void setProductServiceList(ArrayList<Product> productServiceList) {
        this.productServiceList = productServiceList;
    }

    public ShuttleBusRoute getRoute() {
        return route;
    }

    public void setRoute(ShuttleBusRoute route) {
        this.route = route;
    }
}
