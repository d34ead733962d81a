/*
 * A Parcelable category with two id strings and a title. The Parcel constructor reads the three
 * strings in the same order writeToParcel writes them, and CREATOR rebuilds instances from a
 * Parcel.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述： 产品分类 <br>
 * 特色分类用catogerysId，人群分类用catogerypId
 */
public class Category implements Parcelable {
    String catogerysId;
    String catogerypId;
    String title;

    /**
     * Reads catogerysId, catogerypId and title in that order. Since both ids are plain strings,
     * swapping them here would go unnoticed.
     */
    protected Category(Parcel in) {
        catogerysId = in.readString();
        catogerypId = in.readString();
        title = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getCatogerysId() {
        return catogerysId;
    }

    public String getCatogerypId() {
        return catogerypId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay aligned with the constructor above.
        dest.writeString(catogerysId);
        dest.writeString(catogerypId);
        dest.writeString(title);
    }
}
