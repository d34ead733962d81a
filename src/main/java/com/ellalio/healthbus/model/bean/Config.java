/*
 * Carries app-wide settings: several URL and text values, plus lists of bill types, contact
 * entries, two Category lists and price filters. Every getter returns the stored reference itself,
 * so a caller that edits a returned list edits the Config's own list. Any list that is never set
 * stays null.
 */
package com.ellalio.healthbus.model.bean;

import java.util.ArrayList;

/**
 * 类描述： 配置文件 <br>
 */
public class Config {
    String appIntroductionUrl;
    String contactNumber;
    String billTicketProtocolUrl;
    String userProtocolUrl;
    /**
     * Version is kept as an opaque string; nothing here compares or parses it.
     */
    String version;
    String qaurl;
    ArrayList<BillType> billList;
    ArrayList<ContactUs> conactUsList;
    /**
     * Two separate Category lists with near-identical names, each with its own getter and setter,
     * so pick the accessor by its exact spelling (getCatogerys vs getCatogeryps).
     */
    ArrayList<Category> catogerys;
    ArrayList<Category> catogeryps;
    ArrayList<PriceFilter> pricesList;

    public ArrayList<PriceFilter> getPricesList() {
        return pricesList;
    }

    public void setPricesList(ArrayList<PriceFilter> pricesList) {
        this.pricesList = pricesList;
    }

    public ArrayList<Category> getCatogerys() {
        return catogerys;
    }

    public void setCatogerys(ArrayList<Category> catogerys) {
        this.catogerys = catogerys;
    }

    public ArrayList<Category> getCatogeryps() {
        return catogeryps;
    }

    public void setCatogeryps(ArrayList<Category> catogeryps) {
        this.catogeryps = catogeryps;
    }

    public ArrayList<ContactUs> getConactUsList() {
        return conactUsList;
    }

    public void setConactUsList(ArrayList<ContactUs> conactUsList) {
        this.conactUsList = conactUsList;
    }

    public ArrayList<BillType> getBillList() {
        return billList;
    }

    public void setBillList(ArrayList<BillType> billList) {
        this.billList = billList;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getBillTicketProtocolUrl() {
        return billTicketProtocolUrl;
    }

    public void setBillTicketProtocolUrl(String billTicketProtocolUrl) {
        this.billTicketProtocolUrl = billTicketProtocolUrl;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    public String getAppIntroductionUrl() {
        return appIntroductionUrl;
    }

    public void setAppIntroductionUrl(String appIntroductionUrl) {
        this.appIntroductionUrl = appIntroductionUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getQaurl() {
        return qaurl;
    }

    public void setQaurl(String qaurl) {
        this.qaurl = qaurl;
    }
}
