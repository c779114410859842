/*
 * Wraps one shared OkHttp client as a singleton: post() starts form requests carrying user and app
 * headers, and execute() enqueues a built RequestCall and routes each outcome to a
 * TRequestRawCallBack. Failures and responses are turned into a JSONObject, a message and a
 * success flag by sendFailResultCallback or sendSuccessResultCallback, which hand the work to
 * mPlatform. Before calling back, each path checks that the callback's parent activity or fragment
 * is still alive and dismisses its loading dialog. initClient must run before execute, because it
 * is the only place mPlatform is set.
 */
package com.dradalio.duo.http;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.base.JddBaseV4AppFragment;
import com.dradalio.duo.http.builder.PostFormBuilder;
import com.dradalio.duo.http.request.RequestCall;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.Platform;
import com.dradalio.duo.utils.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * okhttp 封装
 */
public class AsyncRequest {
    /**
     * 120000 ms, which is two minutes.
     */
    public static final long DEFAULT_MILLISECONDS = 120000;

    private Platform mPlatform;
    private OkHttpClient mOkHttpClient;
    private static AsyncRequest mInstance;

    /**
     * A null client falls back to a default OkHttpClient; mPlatform is also set here, and every
     * send path dereferences it.
     */
    public void initClient(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        } else {
            mOkHttpClient = okHttpClient;
        }
        mPlatform = Platform.get();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static synchronized AsyncRequest getInstance() {
        if (mInstance == null) {
            synchronized (AsyncRequest.class) {
                if (mInstance == null) {
                    mInstance = new AsyncRequest();
                }
            }
        }
        return mInstance;
    }

