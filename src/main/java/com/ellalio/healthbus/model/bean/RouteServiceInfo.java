/*
 * Carries a small set of route-related text values, namely an address, two names, an ID, a date, a
 * fee and a trip, as mutable fields with plain getter and setter pairs and no validation.
 */
package com.ellalio.healthbus.model.bean;

public class RouteServiceInfo {
    /**
     * Unset fields stay null, and every value here, busServiceFee included, is a String that
     * callers must parse when they need a number.
     */
    String address;
    /**
     * 细机构
     */
    String subInstitutionName;
    /**
     * 班次名称
     */
    String rotueName;
    /**
     * 服务ID
     */
    String servcieId;
    /**
     * 体检日期
     */
    String checkDate;
    /**
     * 班车服务费
     */
    String busServiceFee;
    /**
     * 行程
     */
    String trip;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubInstitutionName() {
        return subInstitutionName;
    }

    public void setSubInstitutionName(String subInstitutionName) {
        this.subInstitutionName = subInstitutionName;
    }

    public String getRotueName() {
        return rotueName;
    }

    public void setRotueName(String rotueName) {
        this.rotueName = rotueName;
    }

    /**
     * The getter and setter keep the field's spelling servcieId, while ProductDetail and
     * ShuttleBusRoute use serviceId, so code that copies values between these classes must pair
     * them by hand.
     */
    public String getServcieId() {
        return servcieId;
    }

    public void setServcieId(String servcieId) {
        this.servcieId = servcieId;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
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
}
