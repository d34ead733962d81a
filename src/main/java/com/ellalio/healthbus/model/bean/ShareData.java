/*
 * Title, image and URL of content to share, settable one by one and carried between Android
 * components as a Parcelable. The CREATOR rebuilds an instance through the Parcel constructor,
 * which reads the three strings back in the order writeToParcel wrote them.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述： 分享内容 <br>
 */
public class ShareData implements Parcelable {
    String shareTitle;
    String shareImg;
    String shareUrl;

    public ShareData() {
    }

    /**
     * The order title, image, URL must match writeToParcel exactly, since a parcel stores values
     * by position, not by name.
     */
    protected ShareData(Parcel in) {
        shareTitle = in.readString();
        shareImg = in.readString();
        shareUrl = in.readString();
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change here, such as adding a field, must be made in the Parcel constructor too, at
        // the same position.
        dest.writeString(shareTitle);
        dest.writeString(shareImg);
        dest.writeString(shareUrl);
    }
}
