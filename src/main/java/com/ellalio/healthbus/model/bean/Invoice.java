/*
 * Invoice options passed through Android Parcels: type, title, detail type, and two 0/1 flags for
 * mailing a paper report and sending an invoice. writeToParcel and the Parcel constructor must
 * handle the five fields in the same order, an int, a string, then three ints, or values land in
 * the wrong fields.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述： 发票信息 <br>
 */
public class Invoice implements Parcelable {

    /**
     * Values for billTicketType: 1 marks a company invoice and 0 a personal one, which is also the
     * int default for a new Invoice.
     */
    public static final int INVOICE_TYPE_COMPANY = 1;
    public static final int INVOICE_TYPE_PERSONAL = 0;
    /**
     * 发票类型 0为个人发票 1为公司发票
     */
    int billTicketType;
    /**
     * 发票抬头
     */
    String billTicketTitle;
    /**
     * 发票详情
     */
    int billTickDetailTpye;
    /**
     * 是否需要根据订单配送纸质报告 0：不需要 1：需要
     */
    int sendReport;
    /**
     * 是否需要随机赠送发票 0：不需要 1：需要
     */
    int sendTicket;

    /**
     * Empty constructor for building an Invoice through setters; every int starts at 0 and the
     * title at null.
     */
    public Invoice() {

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a new field must be added at the
     * same position in both.
     */
    protected Invoice(Parcel in) {
        billTicketType = in.readInt();
        billTicketTitle = in.readString();
        billTickDetailTpye = in.readInt();
        sendReport = in.readInt();
        sendTicket = in.readInt();
    }

    public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    public int getBillTicketType() {
        return billTicketType;
    }

    public void setBillTicketType(int billTicketType) {
        this.billTicketType = billTicketType;
    }

    public String getBillTicketTitle() {
        return billTicketTitle;
    }

    public void setBillTicketTitle(String billTicketTitle) {
        this.billTicketTitle = billTicketTitle;
    }

    public int getBillTickDetailTpye() {
        return billTickDetailTpye;
    }

    public void setBillTickDetailTpye(int billTickDetailTpye) {
        this.billTickDetailTpye = billTickDetailTpye;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(billTicketType);
        dest.writeString(billTicketTitle);
        dest.writeInt(billTickDetailTpye);
        dest.writeInt(sendReport);
        dest.writeInt(sendTicket);
    }
}
