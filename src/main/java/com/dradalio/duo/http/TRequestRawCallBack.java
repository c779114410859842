/*
 * Base callback that AsyncRequest reports to, carrying an optional weakly held parent and a
 * loading dialog it consults.
 */
package com.dradalio.duo.http;

import com.dradalio.duo.dialog.JddLoadingDialog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class TRequestRawCallBack {
    /**
     * Held weakly so that a pending request does not keep its activity or fragment reachable.
     */
    public WeakReference<Object> mParent;//弱引用父类
    public JddLoadingDialog callbackDialog;//控制加载中弹窗

    /**
     * No-op callback that execute uses when it is given null.
     */
    public static TRequestRawCallBack CALLBACK_DEFAULT = new TRequestRawCallBack(){
        @Override
        public void callback(JSONObject jsonObject, String msg, boolean result) {

        }
    };

    public abstract void callback(JSONObject jsonObject, String msg, boolean result);

    public void setParent(Object parent) {
        this.mParent = new WeakReference<>(parent);
    }
}
