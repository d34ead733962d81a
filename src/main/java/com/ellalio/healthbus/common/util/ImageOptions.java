/*
 * Three shared Universal Image Loader display configurations for banners, products and avatars,
 * which differ only in the placeholder image. That placeholder is shown while loading, for an
 * empty URI and on failure. Each configuration caches in memory and on disk, stretches the image
 * to the exact target size, decodes to RGB_565, clears the view first and fades the image in over
 * 1000 ms.
 */
package com.ellalio.healthbus.common.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ellalio.healthbus.R;

public class ImageOptions {
    public static DisplayImageOptions bannerOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.banner_default)
            .showImageForEmptyUri(R.mipmap.banner_default).showImageOnFail(R.mipmap.banner_default)
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
            .build();
    public static DisplayImageOptions productOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.product_default)
            .showImageForEmptyUri(R.mipmap.product_default).showImageOnFail(R.mipmap.product_default)
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
            .build();
    public static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_user_icon)
            .showImageForEmptyUri(R.mipmap.default_user_icon).showImageOnFail(R.mipmap.default_user_icon)
            .cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
            .build();

    /**
     * The getters return the same shared objects as the public fields, not copies.
     */
    public static DisplayImageOptions getBannerOptions() {
        return bannerOptions;
    }

    public static DisplayImageOptions getProductOptions() {
        return productOptions;
    }

    public static DisplayImageOptions getAvatarOptions() {
        return avatarOptions;
    }
}
