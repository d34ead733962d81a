/*
 * Shares a ShareData page to WeChat. The constructor registers the WeChat helper with the given
 * context and keeps the data, and share then chooses the scene. downloadShareImage separately
 * fetches an image through the image loader with the product options, which cache it in memory and
 * on disk; its listener only logs each outcome.
 */
package com.ellalio.healthbus.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellalio.healthbus.common.auth.WeChatHelper;
import com.ellalio.healthbus.model.bean.ShareData;

public class ShareHelper {
    ShareData shareData;
    boolean initialized = false;

    /**
     * Scene codes passed to share. TYPE_OTHER has no branch there, so passing it does nothing.
     */
    public static int TYPE_SESSION = 1;
    public static int TYPE_TIMELINE = 2;
    public static int TYPE_OTHER = 3;

    /**
     * Registration happens on every construction, before share can be called on this instance.
     */
    public ShareHelper(Context context, ShareData shareData) {
        this.initialized = false;
        this.shareData = shareData;
        WeChatHelper weChatHelper = WeChatHelper.getInstance();
        weChatHelper.register(context);
    }


    public static void downloadShareImage(String url) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = ImageOptions.getProductOptions();
        imageLoader.loadImage(url, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                Logger.logDebug("download share img start");
            }

            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                Logger.logDebug("download share img failed");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Logger.logDebug("download share img complete");
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Logger.logDebug("download share img cancelled");
            }
        });
    }

    /**
     * scene : 分享的类型 好友,朋友圈 *
     */
    public void share(int scene) {
        // Both scenes pass the same title, image and URL and differ only in the final boolean,
        // which is false for TYPE_SESSION and true for TYPE_TIMELINE; any other value is ignored.
        if (TYPE_SESSION == scene) {
            WeChatHelper.getInstance().shareWebpage(shareData.getShareTitle(), shareData.getShareImg(), shareData.getShareUrl(), false);
        } else if (TYPE_TIMELINE == scene) {
            WeChatHelper.getInstance().shareWebpage(shareData.getShareTitle(), shareData.getShareImg(), shareData.getShareUrl(), true);
        }
    }
}
