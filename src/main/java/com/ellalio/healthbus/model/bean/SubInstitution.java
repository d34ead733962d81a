/*
 * Holds one sub-institution record as mutable String and int fields with getter and setter pairs.
 * Because it implements Serializable and every field is a String or an int, default Java
 * serialization writes and restores the whole object without custom code. Unset Strings stay null
 * and unset ints read 0.
 */
package com.ellalio.healthbus.model.bean;

import java.io.Serializable;

/**
 * 网络获取的机构详情
 */
public class SubInstitution implements Serializable{
    /**
     * 地址
     */
    String address;
    /**
     * 子机构名称
     */
    String subInstitutionName;
    /**
     * 是否为热点
     */
    int hot;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    String cityId;

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    String institutionName;

    public String getSubInstitutionId() {
        return subInstitutionId;
    }

    public void setSubInstitutionId(String subInstitutionId) {
        this.subInstitutionId = subInstitutionId;
    }

    public int getApped() {
        return apped;
    }

    public void setApped(int apped) {
        this.apped = apped;
    }

    public String getOpenRule() {
        return openRule;
    }

    public void setOpenRule(String openRule) {
        this.openRule = openRule;
    }

    /**
     * 子机构ID
     */
    String subInstitutionId;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    String remark;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    String imageUrl;

    /**
     * Defaults to 0 when setApped is never called, and the setter accepts any int without checks.
     */
    int apped;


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

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    /**
     * openTime and openRule are plain strings with no enforced format, and both are returned
     * exactly as they were set.
     */
    String openTime;
    String openRule;
}
