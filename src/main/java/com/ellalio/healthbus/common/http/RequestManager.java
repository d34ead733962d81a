/*
 * Sends app HTTP calls through one shared Volley queue and turns replies into ResponseCallback
 * calls. putJson and postJson send getParams() as a JSON body with JsonCookieRequest, while
 * getRequest and deleteRequest hand the config to RequestBuilder and expect a string reply. A
 * config with shouldShowDialog opens one progress dialog on the tag, which must then be a Context,
 * and records its URL in pendingUrl. A reply dismisses the dialog only if its URL matches the
 * latest such URL. Successful replies are parsed into BaseResponse, and only its data part,
 * re-serialized as JSON, reaches onSuccess.
 */
package com.ellalio.healthbus.common.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.app.HBApplication;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.support.RequestQueueHelper;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.model.response.BaseResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 网络请求管理
 * <p/>
 */
public class RequestManager {

    /**
     * Created lazily on the first getInstance call and reused afterwards, so all callers share one
     * queue, dialog and pendingUrl.
     */
    static RequestManager instance = null;

    public RequestQueue requestQueue = null;

    private ProgressDialog progressDialog = null;

    /**
     * URL of the latest request that opened the dialog; a newer dialog request overwrites it, so
     * replies to earlier ones no longer dismiss the dialog.
     */
    String pendingUrl = null;
    String dialogTag = "";

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public RequestManager() {
        // Built from HBApplication.getContext(), not from a caller's context.
        requestQueue = RequestQueueHelper.newRequestQueue(HBApplication.getContext());
    }


