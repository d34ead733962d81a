/*
 * Bundles the paper-report and invoice choices with the Invoice details and an Address so they can
 * pass through an Android Parcel. The two booleans travel as single bytes and the two objects as
 * nested Parcelables, in one fixed order for both writing and reading.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述： 报告和发票的邮寄地址 <br>
 */
public class InvoiceAndReport implements Parcelable {
    /**
     * 是否需要纸质报告
     */
    boolean needPaperReport;

    /**
     * 是否需要发票
     */
    boolean needInvoice;

    /**
     * 发票信息
     */
    Invoice invoice;

    /**
     * 地址信息
     */
    Address address;

    public InvoiceAndReport() {
    }

    protected InvoiceAndReport(Parcel in) {
        // Any nonzero byte reads back as true; writeToParcel only ever writes 1 or 0.
        needPaperReport = in.readByte() != 0;
        needInvoice = in.readByte() != 0;
        // Each nested object is rebuilt with its own class loader; a null written by
        // writeParcelable reads back as null.
        invoice = in.readParcelable(Invoice.class.getClassLoader());
        address = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Creator<InvoiceAndReport> CREATOR = new Creator<InvoiceAndReport>() {
        @Override
        public InvoiceAndReport createFromParcel(Parcel in) {
            return new InvoiceAndReport(in);
        }

        @Override
        public InvoiceAndReport[] newArray(int size) {
            return new InvoiceAndReport[size];
        }
    };

    public boolean isNeedPaperReport() {
        return needPaperReport;
    }

    public void setNeedPaperReport(boolean needPaperReport) {
        this.needPaperReport = needPaperReport;
    }

    public boolean isNeedInvoice() {
        return needInvoice;
    }

    public void setNeedInvoice(boolean needInvoice) {
        this.needInvoice = needInvoice;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (needPaperReport ? 1 : 0));
        dest.writeByte((byte) (needInvoice ? 1 : 0));
        // Address must be Parcelable for this call; flags are passed on to both nested objects.
        dest.writeParcelable(invoice, flags);
        dest.writeParcelable(address, flags);
    }
}
