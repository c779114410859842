/*
 * Tests JddAuthStatusActivity for each "authPageStatus" value: the texts, image, confirm button
 * and whether back closes the page. It also covers resubmitting from the repeat state, which turns
 * the page into a success page, and the check-state link, which opens the wallet web page only the
 * first time it is clicked.
 */
package com.jalvano.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalio.duo.JddWebActivity;
import com.jalvano.chat.R;

import org.junit.Test;

public class JddAuthStatusActivityTest extends AuthTestBase {

    private JddAuthStatusActivity open(int status) {
        // Started directly with an explicit intent, unlike launch(type), which needs an earlier
        // startActivity; every page gets the same "retryData".
        return launch(JddAuthStatusActivity.class, new Intent(app, JddAuthStatusActivity.class)
                .putExtra("authPageStatus", status).putExtra("retryData", "综合评分不足：30天后可重新提交"));
    }

    private static String text(JddAuthStatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses and releases the back key; true when the page then closes.
     */
    private static boolean backLeaves(JddAuthStatusActivity activity) {
        // Sends both the down and the up event, since the page may react to either one; the
        // outcome is read from isFinishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return activity.isFinishing();
    }

    @Test
    public void repeatStateResubmitsAndTurnsIntoSuccess() throws Exception {
        // In the repeat state, back does not close the page and the button resubmits through
        // confirmRepeatAuth, sending "productLine" "auth". After that the page shows the success
        // text and image, back still stays, and the button closes the page.
        JddAuthStatusActivity activity = open(JddAuthStatusActivity.PAGE_STATUS_REPEAT);
        assertEquals(activity.getString(R.string.auth_fail_repeat), text(activity, R.id.tv_auth_status_sub));
        assertEquals("重新提交", text(activity, R.id.btn_auth_status_yes));
        assertEquals(false, backLeaves(activity));
        replies.put("authSave/confirmRepeatAuth", ok("{}"));
        activity.findViewById(R.id.btn_auth_status_yes).performClick();
        until(() -> "激活额度申请已提交".equals(text(activity, R.id.tv_auth_status_main)));
        assertEquals("auth", body("authSave/confirmRepeatAuth").getString("productLine"));
        assertEquals(R.drawable.jdd_common_success, shadowOf(((ImageView) activity.findViewById(R.id.iv_auth_status)).getDrawable()).getCreatedFromResId());
        assertEquals(false, backLeaves(activity));
        activity.findViewById(R.id.btn_auth_status_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachStateShowsItsTextsImageButtonAndBackKey() {
        // Each row holds the status, main text, image resource, button visibility and whether back
        // closes the page. Only the success state shows the button and ignores back.
        Object[][] states = {{JddAuthStatusActivity.PAGE_STATUS_NONE, "您还没有提交认证申请", R.drawable.jdd_common_fail, View.GONE, true},
                {JddAuthStatusActivity.PAGE_STATUS_SUCCESS, "恭喜您，认证信息已提交成功", R.drawable.jdd_common_success, View.VISIBLE, false},
                {JddAuthStatusActivity.PAGE_STATUS_FAIL, "很遗憾，获得额度失败", R.drawable.jdd_common_fail, View.GONE, true},
                {JddAuthStatusActivity.PAGE_STATUS_REFUSE, "很遗憾，获得额度失败", R.drawable.jdd_common_fail, View.GONE, true}};
        for (Object[] s : states) {
            JddAuthStatusActivity activity = open((Integer) s[0]);
            assertEquals(s[1], text(activity, R.id.tv_auth_status_main));
            assertEquals(s[2], shadowOf(((ImageView) activity.findViewById(R.id.iv_auth_status)).getDrawable()).getCreatedFromResId());
            assertEquals(s[3], activity.findViewById(R.id.btn_auth_status_yes).getVisibility());
            assertEquals(s[4], backLeaves(activity));
        }
        // The refuse state's subtitle is checked on a separate, freshly opened page.
        assertEquals("您的综合评分不足，30天后可重新提交", text(open(JddAuthStatusActivity.PAGE_STATUS_REFUSE), R.id.tv_auth_status_sub));
    }

    @Test
    public void checkStateOpensTheWalletPageUnlessItIsShown() {
        JddAuthStatusActivity activity = open(JddAuthStatusActivity.PAGE_STATUS_SUCCESS);
        // On the first click the wallet web page opens and this page finishes.
        activity.findViewById(R.id.tv_check_auth_state).performClick();
        assertEquals(JddWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second success page in the same test starts nothing on the same click but still
        // finishes. The first click therefore leaves state behind that this page reads.
        JddAuthStatusActivity again = open(JddAuthStatusActivity.PAGE_STATUS_SUCCESS);
        again.findViewById(R.id.tv_check_auth_state).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }
}
