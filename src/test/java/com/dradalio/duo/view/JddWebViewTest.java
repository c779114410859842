/*
 * Checks that JddManager's JddWebView is bound to whichever screen shows the SDK page. Also checks
 * that its JavaScript bridge, registered as androidTools, routes each call. Host effects are read
 * from SdkEnv.calls, started intents, and the evaluated JavaScript and reload count on the web
 * view's shadow. Posted work is run by idling the main looper.
 */
package com.dradalio.duo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.JddWebActivity;
import com.dradalio.duo.JddWebViewPayActivity;
import com.dradalio.duo.SdkEnv;
import com.dradalio.duo.fragments.JddAppFragment;
import com.dradalio.duo.webbridge.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JddWebViewTest {

    @Before
    public void setUp() {
        SdkEnv.init();
    }

    private static JsBridge bridge(JddWebView web) {
        // Robolectric's WebView shadow keeps added JavaScript interfaces by name, so the test
        // calls the bridge directly, as the page would.
        return (JsBridge) shadowOf(web).getJavascriptInterface("androidTools");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loanPageShowsTheSdkPageWhoseBridgeReachesTheHost() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JddManager.getInstance().openLoanPage(caller);
        // openLoanPage only starts an intent from the caller. Building the screen from that intent
        // binds the manager's web view to it and loads the loan page URL.
        JddWebActivity screen = Robolectric.buildActivity(JddWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        JddWebView web = JddManager.getInstance().getWebView();
        assertSame(screen, web.getActivity());
        assertEquals("http://sdk.app.example/borrowMoney/webapp/index.html", shadowOf(web).getLastLoadedUrl());

        bridge(web).startAuth("{\"step\":1}");
        bridge(web).goLogin();
        // Each bridge call adds one entry to SdkEnv.calls, in call order. startAuth passes its
        // argument on, and goLogin sends none.
        assertEquals(Arrays.asList("openUserAuth:{\"step\":1}", "isThirdLogin"), SdkEnv.calls);
    }

    @Test
    public void bridgeNamesDoWhatTheySay() {
        // The path given to setUrl is loaded relative to the SDK host by the next web screen.
        JddManager.getInstance().setUrl("webapp/main/index.html");
        JddWebActivity screen = Robolectric.buildActivity(JddWebActivity.class).setup().get();
        JddWebView web = JddManager.getInstance().getWebView();
        JsBridge bridge = bridge(web);
        bridge.resubmitAuth("1");
        bridge.authResubmitJsMethod();
        bridge.setCommonData("{}");
        bridge.thirdPaySuccess("o1");
        bridge.goOrder("o2");
        bridge.goShareDialog("s");
        bridge.openUdesk();
        // Both resubmit calls map to the same host call, thirdPaySuccess passes no order id, and
        // openUdesk sends an empty argument.
        assertEquals(Arrays.asList("completeIdentityAuth", "completeIdentityAuth", "commonResultCallBack:{}",
                "thirdPaySuccessCallBack", "goOrder:o2", "goShare:s", "openKefu:"), SdkEnv.calls);

        bridge.callServicePhone("4000000000");
        // callServicePhone starts an intent whose data is tel: followed by the number.
        assertEquals("tel:4000000000", shadowOf(screen).getNextStartedActivity().getDataString());
        bridge.getUserInfo();
        bridge.refreshWebView();
        bridge.setPayUrl("http://pay.app.example/p");
        idle();
        // Checked after idling: getUserInfo answers through evaluated JavaScript, and
        // refreshWebView reloads once.
        assertEquals("javascript:callbackToken()", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The pay page's result comes back to the web view: a paid order reloads the page.
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        // setPayUrl starts JddWebViewPayActivity for a result, with the URL as its url extra.
        assertEquals(JddWebViewPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("http://pay.app.example/p", pay.intent.getStringExtra("url"));
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("resultType", 1));
        assertEquals(2, shadowOf(web).getReloadInvocations());

        // exitSdk finishes the screen once the looper runs posted work.
        bridge.exitSdk();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void frameworkFragmentPageRegistersAndGoesQuietWithItsScreen() {
        JddManager.getInstance().setUrl("webapp/main/index.html");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches JddAppFragment at once, so the web view already belongs to the host
        // and has loaded the set URL.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new JddAppFragment()).commitNow();
        JddWebView web = JddManager.getInstance().getWebView();
        assertSame(host, web.getActivity());
        assertEquals("http://sdk.app.example/webapp/main/index.html", shadowOf(web).getLastLoadedUrl());

        // While its host is finishing, the bridge no longer reaches the host, so calls stays
        // empty.
        host.finish();
        bridge(web).startAuth("x");
        assertTrue(SdkEnv.calls.isEmpty());
    }
}
