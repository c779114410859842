/*
 * Tests JddIdentityFragment. A tap before any scan shows the network-authorization toast; two
 * scans then fill the form and show the check tip. Next runs the count-down confirmation, saves
 * the identity and opens the job step.
 */
package com.jalvano.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalvano.chat.R;

import org.json.JSONObject;
import org.junit.Test;

public class JddIdentityFragmentTest extends AuthTestBase {

    @Test
    public void scannedCardIsConfirmedSavedAndTheNextStepOpens() throws Exception {
        JddAuthActivity activity = openAuth("{" + JddAuthActivityTest.KEYS + ",\"authItems\":[null,null,null,null]}");
        until(() -> activity.lastFragment instanceof JddIdentityFragment && activity.lastFragment.getView() != null);
        View page = activity.lastFragment.getView();
        page.findViewById(R.id.iv_take_user_card_front).performClick();
        // The first tap on the front photo shows a network-authorization failure toast instead of
        // a scan result.
        untilToast("联网授权失败，请检查网络后重试");

        scanCard(activity::onActivityResult);
        assertEquals("张三", ((TextView) page.findViewById(R.id.et_user_card_name)).getText().toString());
        // The back side's dates 20150101 and 20350101 are shown in dotted form, joined by a dash.
        assertEquals("2015.01.01-2035.01.01", ((TextView) page.findViewById(R.id.tv_user_card_period)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.auth_check_info_tip_layout).getVisibility());

        replies.put("authSave/saveIdentityDetail", ok("{}"));
        page.findViewById(R.id.btn_auth_next_1).performClick();
        // Next opens the count-down dialog, and confirming it sends saveIdentityDetail.
        confirmCountDown(activity);
        until(() -> activity.lastFragment instanceof JddJobInfoFragment);
        JSONObject saved = body("authSave/saveIdentityDetail");
        assertEquals("110101199003071233", saved.getString("certNo"));
        // Built from birth_year 1990, month 3 and day 7, with the month and day padded to two
        // digits. The gender "男" is saved as sex 1.
        assertEquals("1990-03-07", saved.getString("birthday"));
        assertEquals(1, saved.getInt("sex"));
        assertTrue(saved.getString("certBackImageUrl").startsWith("http://oss.app.example/u1/"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_user_card_tip).getVisibility());
    }
}
