/*
 * Describes one product line of an order detail, either a service or an ordinary item, and carries
 * it between Android components as a Parcelable. It declares no no-argument constructor; its only
 * constructor reads from a Parcel. That constructor and writeToParcel agree on one field order
 * that differs from the declaration order: productId travels after bookingStatus rather than
 * second. Prices and fees are strings and pass through unchanged.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述： 订单详情商品 <br>
 * itemType  1为服务 0为普通商品
 */
public class OrderDetailProduct implements Parcelable {
    String title;
    String productId;
    String institutionId;
    String subInstitutionName;
    String checkDate; //预约日期
    String rotueName;
    String address;
    String salePrice;
    String busServiceFee;
    String trip;
    String serviceId;
    String imageUrl;
    /**
     * 1 marks a service item and 0 an ordinary product, as isServiceProduct checks.
     */
    int itemType;
    /**
     * Booking status is kept as a raw int; nothing here maps its values.
     */
    int bookingStatus;
    /**
     * Person names are held as a single string, not a list.
     */
    String personNames;
    /**
     * Quantity of this line; 0 when never set or when read as 0 from the Parcel.
     */
    int num;
    String institutionName;

    /**
     * Reads seventeen values in writeToParcel's order, with productId read after bookingStatus, so
     * moving a read here without moving the matching write shifts every later field.
     */
    protected OrderDetailProduct(Parcel in) {
        title = in.readString();
        institutionId = in.readString();
        subInstitutionName = in.readString();
        checkDate = in.readString();
        rotueName = in.readString();
        address = in.readString();
        salePrice = in.readString();
        busServiceFee = in.readString();
        trip = in.readString();
        serviceId = in.readString();
        imageUrl = in.readString();
        // The ints sit in the middle of the stream; reading one of them as a string here would
        // misalign all fields after it.
        itemType = in.readInt();
        bookingStatus = in.readInt();
        productId = in.readString();
        personNames = in.readString();
        num = in.readInt();
        institutionName = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<OrderDetailProduct> CREATOR = new Creator<OrderDetailProduct>() {
        @Override
        public OrderDetailProduct createFromParcel(Parcel in) {
            return new OrderDetailProduct(in);
        }

        @Override
        public OrderDetailProduct[] newArray(int size) {
            return new OrderDetailProduct[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getSubInstitutionName() {
        return subInstitutionName;
    }

    public void setSubInstitutionName(String subInstitutionName) {
        this.subInstitutionName = subInstitutionName;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getRotueName() {
        return rotueName;
    }

    public void setRotueName(String rotueName) {
        this.rotueName = rotueName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getBusServiceFee() {
        return busServiceFee;
    }

    public void setBusServiceFee(String busServiceFee) {
        this.busServiceFee = busServiceFee;
    }

    public String getTrip() {
        return trip;
    }

    public void setTrip(String trip) {
        this.trip = trip;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(int bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPersonNames() {
        return personNames;
    }

    public void setPersonNames(String personNames) {
        this.personNames = personNames;
    }

    /**
     * Example: itemType 1 returns true; 0, or any other value such as 2, returns false.
     */
    public boolean isServiceProduct() {
        return itemType == 1;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(institutionId);
        dest.writeString(subInstitutionName);
        dest.writeString(checkDate);
        dest.writeString(rotueName);
        dest.writeString(address);
        dest.writeString(salePrice);
        dest.writeString(busServiceFee);
        dest.writeString(trip);
        dest.writeString(serviceId);
        dest.writeString(imageUrl);
        dest.writeInt(itemType);
        dest.writeInt(bookingStatus);
        dest.writeString(productId);
        dest.writeString(personNames);
        dest.writeInt(num);
        dest.writeString(institutionName);
    }
}