    /**
     * Dismisses any dialog still showing before creating a new one, so at most one dialog is
     * tracked. A BadTokenException, thrown when the context's window can no longer host a dialog,
     * is only printed, and the request still proceeds.
     */
    private void showProgress(Context context) {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.please_wait));
            if (!progressDialog.isShowing())
                progressDialog.show();

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * A null config or URL logs and returns without any callback. The listeners are built before
     * the dialog is shown, and the request is queued with the same tag that cancelAll uses.
     */
    public void putJson(RequestConfig requestConfig, Object tag) {
        if (requestConfig == null || requestConfig.getUrl() == null) {
            Logger.logDebug("no url");
            return;
        }

        JsonCookieRequest putRequest = new JsonCookieRequest(Request.Method.PUT, requestConfig.getUrl(), requestConfig.getParams(),
                createJsonListener(requestConfig.getListener(), requestConfig), createErrorListener(requestConfig.getListener(), requestConfig));

        if (requestConfig.shouldShowDialog()) {
            pendingUrl = requestConfig.getUrl();
            showProgress((Context) tag);
        }

        // 60000 ms timeout with one retry and backoff multiplier 1.0: Volley grows the timeout by
        // timeout times multiplier, so the first attempt waits 60 s and the retry 120 s.
        putRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        addToQueue(putRequest, tag);
        if (requestConfig != null && requestConfig.getParams() != null) {
            Logger.logDebug("params:" + requestConfig.getParams().toString());
        }

    }

    /**
     * Same as putJson but with POST, including the retry policy.
     */
    public void postJson(RequestConfig requestConfig, Object tag) {
        if (requestConfig == null || requestConfig.getUrl() == null) {
            Logger.logDebug("no url");
            return;
        }


        JsonCookieRequest postRequest = new JsonCookieRequest(Request.Method.POST, requestConfig.getUrl(), requestConfig.getParams(),
                createJsonListener(requestConfig.getListener(), requestConfig), createErrorListener(requestConfig.getListener(), requestConfig));

        if (requestConfig.shouldShowDialog()) {
            pendingUrl = requestConfig.getUrl();
            showProgress((Context) tag);
        }

        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        addToQueue(postRequest, tag);
        if (requestConfig != null && requestConfig.getParams() != null) {
            Logger.logDebug("params:" + requestConfig.getParams().toString());
        }

    }

    public void deleteRequest(RequestConfig requestConfig, Object tag) {
        if (requestConfig == null || requestConfig.getUrl() == null) {
            Logger.logDebug("no url");
            return;
        }

        // No retry policy is set here, unlike the JSON methods; the string reply goes through
        // createStringListener.
        RequestBuilder deleteRequest = new RequestBuilder(Request.Method.DELETE,
                createStringListener(requestConfig.getListener(), requestConfig), createErrorListener(requestConfig.getListener(), requestConfig), requestConfig);

        if (requestConfig.shouldShowDialog()) {
            pendingUrl = requestConfig.getUrl();
            showProgress((Context) tag);
        }

        addToQueue(deleteRequest.build(), tag);
    }

    /**
     * Mirrors deleteRequest with GET.
     */
    public void getRequest(RequestConfig requestConfig, Object tag) {
        if (requestConfig == null || requestConfig.getUrl() == null) {
            Logger.logDebug("no url");
            return;
        }

        RequestBuilder getRequest = new RequestBuilder(Request.Method.GET,
                createStringListener(requestConfig.getListener(), requestConfig), createErrorListener(requestConfig.getListener(), requestConfig), requestConfig);

        if (requestConfig.shouldShowDialog()) {
            pendingUrl = requestConfig.getUrl();
            showProgress((Context) tag);
        }

        addToQueue(getRequest.build(), tag);
    }

    public void addToQueue(Request<?> request, Object tag) {
        // A null tag leaves the request untagged, so cancelAll cannot reach it.
        if (tag != null) {
            Logger.logDebugTagged("--" + tag.toString(), "----->>" + request.getUrl());
            request.setTag(tag);
        }
        requestQueue.add(request);
    }

    /**
     * Volley matches the tag by identity, so the same object passed when queueing must be used
     * here.
     */
    public void cancelAll(Object tag) {
        Logger.logDebug("cancel all");
        requestQueue.cancelAll(tag);
    }


    /**
     * True only while a dialog object exists and url equals the URL of the most recent dialog
     * request.
     */
    private boolean isPendingUrl(String url) {
        return (progressDialog != null) && pendingUrl != null && pendingUrl.equals(url);
    }

    protected Response.Listener<String> createStringListener(final ResponseCallback responseCallback, final RequestConfig config) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even if the callback
                // throws.
                if (isPendingUrl(config.getUrl())) {
                    dismissProgress();
                }
                Logger.logInfo("---请求结果:----->" + response);

                // A body that fails to parse as BaseResponse goes to onError with a ParseError
                // instead of onSuccess; otherwise only the data part, re-serialized, is passed on.
                BaseResponse resp = JsonUtil.fromJsonClass(response.toString(), BaseResponse.class);
                if (resp != null) {
                    String data = JsonUtil.toJson(resp.getData());
                    responseCallback.onSuccess(data);
                } else {
                    responseCallback.onError(new ParseError());
                }
            }
        };
    }

    protected Response.Listener<JSONObject> createJsonListener(final ResponseCallback responseCallback, final RequestConfig config) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isPendingUrl(config.getUrl())) {
                    dismissProgress();
                }
                Logger.logInfo("---请求结果:----->" + response);

                // The JSON here may carry the Cookie entry added by JsonCookieRequest, so it is
                // part of what BaseResponse parsing sees.
                BaseResponse resp = JsonUtil.fromJsonClass(response.toString(), BaseResponse.class);
                if (resp != null) {
                    String data = JsonUtil.toJson(resp.getData());
                    responseCallback.onSuccess(data);
                } else {
                    responseCallback.onError(new ParseError());
                }
            }
        };
    }

    /**
     * NoConnectionError shows the no-connection toast and calls only onNoConnection; every other
     * error calls onError, after first trying to toast the server's message field.
     */
    protected Response.ErrorListener createErrorListener(final ResponseCallback responseCallback, final RequestConfig config) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logInfo("---请求错误----->" + error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                if (error instanceof NoConnectionError) {
                    Logger.logDebug("no connection");

                    ToastUtil.showShort(HBApplication.getContext(), HBApplication.getContext().getString(R.string.no_connection));
                    responseCallback.onNoConnection(error);
                } else {
                    if (networkResponse != null) {
                        try {
                            String errorMsg = new String(networkResponse.data,
                                    HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));

                            Logger.logInfo("---请求结果:----->" + errorMsg);
                            // Any failure to decode the body or read a message string is printed
                            // and swallowed, so onError is still called.
                            JSONObject errorObj = new JSONObject(errorMsg);
                            String errorStr = errorObj.getString("message");
                            ToastUtil.showShort(HBApplication.getContext(), errorStr);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    responseCallback.onError(error);
                }


                // Unlike the success listeners, this listener closes the dialog after the callback
                // has run.
                if (isPendingUrl(config.getUrl())) {
                    dismissProgress();
                }
            }
        };
    }

}
