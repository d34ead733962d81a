/*
 * A Serializable, mutable holder for one product on the order confirmation screen: product,
 * institution, quantity, optional shuttle service, booking details and the people being examined.
 * Every field has a getter and setter except examinationPeople, which is returned only by
 * reference, so callers change the list held here. To serialize, every field's type must be
 * serializable too.
 */
package com.ellalio.healthbus.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述： 确认订单页的商品 <br>
 */
public class OrderConfirmProduct implements Serializable {
    String productId;
    String productTitle;
    /**
     * Prices are kept as strings, so any arithmetic on them needs parsing by the caller.
     */
    String productPrice;
    String productImgae;
    String institutionId;
    String institutionName;
    /**
     * 数量
     */
    int quantity;
    /**
     * 是否带班车服务
     */
    boolean serviceProduct;
    String serviceId;
    /**
     * 班车服务费
     */
    String servicePrice;
    /**
     * 班次名称
     */
    String serviceRoute;
    /**
     * 预约信息
     */
    BookingInfo bookingInfo;
    /**
     * 体检人，调用方直接遍历和修改，所以初始为空列表
     */
    ArrayList<People> examinationPeople = new ArrayList<People>();

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductImgae() {
        return productImgae;
    }

    public void setProductImgae(String productImgae) {
        this.productImgae = productImgae;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * No range check: any int, including zero or a negative value, is stored as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isServiceProduct() {
        return serviceProduct;
    }

    public void setServiceProduct(boolean serviceProduct) {
        this.serviceProduct = serviceProduct;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getServiceRoute() {
        return serviceRoute;
    }

    public void setServiceRoute(String serviceRoute) {
        this.serviceRoute = serviceRoute;
    }

    public BookingInfo getBookingInfo() {
        return bookingInfo;
    }

    public void setBookingInfo(BookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    /**
     * Returns the live list, not a copy, so edits through it change this object.
     */
    public ArrayList<People> getExaminationPeople() {
        return examinationPeople;
    }
}
