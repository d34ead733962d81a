/*
 * A Serializable county record with a long id and a name, both readable and settable. It uses Java
 * serialization rather than Parcel.
 */
package com.ellalio.healthbus.model.bean;

import java.io.Serializable;

/**
 * 类描述： 区县 <br>
 */
public class Country implements Serializable {
    long countyId;
    String countyName;

    public long getCountyId() {
        return countyId;
    }

    public void setCountyId(long countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
