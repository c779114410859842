/*
 * Checks what the app does when it starts: the launcher screen it picks with and without a stored
 * login, the values the bundled SDK reports afterwards, and the screens a push notification click
 * opens. Both tests build on AppHarness: its launch, login, toast, request and started helpers
 * drive the app and read back what it did.
 */
package com.dradera.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.dradalio.duo.JddManager;
import com.dradera.www.ui.activity.LoginAndRegisterActivity;
import com.dradera.www.ui.activity.WebViewActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;

public class AppStartTest extends AppHarness {

    @Test
    public void launcherOpensLoginWithoutTokenAndTabsWithOne() throws Exception {
        assertTrue(launch() instanceof LoginAndRegisterActivity);
        // No line number is set on the telephony shadow here, unlike the one-tap cases in
        // LoginTest, and the first launch is expected to toast this message.
        assertEquals("无法识别sim卡或没有sim卡", toast());
        assertFalse(JddManager.getInstance().getJddInterface().isThirdLogin());
        started(LoginAndRegisterActivity.class, null);

        login();
        Activity main = launch();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertEquals("official", request("home/HomeContent").getHeader("marketchannel"));
        // The SDK's third-party login flag and its user info follow the login: both userId and
        // mobile carry the number 13800138000.
        assertTrue(JddManager.getInstance().getJddInterface().isThirdLogin());
        assertEquals("{\"userId\":\"13800138000\",\"mobile\":\"13800138000\"}",
                JddManager.getInstance().getJddInterface().initUserInfo());
    }

    @Test
    public void pushOpensTheAppAndItsUrl() {
        UmengNotificationClickHandler handler = PushAgent.getInstance(app).getNotificationClickHandler();
        UMessage message = new UMessage();
        // An empty message opens the main screen and nothing after it, so nextIntent is null.
        handler.launchApp(app, message);
        started(MainActivity.class, null);
        assertNull(nextIntent());

        // With a URL extra the web page is started first and the main screen after it, so the
        // order of the two started checks matters.
        message.extra.put("URL", PAGE);
        handler.launchApp(app, message);
        assertEquals(PAGE, started(WebViewActivity.class, "web_url"));
        started(MainActivity.class, null);
    }
}
