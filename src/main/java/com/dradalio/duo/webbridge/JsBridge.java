/*
 * Exposes the native calls a page may make, as the JavaScript object it is registered under; the
 * page can see only the methods marked @JavascriptInterface. Each method logs and forwards to a
 * PayCallback proxy built from the given handler, so a call reaches the activity only while the
 * handler finds it alive. Calls arrive on a WebView thread rather than the UI thread, so receivers
 * must switch threads for view work.
 */
package com.dradalio.duo.webbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Proxy;

public class JsBridge {

    public PayCallback payCallback;

    public JsBridge(ActivityProxyHandler proxyHandler){
        // Proxy for the single PayCallback interface; every call on it goes to the handler's
        // invoke, which returns null for calls it skips because the activity is dead.
        payCallback = (PayCallback) Proxy.newProxyInstance(PayCallback.class.getClassLoader(),new Class<?>[]{PayCallback.class},proxyHandler);
    }

    @JavascriptInterface
    public void setCommonData(String data){
        Log.i("jdd","JS调用了Android的setCommonData方法");
        payCallback.setCommonData(data);
    }

    /**
     * A second page-facing name for the same setCommonData call.
     */
    @JavascriptInterface
    public void setCommonResult(String data){
        Log.i("jdd","JS调用了Android的setCommonData方法");
        payCallback.setCommonData(data);
    }

    @JavascriptInterface
    public void sdkShowLog(String text){
        payCallback.sdkShowLog(text);
    }

    /**
     * The activity resumes the WebView kept by JddManager and closes itself.
     */
    @JavascriptInterface
    public void selectedBankCardSuccess(){
        Log.i("jdd","JS调用了Android的selectedBankCardSuccess方法");
        payCallback.selectedBankCardSuccess();
    }

    @JavascriptInterface
    public void addBankCardSuccess(){
        Log.i("jdd","JS调用了Android的addBankCardSuccess方法");
        payCallback.addBankCardSuccess();
    }

    @JavascriptInterface
    public void thirdPaySuccess(String orderNo){
        Log.i("jdd","JS调用了Android的thirdPaySuccess方法");
        payCallback.thirdPaySuccess(orderNo);
    }

    /**
     * The page name resubmitAuth maps to repeatCommitAuth, authResubmitJsMethod to authResubmit
     * and goShareDialog to goShare; renaming either side breaks the page's call.
     */
    @JavascriptInterface
    public void resubmitAuth(String type){
        Log.i("jdd","JS调用了Android的resubmitAuth方法");
        payCallback.repeatCommitAuth(type);
    }

    @JavascriptInterface
    public void authResubmitJsMethod() {
        Log.i("jdd","JS调用了Android的authResubmitJsMethod方法");
        payCallback.authResubmit();
    }

    /**
     * In JddWebViewPayActivity this ends the screen with resultType 1.
     */
    @JavascriptInterface
    public void jddPaySuccess() {
        Log.i("jdd","JS调用了Android的jddPaySuccess方法");
        payCallback.jddPaySuccess();
    }

    @JavascriptInterface
    public void goLogin() {
        Log.i("jdd","JS调用了Android的goLogin方法");
        payCallback.goLogin();
    }

    @JavascriptInterface
    public void exitSdk() {
        payCallback.exitSdk();
    }

    /**
     * The activity answers later by calling the page's callbackToken function, not through a
     * return value.
     */
    @JavascriptInterface
    public void getUserInfo() {
        Log.i("jdd","JS调用了Android的getUserInfo方法");
        payCallback.getUserInfo();
    }

    @JavascriptInterface
    public void refreshWebView() {
        Log.i("jdd","JS调用了Android的refreshWebView方法");
        payCallback.refreshWebView();
    }

    @JavascriptInterface
    public void uploadAddressBook() {
        Log.i("jdd","JS调用了Android的uploadAddressBook方法");
        payCallback.uploadAddressBook();
    }

    @JavascriptInterface
    public void setPayUrl(String data) {
        Log.i("jdd","JS调用了Android的setPayUrl方法");
        payCallback.setPayUrl(data);
    }

    @JavascriptInterface
    public void goShareDialog(String data) {
        Log.i("jdd","JS调用了Android的goShareDialog方法");
        payCallback.goShare(data);
    }

    @JavascriptInterface
    public void copyOrderData(String orderInfo) {
        payCallback.copyOrderData(orderInfo);
    }

    @JavascriptInterface
    public void getProductOrderData() {
        Log.i("jdd","JS调用了Android的getProductOrderData方法");
        payCallback.getProductOrderData();
    }

    @JavascriptInterface
    public void startAuth(String type) {
        Log.i("jdd","JS调用了Android的startAuth方法");
        payCallback.startAuth(type);
    }

    @JavascriptInterface
    public void getLocationInfo() {
        Log.i("jdd","JS调用了Android的getLocationInfo方法");
        payCallback.getLocationInfo();
    }

    @JavascriptInterface
    public void checkContactsPermission() {
        Log.i("jdd","JS调用了Android的checkContactsPermission方法");
        payCallback.checkContactsPermission();
    }

    @JavascriptInterface
    public void callServicePhone(String phone) {
        Log.i("jdd","JS调用了Android的callServicePhone方法");
        payCallback.callServicePhone(phone);
    }

    @JavascriptInterface
    public void openUdesk() {
        Log.i("jdd","JS调用了Android的openUdesk方法");
        payCallback.openUdesk();
    }

    @JavascriptInterface
    public void setWebTitleAppearance(String status){
        Log.i("jdd","JS调用了Android的设置标题方法");
        payCallback.setWebTitleAppearance(status);
    }

    @JavascriptInterface
    public void goOrder(String orderNo){
        Log.i("jdd","JS调用了Android的goOrder方法");
        payCallback.goOrder(orderNo);
    }


}
