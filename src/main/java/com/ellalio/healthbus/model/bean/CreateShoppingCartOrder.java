/*
 * Parameters for submitting a shopping-cart order: the ordering user, contact name and phone, an
 * address id, optional Invoice details, a total string and a list of cart entries. Each
 * InnerCartProductInfo bundles one product with its booking and the people to be checked, reusing
 * the nested types imported from CreateOrder. The class is plain mutable state with no validation,
 * so callers must fill every field the receiver expects before submitting.
 */
package com.ellalio.healthbus.model.bean;

import com.ellalio.healthbus.model.bean.CreateOrder.InnerBookingInfo;
import com.ellalio.healthbus.model.bean.CreateOrder.InnerPerson;
import com.ellalio.healthbus.model.bean.CreateOrder.InnerProductInfo;

import java.util.ArrayList;

/**
 * 类描述： 购物车提交订单参数 <br>
 */
public class CreateShoppingCartOrder {
    String userId;
    /**
     * One entry per cart line; the list reference is stored as given, so later edits by the caller
     * show up here.
     */
    ArrayList<InnerCartProductInfo> products;
    String contactName;
    String contactPhone;
    String addressId;
    Invoice billInfo;
    /**
     * Total kept as a string exactly as the caller sets it; nothing here sums the products.
     */
    String totalInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<InnerCartProductInfo> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<InnerCartProductInfo> products) {
        this.products = products;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public Invoice getBillInfo() {
        return billInfo;
    }

    public void setBillInfo(Invoice billInfo) {
        this.billInfo = billInfo;
    }

    public String getTotalInfo() {
        return totalInfo;
    }

    public void setTotalInfo(String totalInfo) {
        this.totalInfo = totalInfo;
    }

    public static class InnerCartProductInfo {
        InnerProductInfo productInfo;
        InnerBookingInfo bookingInfo;
        /**
         * Several persons can share one product entry, each an InnerPerson from CreateOrder.
         */
        ArrayList<InnerPerson> checkPersons;

        public InnerProductInfo getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(InnerProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        public InnerBookingInfo getBookingInfo() {
            return bookingInfo;
        }

        public void setBookingInfo(InnerBookingInfo bookingInfo) {
            this.bookingInfo = bookingInfo;
        }

        public ArrayList<InnerPerson> getCheckPersons() {
            return checkPersons;
        }

        public void setCheckPersons(ArrayList<InnerPerson> checkPersons) {
            this.checkPersons = checkPersons;
        }
    }
}
