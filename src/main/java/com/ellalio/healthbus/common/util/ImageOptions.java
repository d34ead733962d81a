package com.ellalio.healthbus.common.util;

import android.graphics.Bitmap;

import com.c.a.b.c_2;
import com.ellalio.healthbus.R;

public class ImageOptions {
    public static c_2 bannerOptions = new c_2.a_2()
            .a(R.mipmap.banner_default)
            .b(R.mipmap.banner_default).c(R.mipmap.banner_default)
            .b(true).c(true)
            .a(com.c.a.b.a.d.EXACTLY_STRETCHED)
            .a(Bitmap.Config.RGB_565)
            .a(true)
            .a(new com.c.a.b.c.b_2(1000))
            .a();
    public static c_2 productOptions = new c_2.a_2()
            .a(R.mipmap.product_default)
            .b(R.mipmap.product_default).c(R.mipmap.product_default)
            .b(true).c(true)
            .a(com.c.a.b.a.d.EXACTLY_STRETCHED)
            .a(Bitmap.Config.RGB_565)
            .a(true)
            .a(new com.c.a.b.c.b_2(1000))
            .a();
    public static c_2 avatarOptions = new c_2.a_2()
            .a(R.mipmap.default_user_icon)
            .b(R.mipmap.default_user_icon).c(R.mipmap.default_user_icon)
            .b(true)
            .c(true).a(com.c.a.b.a.d.EXACTLY_STRETCHED)
            .a(Bitmap.Config.RGB_565)
            .a(true)
            .a(new com.c.a.b.c.b_2(1000))
            .a();

    public static c_2 getBannerOptions() {
        return bannerOptions;
    }

    public static c_2 getProductOptions() {
        return productOptions;
    }

    public static c_2 getAvatarOptions() {
        return avatarOptions;
    }
}
