/*
 * Keeps server-provided configuration in one lazily created instance. update copies every field of
 * a Config into it, and callers then read categories, price filters, contact entries, bill types
 * and page addresses through the getters. Each setter stores the reference it is given without
 * copying or checking, so a null from Config replaces any earlier value. A getter returns null
 * until update or its own setter has run.
 */
package com.ellalio.healthbus.common.util;

import com.ellalio.healthbus.model.bean.BillType;
import com.ellalio.healthbus.model.bean.Category;
import com.ellalio.healthbus.model.bean.Config;
import com.ellalio.healthbus.model.bean.ContactUs;
import com.ellalio.healthbus.model.bean.PriceFilter;

import java.util.ArrayList;

public class ConfigCache {



    /**
     * These lists are handed out by reference, so a change a caller makes to a returned list is
     * seen by every other reader.
     */
    ArrayList<Category> categories;
    ArrayList<Category> subCategories;
    ArrayList<PriceFilter> priceFilters;
    ArrayList<ContactUs> contactUsList;
    ArrayList<BillType> billTypes;

    String contactNumber;
    String billTicketProtocolUrl;
    String userProtocolUrl;
    String appIntroductionUrl;

    String version;
    String qaUrl;


    /**
     * Created by the first getInstance call, with no locking and no reset, so values persist until
     * they are overwritten.
     */
    static ConfigCache instance = null;


    public static ConfigCache getInstance() {
        if (instance == null) {
            instance = new ConfigCache();
        }
        return instance;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<Category> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<Category> subCategories) {
        this.subCategories = subCategories;
    }

    public ArrayList<PriceFilter> getPriceFilters() {
        return priceFilters;
    }

    public void setPriceFilters(ArrayList<PriceFilter> priceFilters) {
        this.priceFilters = priceFilters;
    }

    public ArrayList<ContactUs> getContactUsList() {
        return contactUsList;
    }

    public void setContactUsList(ArrayList<ContactUs> contactUsList) {
        this.contactUsList = contactUsList;
    }

    public ArrayList<BillType> getBillTypes() {
        return billTypes;
    }

    public void setBillTypes(ArrayList<BillType> billTypes) {
        this.billTypes = billTypes;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setBillTicketProtocolUrl(String billTicketProtocolUrl) {
        this.billTicketProtocolUrl = billTicketProtocolUrl;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }


    public void setUserProtocolUrl(String url) {
        this.userProtocolUrl = url;
    }

    public String getAppIntroductionUrl() {
        return appIntroductionUrl;
    }


    public void setAppIntroductionUrl(String url) {
        this.appIntroductionUrl = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getQaUrl() {
        return qaUrl;
    }

    public void setQaUrl(String qaUrl) {
        this.qaUrl = qaUrl;
    }

    /**
     * Calls every setter once, so afterwards each cached field mirrors the given Config. Nothing
     * is merged: an empty price filter list in config replaces a cached non-empty one. A null
     * config throws NullPointerException at the first getter call, before any field changes.
     */
    public void update(Config config) {
        setCategories(config.getCatogerys());
        setSubCategories(config.getCatogeryps());
        setPriceFilters(config.getPricesList());
        setContactUsList(config.getConactUsList());
        setBillTypes(config.getBillList());
        setContactNumber(config.getContactNumber());
        setBillTicketProtocolUrl(config.getBillTicketProtocolUrl());
        setUserProtocolUrl(config.getUserProtocolUrl());
        setAppIntroductionUrl(config.getAppIntroductionUrl());
        setVersion(config.getVersion());
        setQaUrl(config.getQaurl());
    }
}
