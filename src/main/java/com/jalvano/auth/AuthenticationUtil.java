/*
 * Wraps two server-backed identity checks: imageOCR base64-encodes a card photo and posts it for
 * OCR, and getFaceAuthToken fetches a bizToken, runs MegLiveManager liveness detection, then
 * verify posts the detection data for comparison. Every request goes through post, which turns an
 * ordered parameter map into a JSON body and resolves the path with AppUtils.appendUrl. Results
 * reach callers through the two listener interfaces. The face flow closes the optional loading
 * dialog before each outcome and shows it again between detection and verification.
 */
package com.jalvano.auth;

import android.content.Context;
import android.util.Base64;

import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

/**
 * 身份证OCR识别与人脸识别
 */
public class AuthenticationUtil {

    /**
     * Outcome of imageOCR; success hands over the server's data object as received.
     */
    public interface AuthenticationListener {
        void AuthenticationSuccess(JSONObject result);

        void AuthenticationFail();
    }

    public interface AuthenticationFaceListener {
        /**
         * @param token 成功时为最佳人脸照片（base64），失败时为错误码
         */
        void AuthenticationFaceSuccess(boolean isSuccess, int score, int judgeType, String token);

        void AuthenticationGetFaceInfoFail(String message);
    }

    /**
     * 身份证照片OCR识别，成功时返回识别出的各字段
     */
    public static void imageOCR(Context context, File imgFile, AuthenticationListener listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // try-with-resources closes the file source even when reading fails; an unreadable file
        // reports failure and sends no request.
        try (BufferedSource source = Okio.buffer(Okio.source(imgFile))) {
            params.put("image", Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            listener.AuthenticationFail();
            return;
        }
        post("juziAuth/ocr/idCard", params, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                // A success flag with no data object still counts as failure.
                JSONObject data = json.optJSONObject("data");
                if (success && data != null) {
                    listener.AuthenticationSuccess(data);
                } else {
                    listener.AuthenticationFail();
                }
            }
        });
    }

    /**
     * 获取bizToken，活体检测，再由服务端比对
     */
    public static void getFaceAuthToken(JddLoadingDialog loadingDialog, Context context, MegLiveManager megLiveManager, String realName, String idCard, AuthenticationFaceListener listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("name", realName);
        params.put("certNo", idCard);
        post("juziAuth/face/getBizToken", params, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                // The loading dialog may be null; it is closed before either branch, so a failure
                // does not leave it showing.
                dismiss(loadingDialog);
                JSONObject data = json.optJSONObject("data");
                if (!success || data == null) {
                    listener.AuthenticationGetFaceInfoFail(msg);
                    return;
                }
                String bizToken = data.optString("bizToken");
                // Detection starts only after a token arrives; its result string goes to verify
                // together with the bizToken captured here.
                megLiveManager.startDetect(context, megliveData -> verify(loadingDialog, bizToken, megliveData, listener));
            }
        });
    }

    private static void verify(JddLoadingDialog loadingDialog, String bizToken, String megliveData, AuthenticationFaceListener listener) {
        if (loadingDialog != null) {
            // Shown again for the verification request because the token step closed it.
            loadingDialog.showDialog("正在验证，请稍后...");
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("bizToken", bizToken);
        params.put("megliveData", megliveData);
        post("juziAuth/face/verify", params, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                dismiss(loadingDialog);
                JSONObject data = json.optJSONObject("data");
                if (!success || data == null) {
                    listener.AuthenticationGetFaceInfoFail(msg);
                    return;
                }
                // pass decides what the token argument carries: bestImage on pass, errorCode
                // otherwise; score and judgeType read as 0 when absent.
                boolean pass = data.optBoolean("pass");
                listener.AuthenticationFaceSuccess(pass, data.optInt("score"), data.optInt("judgeType"),
                        pass ? data.optString("bestImage") : data.optString("errorCode"));
            }
        });
    }

    private static void dismiss(JddLoadingDialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each endpoint here is a JSON POST built from the map in its insertion order.
     */
    private static void post(String path, LinkedHashMap<String, Object> params, TRequestRawCallBack callBack) {
        AsyncRequest.post().url(AppUtils.appendUrl(path)).addJsonRquestDatas(JddJsonUtil.getParams(params).toString()).build().execute(callBack);
    }
}
