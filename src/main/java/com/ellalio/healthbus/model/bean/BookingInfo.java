/*
 * Serializable holder for a booking's check date string and the chosen SubInstitution; Java
 * serialization of it succeeds only if SubInstitution is Serializable too.
 */
package com.ellalio.healthbus.model.bean;

import java.io.Serializable;

/**
 * 类描述： 预约商品数据 <br>
 */
public class BookingInfo implements Serializable {
    String date; //体检时间
    SubInstitution subInstitution; //预约机构


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public SubInstitution getSubInstitution() {
        return subInstitution;
    }

    public void setSubInstitution(SubInstitution subInstitution) {
        this.subInstitution = subInstitution;
    }
}
