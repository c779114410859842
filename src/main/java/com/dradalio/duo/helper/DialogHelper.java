/*
 * Static helpers that build a JddCommonDialog and show it right away.
 */
package com.dradalio.duo.helper;

import android.content.Context;
import android.webkit.JsResult;

import com.dradalio.duo.dialog.JddCommonDialog;
import com.dradalio.duo.interfaces.CallBackInterface;

public class DialogHelper {

    /**
     * 网页 alert：单按钮，确定后 JsResult.confirm
     */
    public static void showWebAlertDialog(Context context, String message, JsResult result) {
        // The context must be able to show a window, such as an Activity.
        new JddCommonDialog.Builder(context)
                .setContent(message)
                .setSingleButton(true)
                .setJsResult(result)
                .build()
                .show();
    }

    /**
     * 取消/自定义确定按钮，点击结果交给 callback
     */
    public static void showCustomBtn(Context context, String content, String sureText, boolean cancelable, CallBackInterface callback) {
        // When cancelable is false, the dialog does not close on back press or outside touch.
        new JddCommonDialog.Builder(context)
                .setContent(content)
                .setSureText(sureText)
                .setCancelable(cancelable)
                .setCallback(callback)
                .build()
                .show();
    }
}
