/*
 * Wraps the WeChat open SDK for login and webpage sharing through one lazily created shared
 * instance. register(context) must run first: it stores the context and creates the static IWXAPI
 * that loginWeChat and shareWebpage send through. The context it stores is also the one
 * loginWithCode later hands to the request layer. Login takes two steps: loginWeChat asks WeChat
 * for authorization, and loginWithCode sends the resulting code to the server, fills UserSession
 * and PrefsUtil from the reply and then fires the optional LoginCallback.
 */
package com.ellalio.healthbus.common.auth;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.BitmapUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.model.response.LoginResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信api helper
 */
public class WeChatHelper {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    static WeChatHelper instance = null;
    /**
     * Static, so every caller shares the API object created by the latest register call; it stays
     * null until register runs.
     */
    private static IWXAPI api;
    Context context;


    public static WeChatHelper getInstance() {
        if (instance == null) {
            instance = new WeChatHelper();
        }
        return instance;
    }


    public void register(Context context) {

        this.context = context;

        // The final true asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);

    }

    public void loginWeChat() {
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; WeChat returns the state value unchanged with its
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * Uses the context saved by register, which also serves as the request tag and the owner of
     * the progress dialog.
     */
    public void loginWithCode(String code) {

        sendLoginRequest(context, code);

    }

    public void sendLoginRequest(final Context context, final String code) {


        // Issued as a GET through RequestManager, with the authorization code carried in an HTTP
        // header named code, not as a URL parameter.
        RequestManager.getInstance().getRequest(new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("user/authlogin");
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("code", code);
                return params;
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // data is the server's data field re-serialized by RequestManager; if it
                        // cannot be parsed into LoginResponse, nothing is stored and loginCallback
                        // is not called.
                        LoginResponse loginResponse = JsonUtil.fromJsonClass(data, LoginResponse.class);

                        if (loginResponse != null) {
                            //save user credential
                            UserSession.getInstance().setToken(loginResponse.getUserId());

                            // The user id is stored both as the session token above and under the
                            // userId preference key.
                            PrefsUtil.putString(Constants.PrefKeys.userId, loginResponse.getUserId());

                            UserSession.getInstance().setPhoneNumber(loginResponse.getPhone());
                            UserSession.getInstance().setAvatarUrl(loginResponse.getPhoto());
                            UserSession.getInstance().setSignature(loginResponse.getSignature());
                            //save username
                            UserSession.getInstance().setUserName(loginResponse.getName());

                            if (loginCallback != null) {
                                loginCallback.onLoginSuccess();
                            }
                        }

                    }

                    // Failures end here with no callback; RequestManager has already shown any
                    // toast.
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onNoConnection(VolleyError error) {

                    }


                };
            }
        }, context);

    }


    LoginCallback loginCallback = null;

    public interface LoginCallback {

        void onLoginSuccess();

    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }


    /**
     * Builds a WeChat transaction id by appending the current time in milliseconds, so "webpage"
     * becomes "webpage" followed by the millisecond count; a null prefix yields the bare count.
     */
    private String appendTimestamp(String src) {
        if (src == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return src + System.currentTimeMillis();
    }


    /**
     * 分享网页
     */
    public void shareWebpage(String title, String pic, String targetURL, boolean isTimeline) {

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = targetURL;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;

        // The thumbnail comes only from the image loader's disk cache keyed by pic; if the image
        // was never cached or fails to decode, the page is shared without thumbnail data.
        File f = ImageLoader.getInstance().getDiskCache().get(pic);

        if (f != null) {
            Bitmap bmp = BitmapUtil.decodeSampledBitmap(f, 100, 80);
            if (bmp != null) {
                // Logs the decoded size in whole kilobytes: 400 row bytes times 80 rows is 32000
                // bytes, which integer division by 1024 turns into 31.
                Logger.logDebug("thumbKB:" + bmp.getRowBytes() * bmp.getHeight() / 1024);
                msg.thumbData = BitmapUtil.toByteArray(bmp);
            }
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("webpage");
        req.message = msg;
        // true posts to the Moments timeline, false to a chat session.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


}