    /**
     * When stored user info is non-empty JSON, its channel, token and imei values are copied into
     * headers, and optString gives an empty string for any missing key. Malformed user info is
     * only logged, and the builder still gets the fixed version and source headers.
     */
    public static PostFormBuilder post() {
        PostFormBuilder builder = new PostFormBuilder();
        try {
            String userInfoData = JddManager.getInstance().getUserInfoData();
            if (!StringUtils.isEmpty(userInfoData)) {
                JSONObject userJsonObject = new JSONObject(userInfoData);
                builder.addHeader("channel", userJsonObject.optString("channel"))
                        .addHeader("token", userJsonObject.optString("token"))
                        .addHeader("imei", userJsonObject.optString("imei"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.addHeader("versionCode", "38")
                .addHeader("versionName", "1.6.0")
                .addHeader("source", "1");
        return builder;
    }

    /**
     * Cancels both queued and running calls whose request tag equals tag; tag must be non-null
     * since equals is called on it.
     */
    public void cancelTag(Object tag) {
        if (mOkHttpClient != null && mOkHttpClient.dispatcher() != null) {
            for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    public synchronized void execute(final RequestCall requestCall, TRequestRawCallBack callback) {
        // Substituting the no-op default means the callbacks below never need a null check on the
        // callback.
        final TRequestRawCallBack finalCallback = callback == null ? TRequestRawCallBack.CALLBACK_DEFAULT : callback;
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailResultCallback(e, finalCallback);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // A call cancelled after its response arrived is still reported as a failure,
                    // through a synthetic "Canceled!" exception.
                    if (call.isCanceled()) {
                        sendFailResultCallback(new IOException("Canceled!"), finalCallback);
                        return;
                    }
                    if (response.isSuccessful()) {
                        if (null!=response.body()){
                            // The body is read fully into a string here, before the finally block
                            // closes it.
                            sendSuccessResultCallback(response.body().string(), finalCallback);
                        }
                    } else {
                        // For a non-2xx status, 404, 502 and 503 share a "system upgrading"
                        // message and every other code gets a generic retry message; for example,
                        // a 500 yields the retry message with an empty JSONObject and false.
                        mPlatform.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityFragmentDead(finalCallback)) return;
                                dismissRequestDialog(finalCallback,false);
                                String msg = "";
                                if (404==response.code()||502==response.code()||503==response.code()){
                                    msg = "系统升级中，请稍后";
                                }else {
                                    msg = "请求出错，请重试";
                                }
                                finalCallback.callback(new JSONObject(),msg,false);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions from reading the body are reported as failures; the finally block
                    // still runs after this return.
                    e.printStackTrace();
                    sendFailResultCallback(e, finalCallback);
                    return;
                } finally {
                    // Closes the body on every path, including after string() has consumed it.
                    if(null!=response.body()){
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * A null exception or null callback drops the report entirely. Otherwise a timeout, thrown
     * directly or wrapped as the cause, gets the timeout message, and any other failure gets an
     * empty message.
     */
    public void sendFailResultCallback(final Exception e, final TRequestRawCallBack callback) {
        if (e == null || callback == null) return;
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                if (isActivityFragmentDead(callback)) return;
                dismissRequestDialog(callback,false);
                //弱网环境下 超时
                if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                    callback.callback(new JSONObject(), "请求超时，请重试", false);
                } else {
                    callback.callback(new JSONObject(), "", false);
                }
            }
        });
    }

    /**
     * An empty string reports the empty-data message. Text without "{", or that does not parse as
     * an object, reports the invalid-json message.
     */
    public void sendSuccessResultCallback(String json, final TRequestRawCallBack finalCallback) {
        if (finalCallback == null) return;
        final String mJson = json;
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                if (isActivityFragmentDead(finalCallback)) return;
                // The loading dialog is dismissed before the caller's callback runs.
                dismissRequestDialog(finalCallback,true);
                JSONObject respJson = null;
                // Empty or null text reports the empty-data message.
                if (TextUtils.isEmpty(mJson)) {
                    finalCallback.callback(new JSONObject(),"返回的数据为空",false);
                } else {
                    Log.i("URL", "时间：" + System.currentTimeMillis() + " Json:" + mJson
                    );
                        if (mJson.contains("{")) {
                            try {
                                respJson = new JSONObject(mJson);
                                // The response shape is picked by substring search on the raw
                                // text: when both "result" and "errorCode" appear, success means
                                // result == 1 and the message comes from "msg". Otherwise success
                                // means code == 200, with the message from "message"; a missing
                                // code defaults to -1 and so counts as failure. For example,
                                // {"code":200,"message":"ok"} calls back with ("ok", true).
                                if (mJson.contains("result") && mJson.contains("errorCode")) {
                                    int code = respJson.optInt("result");
                                    final String msg = respJson.optString("msg");
                                    finalCallback.callback(respJson, msg, code == 1);
                                } else {
                                    final String msg = respJson.optString("message");
                                    final int code = respJson.optInt("code", -1);
                                    finalCallback.callback(respJson, msg, code == 200);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                finalCallback.callback(new JSONObject(), "无效的json格式", false);
                            }
                        } else {
                            finalCallback.callback(new JSONObject(), "无效的json格式", false);
                        }

                }
            }
        });
    }

    /**
     * Without a parent reference the request is never treated as dead. A collected parent counts
     * as dead. An activity parent is dead once finishing, or destroyed on API 17 and above. A
     * fragment parent is dead when it has no host activity, its host is finishing or destroyed, or
     * it is not added or is detached. Parents of any other type count as alive.
     */
    private boolean isActivityFragmentDead(TRequestRawCallBack callback){
        if (callback.mParent!=null){
            Object parent = callback.mParent.get();
            if (parent==null)return true;
            if (parent instanceof JddBaseActivity){
                JddBaseActivity activity = (JddBaseActivity) parent;
                if (activity.isFinishing())return true;
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                    if (activity.isDestroyed())return true;
                }
            }else if (parent instanceof JddBaseV4AppFragment){
                JddBaseV4AppFragment fragment = (JddBaseV4AppFragment) parent;

                Activity activity = fragment.getActivity();
                if (activity == null) return true;
                if (activity.isFinishing())return true;
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                    if (activity.isDestroyed())return true;
                }
                if (!fragment.isAdded() || fragment.isDetached())return true;
            }
        }
        return false;
    }

    private void dismissRequestDialog(TRequestRawCallBack callback,boolean success){
        // Dismisses the dialog only while it is showing and its context is not dead according to
        // AppUtils.
        if (callback.callbackDialog!=null && callback.callbackDialog.isShowing() && !AppUtils.isActivityFragmentDead(callback.callbackDialog.getContext())){
            callback.callbackDialog.dismiss();
        }
    }

}
