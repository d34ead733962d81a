/*
 * Holds one shuttle route's fields and lets Android pass the object across components as a
 * Parcelable. writeToParcel flattens all fourteen fields into a Parcel, and CREATOR rebuilds an
 * object by calling the protected Parcel constructor, which reads them back. A Parcel carries no
 * field names, so these two methods must list the same fields in the same order and with the same
 * types. The only constructor takes a Parcel, so code outside the package that is not a subclass
 * obtains instances through CREATOR.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班车路线数据类
 */
public class ShuttleBusRoute implements Parcelable {
    /**
     * Declared before endId, but the parcel writes endId first; only the shared read and write
     * order matters, not the order of declaration.
     */
    String startId;
    String endId;
    /**
     * 剩余时间
     */
    long surplusTime;
    /**
     * 体检时间
     */
    String checkDate;
    /**
     * 报名人数
     */
    int enrollingNumber;
    /**
     * 服务器时间
     */
    long serverTime;
    /**
     * 班车服务费
     */
    String busServiceFee;
    /**
     * url
     */
    String serviceUrl;
    /**
     * 服务号
     */
    String serviceId;
    /**
     * 班车状态
     */
    int rotueStatus;
    /**
     * 班次标题
     */
    String rotueTitle;
    /**
     * 班次备注
     */
    String rotueRemark;
    /**
     * 班次名称
     */
    String rotueName;
    /**
     * 班次号
     */
    String rotueId;

    /**
     * Reads values in exactly the order writeToParcel wrote them. If rotueTitle and rotueRemark
     * were swapped here, each would silently receive the other's text. Reading a long where an int
     * was written would misalign every field after it.
     */
    protected ShuttleBusRoute(Parcel in) {
        endId = in.readString();
        startId = in.readString();
        surplusTime = in.readLong();
        rotueStatus = in.readInt();
        rotueTitle = in.readString();
        rotueRemark = in.readString();
        rotueName = in.readString();
        checkDate = in.readString();
        rotueId = in.readString();
        enrollingNumber = in.readInt();
        serverTime = in.readLong();
        busServiceFee = in.readString();
        serviceUrl = in.readString();
        serviceId = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<ShuttleBusRoute> CREATOR = new Creator<ShuttleBusRoute>() {
        @Override
        public ShuttleBusRoute createFromParcel(Parcel in) {
            return new ShuttleBusRoute(in);
        }

        @Override
        public ShuttleBusRoute[] newArray(int size) {
            // Returns an array of the requested length in which every slot is null.
            return new ShuttleBusRoute[size];
        }
    };

    public String getEndId() {
        return endId;
    }

    public void setEndId(String endId) {
        this.endId = endId;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public long getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(long surplusTime) {
        this.surplusTime = surplusTime;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public int getEnrollingNumber() {
        return enrollingNumber;
    }

    public void setEnrollingNumber(int enrollingNumber) {
        this.enrollingNumber = enrollingNumber;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getBusServiceFee() {
        return busServiceFee;
    }

    public void setBusServiceFee(String busServiceFee) {
        this.busServiceFee = busServiceFee;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public int getRotueStatus() {
        return rotueStatus;
    }

    public void setRotueStatus(int rotueStatus) {
        this.rotueStatus = rotueStatus;
    }

    public String getRotueTitle() {
        return rotueTitle;
    }

    public void setRotueTitle(String rotueTitle) {
        this.rotueTitle = rotueTitle;
    }

    public String getRotueRemark() {
        return rotueRemark;
    }

    public void setRotueRemark(String rotueRemark) {
        this.rotueRemark = rotueRemark;
    }

    public String getRotueName() {
        return rotueName;
    }

    public void setRotueName(String rotueName) {
        this.rotueName = rotueName;
    }

    public String getRotueId() {
        return rotueId;
    }

    public void setRotueId(String rotueId) {
        this.rotueId = rotueId;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors, which matches the fields,
     * since each one is a String, an int or a long.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endId);
        dest.writeString(startId);
        dest.writeLong(surplusTime);
        dest.writeInt(rotueStatus);
        dest.writeString(rotueTitle);
        dest.writeString(rotueRemark);
        dest.writeString(rotueName);
        dest.writeString(checkDate);
        dest.writeString(rotueId);
        dest.writeInt(enrollingNumber);
        dest.writeLong(serverTime);
        dest.writeString(busServiceFee);
        dest.writeString(serviceUrl);
        dest.writeString(serviceId);
    }
}
