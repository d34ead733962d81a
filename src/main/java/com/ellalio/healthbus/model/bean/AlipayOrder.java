/*
 * Holds the single order info string returned for a payment, read and written through one getter
 * and setter.
 */
package com.ellalio.healthbus.model.bean;

/**
 * 类描述： 支付宝支付返回 <br>
 */
public class AlipayOrder {
    String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
