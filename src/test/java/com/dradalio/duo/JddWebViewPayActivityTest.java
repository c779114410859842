/*
 * Robolectric tests of JddWebViewPayActivity, the screen that loads a pay URL from the "url" extra
 * in a WebView. They drive its WebViewClient's URL rules, its "androidTools" JavaScript bridge and
 * its back key. They check the result it finishes with, the toasts and dialogs it shows, and
 * whether user info is handed to the page. SdkEnv.init runs before each test to set up the SDK and
 * a recording host interface; no HTTP server is used.
 */
package com.dradalio.duo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradalio.duo.webbridge.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JddWebViewPayActivityTest {
    /**
     * The page each test opens; its origin is the one user info may be sent to.
     */
    private static final String PAY = "http://pay.app.example/cashier/index.html";

    @Before
    public void setUp() throws Exception {
        SdkEnv.init();
    }

    private static JddWebViewPayActivity open(String url) {
        // setup() takes the activity through create, start and resume, so the WebView and its
        // client exist when tests read them.
        return Robolectric.buildActivity(JddWebViewPayActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /** Runs the page's URL rules on a fresh pay screen; returns its result type, or -1 when it stays open. */
    private static int resultOf(String url) {
        JddWebViewPayActivity activity = open(PAY);
        // Calls the client directly, as the WebView would for a navigation; the return value is
        // ignored and only whether the screen finishes matters.
        shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), url);
        return activity.isFinishing() ? shadowOf(activity).getResultIntent().getIntExtra("resultType", -1) : -1;
    }

    @Test
    public void bridgeCallReachesPayScreenOnlyWhileItIsOpen() {
        JddWebViewPayActivity activity = open(PAY);
        JsBridge bridge = (JsBridge) shadowOf(web(activity)).getJavascriptInterface("androidTools");
        // jddPaySuccess finishes the screen with RESULT_OK and resultType 1.
        bridge.jddPaySuccess();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("resultType", -1));

        // Once the screen is finishing, the bridge call sends nothing to the page: idling the main
        // looper runs anything queued, and still no JavaScript was evaluated.
        bridge.getUserInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(web(activity)).getLastEvaluatedJavascript());
    }

    @Test
    public void loadsItsUrlAndSaysWhenItIsEmpty() {
        // The url extra is loaded as given; an empty one shows a toast instead.
        assertEquals(PAY, shadowOf(web(open(PAY))).getLastLoadedUrl());
        open("");
        assertEquals("支付链接为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageUrlsSetTheResult() {
        // backHome and goToPayLast finish with 0; repayment, showDetail and returnOrder finish
        // with 1; any other page stays open (-1). Query strings and extra path segments do not
        // stop a match.
        assertEquals(0, resultOf("http://pay.app.example/backHome?x=1"));
        assertEquals(1, resultOf("http://pay.app.example/repayment"));
        assertEquals(1, resultOf("http://pay.app.example/showDetail?id=2"));
        assertEquals(1, resultOf("http://pay.app.example/returnOrder"));
        assertEquals(0, resultOf("http://pay.app.example/juzifenqi_goToPayLast/index"));
        assertEquals(-1, resultOf("http://pay.app.example/next.html"));
    }

    @Test
    public void payResultPageBlocksBackAndAppLinksNeedTheirApps() {
        JddWebViewPayActivity activity = open(PAY);
        WebView web = web(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // On the pay-result page the back button is hidden, and the back key is consumed without
        // closing the screen.
        client.shouldOverrideUrlLoading(web, "http://pay.app.example/juzifenqi_goToPayResult");
        assertEquals(View.GONE, activity.findViewById(R.id.iv_base_left).getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // A weixin link is intercepted even without WeChat installed and only a toast results;
        // once the package is installed, the link is opened as an intent with the same data.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());

        // An alipays link starts an activity while Robolectric does not check for a handler; with
        // checkActivities(true) an unresolvable start fails, and the screen answers with a dialog
        // instead.
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp");
        assertEquals("alipays://platformapi/startApp", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp"));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("未检测到支付宝客户端，请安装后重试。", content.getText().toString());
    }

    @Test
    public void userInfoGoesOnlyToThePayPagesOwnOrigin() {
        JddWebViewPayActivity activity = open(PAY);
        JsBridge bridge = (JsBridge) shadowOf(web(activity)).getJavascriptInterface("androidTools");
        bridge.getUserInfo();
        shadowOf(Looper.getMainLooper()).idle();
        // On its own origin the page receives the callbackToken call.
        assertEquals("javascript:callbackToken()", shadowOf(web(activity)).getLastEvaluatedJavascript());

        activity = open(PAY);
        // After navigating to another host, the same bridge call sends nothing, so user info
        // follows the current page's origin, not the screen.
        web(activity).loadUrl("http://other.app.example/cashier/index.html");
        bridge = (JsBridge) shadowOf(web(activity)).getJavascriptInterface("androidTools");
        bridge.getUserInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(web(activity)).getLastEvaluatedJavascript());
    }
}
