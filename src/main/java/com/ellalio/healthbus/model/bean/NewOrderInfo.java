/*
 * A Parcelable record of an order awaiting payment: id, code and amount. It has a public empty
 * constructor and setters so it can be filled in before being passed on. writeToParcel and the
 * Parcel constructor handle two strings and then a double, in the same order.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述： 待支付的订单 <br>
 */
public class NewOrderInfo implements Parcelable {
    String orderId;
    String orderCode;
    /**
     * 支付金额
     */
    double amount;

    public NewOrderInfo() {
    }

    protected NewOrderInfo(Parcel in) {
        orderId = in.readString();
        orderCode = in.readString();
        // The reads must follow the write order: orderId, orderCode, then amount.
        amount = in.readDouble();
    }

    public static final Creator<NewOrderInfo> CREATOR = new Creator<NewOrderInfo>() {
        @Override
        public NewOrderInfo createFromParcel(Parcel in) {
            return new NewOrderInfo(in);
        }

        @Override
        public NewOrderInfo[] newArray(int size) {
            return new NewOrderInfo[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderCode);
        dest.writeDouble(amount);
    }
}
