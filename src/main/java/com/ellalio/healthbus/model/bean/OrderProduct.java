package com.ellalio.healthbus.model.bean;

import android.os.Parcel;

/**
 * 类描述： 订单列表中的商品 <br>
 * An order-list line carries the same fields as OrderDetailProduct, so it reuses that class.
 */
public class OrderProduct extends OrderDetailProduct {
    protected OrderProduct(Parcel in) {
        super(in);
    }
}
