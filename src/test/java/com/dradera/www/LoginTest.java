/*
 * Drives the login screen through SMS login, input and server errors, the policy page and one-tap
 * login with the device's line number. Each test registers replies for the paths the screen calls
 * and launches it. It then clicks and types through AppHarness helpers and checks request bodies
 * and headers, toasts, stored preferences and the screen started next. After a successful login
 * the app asks show/androidSwitch, and the tests expect Switch 1 to open the tabs and Switch 2 to
 * open a web page.
 */
package com.dradera.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.dradera.www.ui.activity.LoginAndRegisterActivity;
import com.dradera.www.ui.activity.PolicyActivity;
import com.dradera.www.ui.activity.WebViewActivity;
import com.dradera.www.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppHarness {

    /**
     * Answer template for show/androidSwitch: the first argument fills Switch and the second fills
     * url, so String.format(SWITCH, 2, PAGE) yields Switch 2 with PAGE. lifeSwitch is fixed at 0
     * and mallSwitch at 1.
     */
    private static final String SWITCH = "{'code':1,'data':{'allSwitch':{'Switch':%d,'url':'%s'},'lifeSwitch':0,'mallSwitch':1}}";

    @Test
    public void smsLoginOpensTheTabs() throws Exception {
        reply("jwtbase/send_msg", "{'code':1,'msg':'ok'}");
        reply("jwtbase/login_auth", "{'code':1,'data':{'token':'tk9'}}");
        reply("show/androidSwitch", String.format(SWITCH, 1, ""));
        Activity login = launch();
        type(login, R.id.et_phone_num, "13800138000");
        click(login, R.id.tv_get_sms_code);
        assertEquals("phone=13800138000", body(request("jwtbase/send_msg")));
        assertEquals("验证码已发送", toast());
        // Right after a sent code the button shows a 60-second countdown and is disabled;
        // advancing the main looper's clock by 60 s brings back its first label.
        assertEquals("60s后重新获取", text(login, R.id.tv_get_sms_code));
        assertFalse(login.findViewById(R.id.tv_get_sms_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(login, R.id.tv_get_sms_code));

        type(login, R.id.et_sms_code, "123456");
        View register = login.findViewById(R.id.btn_login_and_register);
        // The login button stays disabled until the agreement box is ticked, even with both the
        // number and the code typed.
        assertFalse(register.isEnabled());
        click(login, R.id.cb_agree);
        click(register);
        assertTrue(body(request("jwtbase/login_auth")).contains("verify_code=123456"));
        // The token from the login_auth answer, tk9, is expected as the header of the switch
        // request that follows.
        assertEquals("tk9", request("show/androidSwitch").getHeader("token"));
        assertEquals("tk9", SPUtils.getString("token", "", app));
        assertEquals("13800138000", SPUtils.getString("phone", "", app));
        // Reading with default 1 shows that the stored 0 came from lifeSwitch in the switch answer
        // and not from the fallback.
        assertEquals(0, SPUtils.getInt("life_switch", 1, app));
        assertEquals("登录成功！", toast());
        assertTrue(login.isFinishing());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void loginChecksInputAndServerAnswers() throws Exception {
        reply("jwtbase/send_msg", "{'code':0,'msg':'请60秒后再试'}");
        reply("jwtbase/login_auth", "{'code':0,'msg':'验证码错误或已失效'}");
        reply("jwtbase/h5", "{'code':1,'data':{'url':'" + PAGE + "'}}");
        Activity login = launch();
        click(login, R.id.tv_get_sms_code);
        assertEquals("请输入手机号", toast());
        // 12800138000 gets a different toast from the send_msg answer's message, so this rejection
        // does not come from the server reply.
        type(login, R.id.et_phone_num, "12800138000");
        click(login, R.id.tv_get_sms_code);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.et_phone_num, "13800138000");
        click(login, R.id.tv_get_sms_code);
        assertEquals("请60秒后再试", toast());
        // A refused send leaves the code button enabled, with no countdown as in
        // smsLoginOpensTheTabs.
        assertTrue(login.findViewById(R.id.tv_get_sms_code).isEnabled());

        click(login, R.id.cb_agree);
        click(login, R.id.btn_login_and_register);
        assertEquals("请输入验证码", toast());
        type(login, R.id.et_sms_code, "000000");
        click(login, R.id.btn_login_and_register);
        assertEquals("验证码错误或已失效", toast());
        // A failed login leaves no token stored.
        assertEquals("", SPUtils.getString("token", "", app));

        reply("jwtbase/login_auth", "{'code':1,'data':{'token':'tk9'}}");
        reply("show/androidSwitch", String.format(SWITCH, 2, PAGE));
        click(login, R.id.btn_login_and_register);
        // Switch 2 with a url opens a web page, with hide_title set to the string true, instead of
        // the tabs.
        assertEquals("true", started(WebViewActivity.class, "hide_title"));

        click(login, R.id.tv_agreement);
        PolicyActivity policy = (PolicyActivity) next();
        assertEquals(PAGE, shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());
        login.onBackPressed();
        assertEquals("再按一次退出应用", toast());
    }

    @Test
    public void oneTapLoginWithTheLineNumber() throws Exception {
        reply("jwtbase/login_auth_sy", "{'code':1,'data':{'token':'tk7','phone':'13800138000'}}");
        reply("show/androidSwitch", String.format(SWITCH, 1, ""));
        // With a line number set on the telephony shadow, the launch is expected to show the
        // one-tap dialog at once.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        Activity login = launch();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The dialog's button is found by its label, by searching the dialog's whole view tree.
        click(button((ViewGroup) page.getWindow().getDecorView(), "本机号码一键登录"));
        assertTrue(body(request("jwtbase/login_auth_sy")).contains("type=android"));
        assertEquals("tk7", SPUtils.getString("token", "", app));
        assertFalse(page.isShowing());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void oneTapPageOpensOnceAndClosesWhenTheSwitchFails() throws Exception {
        reply("jwtbase/login_auth_sy", "{'code':1,'data':{'token':'tk7','phone':'13800138000'}}");
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        // Built through an ActivityController so that the test can pause and resume the screen
        // itself.
        ActivityController<LoginAndRegisterActivity> login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        Dialog page = ShadowDialog.getLatestDialog();
        page.cancel();
        // After the dialog is cancelled, a pause and resume must not show a new one: the latest
        // dialog stays the same object.
        login.pause().resume();
        assertSame(page, ShadowDialog.getLatestDialog());

        // tv_phone_login reopens the dialog on request. This test registers no show/androidSwitch
        // reply, and the one-tap login is expected to toast a failure and close the dialog.
        click(login.get(), R.id.tv_phone_login);
        page = ShadowDialog.getLatestDialog();
        click(button((ViewGroup) page.getWindow().getDecorView(), "本机号码一键登录"));
        assertEquals("登录失败", toast());
        assertFalse(page.isShowing());
    }

    /**
     * Depth-first search for a Button whose text equals text; returns null when nothing matches.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The child's subtree is searched before the child itself is tested, but a matching
            // child still wins over a match inside it; the subtree result is returned only after
            // that.
            Button found = child instanceof ViewGroup ? button((ViewGroup) child, text) : null;
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
