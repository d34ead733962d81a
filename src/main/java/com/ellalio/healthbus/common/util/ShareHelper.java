package com.ellalio.healthbus.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.ellalio.healthbus.common.auth.WeChatHelper;
import com.ellalio.healthbus.model.bean.ShareData;

public class ShareHelper {
    ShareData shareData;
    boolean initialized = false;

    public static int TYPE_SESSION = 1;
    public static int TYPE_TIMELINE = 2;
    public static int TYPE_OTHER = 3;

    public ShareHelper(Context context, ShareData shareData) {
        this.initialized = false;
        this.shareData = shareData;
        WeChatHelper weChatHelper = WeChatHelper.getInstance();
        weChatHelper.register(context);
    }


    public static void downloadShareImage(String url) {
        d_2 imageLoader = d_2.a();
        c_2 options = ImageOptions.getProductOptions();
        imageLoader.a(url, options, new com.c.a.b.f.a_2() {
            @Override
            public void a(String s, View view) {
                Logger.logDebug("download share img start");
            }

            @Override
            public void a(String s, View view, com.c.a.b.a.b_2 failReason) {
                Logger.logDebug("download share img failed");
            }

            @Override
            public void a(String s, View view, Bitmap bitmap) {
                Logger.logDebug("download share img complete");
            }

            @Override
            public void b(String s, View view) {
                Logger.logDebug("download share img cancelled");
            }
        });
    }

    /**
     * scene : 分享的类型 好友,朋友圈 *
     */
    public void share(int scene) {
        if (TYPE_SESSION == scene) {
            WeChatHelper.getInstance().shareWebpage(shareData.getShareTitle(), shareData.getShareImg(), shareData.getShareUrl(), false);
        } else if (TYPE_TIMELINE == scene) {
            WeChatHelper.getInstance().shareWebpage(shareData.getShareTitle(), shareData.getShareImg(), shareData.getShareUrl(), true);
        }
    }
}
