/*
 * A WebView that loads SDK pages inside a Fragment and answers calls made from page script. init
 * stores the host fragment, registers a JsBridge under "androidTools" and loads the home URL. The
 * bridge forwards calls through ActivityProxyHandler to the PayCallback methods here, which either
 * delegate to JddManager's JddInterface, post work to the main thread through Platform, or call
 * back into the page with evaluateJavascript. Payment opens JddWebViewPayActivity for a result, so
 * the host fragment has to pass its onActivityResult calls on to this view. initWebView must run
 * before any bridge call, because host is null until then.
 */
package com.dradalio.duo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.JddWebViewPayActivity;
import com.dradalio.duo.interfaces.JddInterface;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.Platform;
import com.dradalio.duo.webbridge.ActivityProxyHandler;
import com.dradalio.duo.webbridge.JsBridge;
import com.dradalio.duo.webbridge.PayCallback;

import java.lang.ref.WeakReference;

/**
 * 显示 SDK 页面的 WebView，页面通过 androidTools 调用宿主
 */
public class JddWebView extends WebView implements PayCallback {
    /**
     * Request code used in setPayUrl and matched in onActivityResult.
     */
    private static final int REQUEST_PAY = 1001;

    // 所在的 Fragment（android.app 或 androidx）
    private Object host;

    public JddWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWebView(android.app.Fragment fragment) {
        init(fragment);
    }

    public void initWebView(androidx.fragment.app.Fragment fragment) {
        init(fragment);
    }

    private void init(Object fragment) {
        host = fragment;
        // 页面关闭后，JS 的调用不再到达
        ActivityProxyHandler proxyHandler = new ActivityProxyHandler(this);
        proxyHandler.setActivityRef(new WeakReference<>(fragment));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new JsBridge(proxyHandler), "androidTools");
        // Loading comes after addJavascriptInterface because an interface takes effect only on
        // pages loaded after it is registered.
        loadUrl(homeUrl());
    }

    private String homeUrl() {
        return AppUtils.appendUrl(JddManager.getInstance().getUrl());
    }

    private JddInterface jdd() {
        return JddManager.getInstance().getJddInterface();
    }

    public Activity getActivity() {
        if (host instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) host).getActivity();
        }
        // Any non-androidx host is cast to android.app.Fragment. A host that is null, because init
        // has not run, gives null.
        return host == null ? null : ((android.app.Fragment) host).getActivity();
    }

    /**
     * 支付页返回：回首页（0）重新打开 SDK 页面，其他结果刷新当前页
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK && data != null) {
            // A result without a "resultType" extra defaults to 0 and reloads the home URL.
            if (data.getIntExtra("resultType", 0) == 0) {
                loadUrl(homeUrl());
            } else {
                reload();
            }
        }
    }

    /**
     * 认证、绑卡等完成后由调用方触发，刷新页面
     */
    @Override
    public void onResume() {
        // This replaces WebView.onResume, so the reload happens whenever the owner resumes this
        // view.
        super.onResume();
        reload();
    }

    @Override
    public void setCommonData(String data) {
        jdd().commonResultCallBack(data);
    }

    @Override
    public void jddPaySuccess() {
    }

    @Override
    public void uploadAddressBook() {
    }

    @Override
    public void getUserInfo() {
        // JavascriptInterface calls arrive on a background thread, so the data is read here and
        // only the WebView work is posted to the main thread.
        final String userInfo = JddManager.getInstance().getUserInfoData();
        Platform.get().execute(() -> {
            // 只回给 SDK 自己的页面
            if (getUrl() != null && getUrl().startsWith(AppUtils.appendUrl(""))) {
                // userInfo is inserted as raw script text, so it has to be a valid JavaScript
                // literal such as a JSON object.
                evaluateJavascript("javascript:callbackToken(" + userInfo + ")", null);
            }
        });
    }

    @Override
    public void getLocationInfo() {
        JddManager.getInstance().startGetLocationMsg(getContext(), (isOpenSuccess, locationMsg) -> {
            // When location could not be obtained, the page receives no callback.
            if (isOpenSuccess) {
                evaluateJavascript("javascript:callbackLocation(" + locationMsg + ")", null);
            }
        });
    }

    @Override
    public void sdkShowLog(String text) {
        Log.i("jdd", text);
    }

    @Override
    public void goShare(String data) {
        jdd().goShare(data);
    }

    @Override
    public void checkContactsPermission() {
    }

    @Override
    public void openUdesk() {
        jdd().openKefu(getContext(), JddManager.getInstance().getAppId(), "", AppUtils.appendUrl(""),
                PreferManager.getString("jzsdk_user_id"));
    }

    @Override
    public void callServicePhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void repeatCommitAuth(String data) {
        // The data argument is not used, and this does the same as authResubmit.
        jdd().completeIdentityAuth();
    }

    @Override
    public void startAuth(String data) {
        jdd().openUserAuth(data);
    }

    @Override
    public void authResubmit() {
        jdd().completeIdentityAuth();
    }

    @Override
    public void goLogin() {
        jdd().isThirdLogin();
    }

    @Override
    public void setPayUrl(String url) {
        // The Intent is built on the bridge thread, and starting it is posted to the main thread.
        final Intent intent = new Intent(getContext(), JddWebViewPayActivity.class).putExtra("url", url);
        Platform.get().execute(() -> {
            // Starting from the host fragment sends the result back to that fragment with
            // REQUEST_PAY.
            if (host instanceof androidx.fragment.app.Fragment) {
                ((androidx.fragment.app.Fragment) host).startActivityForResult(intent, REQUEST_PAY);
            } else {
                ((android.app.Fragment) host).startActivityForResult(intent, REQUEST_PAY);
            }
        });
    }

    @Override
    public void setWebTitleAppearance(String data) {
    }

    @Override
    public void goOrder(String data) {
        jdd().goOrder(data);
    }

    @Override
    public void exitSdk() {
        // Finishes the Activity that hosts the fragment, which closes the whole screen.
        Platform.get().execute(() -> getActivity().finish());
    }

    @Override
    public void selectedBankCardSuccess() {
    }

    @Override
    public void addBankCardSuccess() {
    }

    @Override
    public void thirdPaySuccess(String orderNo) {
        jdd().thirdPaySuccessCallBack();
    }

    @Override
    public void refreshWebView() {
        // reload must run on the main thread, so it is posted rather than called directly.
        Platform.get().execute(this::reload);
    }

    @Override
    public void getProductOrderData() {
    }

    @Override
    public void copyOrderData(String orderInfo) {
    }
}
