/*
 * Pairs an integer bill id with its display value; Config keeps a list of these in billList.
 */
package com.ellalio.healthbus.model.bean;

/**
 * 类描述： 发票类型 <br>
 */
public class BillType {
    int billId;
    String billValue;

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public String getBillValue() {
        return billValue;
    }

    public void setBillValue(String billValue) {
        this.billValue = billValue;
    }
}
