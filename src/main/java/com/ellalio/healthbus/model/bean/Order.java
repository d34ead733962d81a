/*
 * Pairs an order's header info with its product list. Both are exposed only through getters and
 * stay null unless same-package code or reflection sets them.
 */
package com.ellalio.healthbus.model.bean;

import java.util.ArrayList;

/**
 * 类描述： 订单列表中的订单 <br>
 */
public class Order {
    /**
     * 订单信息
     */
    OrderInfo orderInfo;
    /**
     * 订单中的商品
     */
    ArrayList<OrderProduct> products;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public ArrayList<OrderProduct> getProducts() {
        return products;
    }
}
