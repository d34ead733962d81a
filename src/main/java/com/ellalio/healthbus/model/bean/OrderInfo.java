/*
 * Summarizes one order for passing between Android components: codes, contact, invoice choices,
 * creation data, totals, product count and status strings. It is a Parcelable whose Parcel
 * constructor and writeToParcel share one field order, which differs from the declaration order.
 * alreadPaid and alreadCanceled call equals directly on payStatus and orderStatus, so both status
 * fields must be non-null before either is called.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述： 订单简单信息 <br>
 */
public class OrderInfo implements Parcelable {
    String billTicketTitle;
    String createTime;
    String contactPhone;
    String contactName;
    String orderCode;
    /**
     * Invoice type kept as an int, but billTickDetailType is a string here, unlike the int in
     * Invoice, and the Parcel code reads and writes it as a string.
     */
    int billTicketType;
    String billTickDetailType;
    int sendReport;
    int sendTicket;
    String payMsg;
    /**
     * Creation IP and time are stored as plain strings and never parsed here.
     */
    String createIp;
    String orderStatus;
    String addressId;
    String orderId;
    String totalInfo;
    String payStatus;
    int productNum;
    /**
     * Image host kept as a plain string; nothing here combines it with other values.
     */
    String imgHost;
    String orderMsg;

    /**
     * Reads nineteen values in writeToParcel's order, not declaration order: contactName comes
     * after payStatus and orderId after imgHost, so each read must stay paired with its write.
     */
    protected OrderInfo(Parcel in) {
        billTicketTitle = in.readString();
        createTime = in.readString();
        contactPhone = in.readString();
        orderCode = in.readString();
        // Ints and strings are interleaved; reading an int where a string was written misaligns
        // every later field.
        billTicketType = in.readInt();
        billTickDetailType = in.readString();
        sendReport = in.readInt();
        sendTicket = in.readInt();
        payMsg = in.readString();
        createIp = in.readString();
        orderStatus = in.readString();
        addressId = in.readString();
        totalInfo = in.readString();
        payStatus = in.readString();
        contactName = in.readString();
        productNum = in.readInt();
        imgHost = in.readString();
        orderId = in.readString();
        orderMsg = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    public String getBillTicketTitle() {
        return billTicketTitle;
    }

    public void setBillTicketTitle(String billTicketTitle) {
        this.billTicketTitle = billTicketTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getBillTicketType() {
        return billTicketType;
    }

    public void setBillTicketType(int billTicketType) {
        this.billTicketType = billTicketType;
    }

    public String getPayMsg() {
        return payMsg;
    }

    public void setPayMsg(String payMsg) {
        this.payMsg = payMsg;
    }

    public String getCreateIp() {
        return createIp;
    }

    public void setCreateIp(String createIp) {
        this.createIp = createIp;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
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

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getImgHost() {
        return imgHost;
    }

    public void setImgHost(String imgHost) {
        this.imgHost = imgHost;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
    }

    public String getBillTickDetailType() {
        return billTickDetailType;
    }

    public void setBillTickDetailType(String billTickDetailType) {
        this.billTickDetailType = billTickDetailType;
    }

    public int getSendReport() {
        return sendReport;
    }

    public void setSendReport(int sendReport) {
        this.sendReport = sendReport;
    }

    public int getSendTicket() {
        return sendTicket;
    }

    public void setSendTicket(int sendTicket) {
        this.sendTicket = sendTicket;
    }

    /**
     * Compares payStatus with "1" exactly: "1" gives true, "0" or "01" give false, and a null
     * payStatus throws NullPointerException.
     */
    public boolean alreadPaid() {
        return payStatus.equals("1");
    }

    /**
     * True only for orderStatus "0"; like alreadPaid it calls equals on the field, so orderStatus
     * must not be null.
     */
    public boolean alreadCanceled() {
        return orderStatus.equals("0");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billTicketTitle);
        dest.writeString(createTime);
        dest.writeString(contactPhone);
        dest.writeString(orderCode);
        dest.writeInt(billTicketType);
        dest.writeString(billTickDetailType);
        dest.writeInt(sendReport);
        dest.writeInt(sendTicket);
        dest.writeString(payMsg);
        dest.writeString(createIp);
        dest.writeString(orderStatus);
        dest.writeString(addressId);
        dest.writeString(totalInfo);
        dest.writeString(payStatus);
        dest.writeString(contactName);
        dest.writeInt(productNum);
        dest.writeString(imgHost);
        dest.writeString(orderId);
        dest.writeString(orderMsg);
    }
}
