/*
 * Runs a payment page in a WebView and turns the page's navigations and JavaScript calls into
 * native actions. initView reads the page address and zoom flag from the launching intent, and
 * initData uses them, so initData has to run afterwards. Script calls on the androidTools object
 * pass through JsBridge and an ActivityProxyHandler into this activity's PayCallback methods.
 * PayWebViewClient watches each navigation and either ends the screen through finishWithResult,
 * hands the address to another app, or lets the WebView load it. The paymentFinished flag, set by
 * that client, makes onKeyDown swallow key presses once the result page is reached.
 */
package com.dradalio.duo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.helper.DialogHelper;
import com.dradalio.duo.interfaces.CallBackInterface;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.Platform;
import com.dradalio.duo.webbridge.ActivityProxyHandler;
import com.dradalio.duo.webbridge.JsBridge;
import com.dradalio.duo.webbridge.PayCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public class JddWebViewPayActivity extends JddBaseActivity implements View.OnClickListener,PayCallback {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String logTag = "webViewPayActivity";
    private ActivityProxyHandler activityProxy;
    /**
     * Weak handle to this activity, given to the proxy handler so that each bridged call can first
     * check whether the activity is dead.
     */
    private WeakReference<Object> activityRef;
    private boolean scaleEnabled;
    /**
     * Set again on every intercepted navigation: true only when the address carries the pay-result
     * marker; while it is true, onKeyDown consumes every key.
     */
    private boolean paymentFinished;

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_activity_webview;
    }



    @Override
    public void jddPaySuccess() {
           // Reports success to the caller as resultType 1 and closes the screen.
           finishWithResult(1);
    }

    @Override
    public void uploadAddressBook() {

    }

    @Override
    public void getUserInfo() {
        Log.i(logTag,"JS调用了Android的getUserInfo方法");
        // Read on the thread the bridge call arrives on; JavaScript interface calls do not run on
        // the UI thread, which is why the rest is posted to the WebView.
        final String userInfo = JddManager.getInstance().getUserInfoData();



        webView.post(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "getUserInfo-->>");
                // Sends nothing when the page now shown is not on the same scheme, host and port
                // as the pay address, so the data goes only to pages on the origin this screen was
                // opened with.
                if (!isSameOriginAsPayUrl(webView.getUrl())) {
                    return;
                }
                // The value is spliced in as raw script text: a userInfo of {a:1} yields
                // javascript:callbackToken({a:1}), so the page must define callbackToken.
                String loadUrl = "javascript:callbackToken(" + userInfo + ")";
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // The posted runnable runs on the UI thread, which evaluateJavascript
                    // requires; the returned value is ignored.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        webView.evaluateJavascript(loadUrl, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                } else {
                    // Before KitKat evaluateJavascript is unavailable, so the script runs by
                    // loading it as a javascript: address.
                    webView.loadUrl(loadUrl);
                }
            }
        });


    }

    @Override
    public void getLocationInfo() {

    }

    @Override
    public void setCommonData(String data) {

    }

    @Override
    public void getProductOrderData() {

    }

    @Override
    public void copyOrderData(String orderInfo) {

    }

    @Override
    public void goShare(String data) {

    }

    @Override
    public void checkContactsPermission() {

    }

    @Override
    public void openUdesk() {

    }

    @Override
    public void callServicePhone(String phone) {

    }

    @Override
    public void repeatCommitAuth(String data) {

    }

    @Override
    public void startAuth(String data) {

    }

    @Override
    public void authResubmit() {

    }

    @Override
    public void setPayUrl(String url) {

    }

    @Override
    public void setWebTitleAppearance(String data) {

    }

    @Override
    public void goLogin() {

    }

    @Override
    public void goOrder(String data) {

    }

    @Override
    public void exitSdk() {

    }

    @Override
    public void refreshWebView() {

    }

    @Override
    public void selectedBankCardSuccess() {
        Log.i(logTag,"JS调用了Android的selectedBankCardSuccess方法");

        // Resumes the WebView kept by JddManager on its own activity's UI thread, then closes this
        // screen; with no such WebView or activity it only closes.
        if (JddManager.getInstance().getWebView() != null) {
            if (JddManager.getInstance().getWebView().getActivity() != null){
                JddManager.getInstance().getWebView().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JddManager.getInstance().getWebView().onResume();
                    }
                });
            }
        }
        finish();
    }

    @Override
    public void addBankCardSuccess() {
        Log.i(logTag,"JS调用了Android的addBankCardSuccess方法");
        // Steps the WebView back one history entry through Platform.get().execute; with no history
        // it does nothing.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                if (webView!=null && webView.canGoBack()){
                    webView.goBack();
                }
            }
        });
    }

    @Override
    public void thirdPaySuccess(String orderNo) {

    }

    @Override
    public void sdkShowLog(String text) {

    }



    private class PayChromeClient extends WebChromeClient {

        /**
         * 用对话框显示网页的 alert
         */
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            // Returning true tells the WebView that the alert is handled here, so its own dialog
            // is not shown, and the message and JsResult go to DialogHelper.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showWebAlertDialog(jzContext,message,result);
                }
            });

            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden; any lower value shows it again if hidden and sets it, so a
            // new load reporting 30 after a finished one brings the bar back at 30.
            if (newProgress == 100) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar != null) {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

            // The back control is hidden on pages whose address contains the pay-result marker and
            // shown on every other page.
            if (url.contains("juzifenqi_goToPayResult")){
                showBack(View.GONE);
            }else {
                showBack(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }



        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            Log.e(logTag, "支付回调URL..." + url);

            // Last path piece of the address: for a/b/backHome?x=1 this is backHome?x=1; with no
            // slash, lastIndexOf gives -1 and the piece is the whole address.
            String urlGo = url.substring(url.lastIndexOf("/") + 1, url.length());
            if (url.contains("jdWalletPayResponse/success")) {

            } else if (url.contains("jdWalletPayResponse/payFirstSuccess")) {

            }

            // Runs before the prefix checks, so the flag and the back control follow every
            // intercepted address, including ones that end the screen.
            if (url.contains("juzifenqi_goToPayResult")){
                showBack(View.GONE);
                paymentFinished = true;
            }else {
                showBack(View.VISIBLE);
                paymentFinished = false;
            }

            // backHome ends the screen with resultType 0; repayment, showDetail and returnOrder
            // end it with 1. After finishWithResult the method still reaches the final return.
            if (urlGo.startsWith("backHome")) {
                // 返回首页
                finishWithResult(0);
            } else if (urlGo.startsWith("repayment")) {
                finishWithResult(1);
            } else if (urlGo.startsWith("showDetail")) {
                finishWithResult(1);
            } else if (urlGo.startsWith("returnOrder")) {
                finishWithResult(1);
            } else {
                // Checked on the full address, not the last piece, and only when no prefix above
                // matched.
                if (url.contains("juzifenqi_goToPayLast")) {

                    finishWithResult(0);

                } else if (url.startsWith("weixin://wap/pay?")) {

                    // Opens the weixin address in whichever app handles it when isWeChatInstalled
                    // finds the package; otherwise only a toast is shown.
                    if (isWeChatInstalled()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        showToast("请安装微信客户端");
                    }
                    // Returning true keeps the WebView from trying to load the app scheme itself.
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // startActivity throws when no app handles the scheme; the catch then shows a
                    // dialog whose confirm opens a fixed download page.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        DialogHelper.showCustomBtn(jzContext, "未检测到支付宝客户端，请安装后重试。", "立即安装", true, new CallBackInterface() {
                            @Override
                            public void callback(boolean flag) {
                                if (flag) {

                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }
                        });

                    }
                    return true;
                }

            }

            // Addresses not handled above, including those that just finished the screen, get the
            // default handling, which lets the WebView load them.
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    @Override
    public void onClick(View v) {
        // With page history, the back icon steps back in the WebView; otherwise it hands off to
        // AnimUtils.toRightAnim.
        if (v.getId() == R.id.iv_base_left) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                AnimUtils.toRightAnim(jzContext);
            }
        }
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) $(R.id.web_progress_bar);

        webView = (WebView) $(R.id.web_view);




        ImageView iv = (ImageView) $(R.id.iv_base_left);
        backWithTitle("支付");
        iv.setOnClickListener(this);

        // Read here because initData loads this address and isSameOriginAsPayUrl compares against
        // it.
        url = intent.getStringExtra("url");

        scaleEnabled = intent.getBooleanExtra("isScale", false);

        // An empty address only shows a toast; the screen stays open and initData still goes on.
        if (TextUtils.isEmpty(url)) {
            showToast("支付链接为空");
        }
    }

    @Override
    public void initData() {
        // Calls from the page reach this activity only through this handler, which skips them once
        // the activity held by the weak reference is dead.
        activityProxy = new ActivityProxyHandler(this);
        activityRef = new WeakReference<Object>(this);
        activityProxy.setActivityRef(activityRef);

        webView.setWebChromeClient(new PayChromeClient());

        webView.setWebViewClient(new PayWebViewClient());

        final WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // 开启 JavaScript 支持
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        //是否允许缩放
        if (scaleEnabled){
            // Zoom and overview settings apply only when the intent passed isScale true; otherwise
            // the WebView defaults stay.
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // setMixedContentMode exists only from Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // JsBridge 对象映射到 js 的 androidTools 对象,与 Html 中的 androidTools 保持一致
        webView.addJavascriptInterface(new JsBridge(activityProxy),"androidTools");

        // Loaded after the bridge is registered, because an interface added later is seen only
        // from the next page load.
        webView.loadUrl(url);


    }


    private boolean isSameOriginAsPayUrl(String pageUrl) {
        // If either address is empty, the pages never match.
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * Always reports RESULT_OK; callers tell the outcomes apart by the resultType extra, which is
     * 0 or 1 here.
     */
    private void finishWithResult(int resultType) {
        Intent intent = new Intent();
        intent.putExtra("resultType",resultType);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected boolean isOpenTitleBar() {
        return true;
    }

    /**
     * 判断微信客户端是否安装
     *
     * @return true 安装 false 未安装
     */
    public boolean isWeChatInstalled() {
        // Scans every installed package for an exact name match and stops at the first hit; a null
        // list counts as not installed.
        boolean isInstallWeChat = false;
        PackageManager packageMan = jzContext.getPackageManager();
        List<PackageInfo> pinfo = packageMan.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    isInstallWeChat = true;
                    break;
                }
            }
        }
        return isInstallWeChat;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the result page is reached, every key, back included, is consumed and nothing else
        // happens.
        if (paymentFinished) {
            return true;
        } else {

            // Otherwise back steps through page history first and leaves the screen only when
            // there is none.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);

        }

    }
}
