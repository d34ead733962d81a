/*
 * Holds one order's details: totals, status and payment codes with their messages, contact,
 * booking date, invoice texts and the list of ordered products. Statuses are stored as strings and
 * interpreted only by alreadCanceled and alreadPaid. Both compare against fixed codes and treat a
 * missing status as false, so a detail with null fields can still be queried without an exception.
 */
package com.ellalio.healthbus.model.bean;

import java.util.ArrayList;

/**
 * 类描述： 订单详情 <br>
 */
public class OrderDetail {
    /**
     * Totals are kept as preformatted strings; no arithmetic is done on them here.
     */
    String totalInfo;
    String totalPhysical;
    String totalService;
    /**
     * Order status code as a string; "0" means canceled, as alreadCanceled checks.
     */
    String orderStatus;
    String orderMsg;
    String orderCode;
    /**
     * Payment status code as a string; "1" means paid, as alreadPaid checks.
     */
    String payStatus;
    String payMsg;
    String contactName;
    String contactPhone;
    String billTicketMsg;
    String bookingDate;
    String billTicketDetailMsg;
    String billTicketTitle;
    /**
     * Product lines of the order, each an OrderDetailProduct; null if never set.
     */
    ArrayList<OrderDetailProduct> products;

    public String getBillTicketTitle() {
        return billTicketTitle;
    }

    public void setBillTicketTitle(String billTicketTitle) {
        this.billTicketTitle = billTicketTitle;
    }

    public String getTotalPhysical() {
        return totalPhysical;
    }

    public void setTotalPhysical(String totalPhysical) {
        this.totalPhysical = totalPhysical;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getTotalService() {
        return totalService;
    }

    public void setTotalService(String totalService) {
        this.totalService = totalService;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPayMsg() {
        return payMsg;
    }

    public void setPayMsg(String payMsg) {
        this.payMsg = payMsg;
    }

    public ArrayList<OrderDetailProduct> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<OrderDetailProduct> products) {
        this.products = products;
    }

    public String getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
    }

    public String getTotalInfo() {
        return totalInfo;
    }

    public void setTotalInfo(String totalInfo) {
        this.totalInfo = totalInfo;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getBillTicketMsg() {
        return billTicketMsg;
    }

    public void setBillTicketMsg(String billTicketMsg) {
        this.billTicketMsg = billTicketMsg;
    }

    public String getBillTicketDetailMsg() {
        return billTicketDetailMsg;
    }

    public void setBillTicketDetailMsg(String billTicketDetailMsg) {
        this.billTicketDetailMsg = billTicketDetailMsg;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * True only when orderStatus equals "0" exactly: null gives false, and "00" or " 0" also give
     * false because the string is compared, not parsed.
     */
    public boolean alreadCanceled() {
        return orderStatus == null ? false : orderStatus.equals("0");
    }

    /**
     * Same pattern for payStatus: "1" gives true, while null, "0" or "01" give false.
     */
    public boolean alreadPaid() {
        return payStatus == null ? false : payStatus.equals("1");
    }
}
