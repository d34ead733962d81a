/*
 * One price filter option, an id with its shown value; this class offers getters but never sets
 * either field.
 */
package com.ellalio.healthbus.model.bean;

/**
 * 类描述： 价格筛选条件 <br>
 */
public class PriceFilter {
    int priceId;
    String priceValue;

    public int getPriceId() {
        return priceId;
    }

    public String getPriceValue() {
        return priceValue;
    }
}
