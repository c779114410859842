/*
 * Robolectric tests for the identity-card completion screen. They start it through its static
 * starter, hand scan results to onActivityResult with request code 5, and check the toasts and the
 * saved request. The first test runs the path that ends in the completeIdentityDetail save and
 * checks the name and signing office in its body. The second walks the scan checks one failing
 * field at a time, then the submit button's own checks. Canned replies go into replies before the
 * step whose request they answer.
 */
package com.jalvano.auth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dradalio.duo.sp.PreferManager;
import com.jalvano.chat.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JddPerfectIDCardActivityTest extends AuthTestBase {

    /**
     * Calls the screen's static starter before launching, so each test begins from the state that
     * entry sets up rather than from a bare launch.
     */
    private JddPerfectIDCardActivity open() {
        JddPerfectIDCardActivity.startCompleteIdentityAuth(app);
        return launch(JddPerfectIDCardActivity.class);
    }

    @Test
    public void completedCardIsSubmittedAndThePageCloses() throws Exception {
        JddPerfectIDCardActivity activity = open();
        activity.findViewById(R.id.iv_take_card_front).performClick();
        // The tap on the front-card image ends in the network-authorisation failure toast, so the
        // test hands the card scans to the screen directly.
        untilToast("联网授权失败，请检查网络后重试");
        scanCard(activity::onActivityResult);
        // Registered before the tap, because the tap leads to this save request.
        replies.put("authSave/completeIdentityDetail", ok("{}"));
        activity.findViewById(R.id.btn_auth_next_1).performClick();
        confirmCountDown(activity);
        // The page closing is the sign the submit went through, so the saved body is only read
        // after it.
        until(activity::isFinishing);
        JSONObject saved = body("authSave/completeIdentityDetail");
        assertEquals("张三", saved.getString("name"));
        assertEquals("北京市公安局", saved.getString("signingOrganization"));
    }

    @Test
    public void scansAndSubmitAreCheckedInOrder() {
        JddPerfectIDCardActivity activity = open();
        // The back-side image refuses a tap until a front has been scanned.
        activity.findViewById(R.id.iv_take_user_card_back).performClick();
        assertEquals("请先扫描身份证正面", ShadowToast.getTextOfLatestToast());
        // A failed recognition reply gives the screen's own generic toast, not the message carried
        // in the reply.
        activity.onActivityResult(5, Activity.RESULT_OK, scan(fail("未能识别身份证，请重新拍摄")));
        untilToast("请使用真实有效身份证，避免污损遮挡");
        // Each scan reads one more field.
        String fields = "";
        // Each row is {field added, ID_Photo score, expected toast}. A score of 0.8 is refused as
        // not an original card, but 0.81 passes that check and stops at the missing name. After
        // that, each row adds the field whose absence the previous row reported.
        String[][] scans = {{"", "0.8", "请用真实有效的二代身份证原件扫描"},
                {"", "0.81", "暂未检测到身份证姓名，请重新扫描"},
                {"\"name\":{\"result\":\"张三\"},", "0.9", "暂未检测到身份证号，请重新扫描"},
                {"\"idcard_number\":{\"result\":\"110101201503071233\"},", "0.9", "暂未检测到身份证地址，请重新扫描"},
                {"\"address\":{\"result\":\"北京市\"},", "0.9", "暂未检测到身份证性别信息，请重新扫描"},
                {"\"gender\":{\"result\":\"女\"},", "0.9", "暂未检测到身份证民族信息，请重新扫描"}};
        for (String[] s : scans) {
            fields += s[0];
            // For the third row this builds {"name":{"result":"张三"},"legality":{"ID_Photo":0.9}};
            // legality comes last so every accumulated field keeps its trailing comma.
            activity.onActivityResult(5, Activity.RESULT_OK, scan(ok("{" + fields + "\"legality\":{\"ID_Photo\":" + s[1] + "}}")));
            untilToast(s[2]);
        }
        // With every front field present (birth year 2015), the refusal's own message is what the
        // toast must show.
        replies.put("query/validateIdentityInfo", fail("未满18周岁，暂不能申请"));
        activity.onActivityResult(5, Activity.RESULT_OK, scan(ok("{" + fields + "\"nationality\":{\"result\":\"汉\"},\"birth_year\":{\"result\":\"2015\"},\"legality\":{\"ID_Photo\":0.9}}")));
        untilToast("未满18周岁，暂不能申请");
        // side 1 marks a back-side scan; a start date without a signing office is refused.
        activity.onActivityResult(5, Activity.RESULT_OK, scan(ok("{\"side\":1,\"valid_date_start\":{\"result\":\"20150101\"},\"legality\":{\"ID_Photo\":0.9}}")));
        untilToast("暂未检测到身份证签发机关，请重新扫描");

        TextView next = activity.findViewById(R.id.btn_auth_next_1);
        next.performClick();
        // Submit checks, in this order, the front photo, the back photo, the name and the number.
        assertEquals("请上传身份证照片面", ShadowToast.getTextOfLatestToast());
        // An accepting reply lets the full front scan through, which the test sees as card_front
        // stored in preferences.
        replies.put("query/validateIdentityInfo", ok("{}"));
        activity.onActivityResult(5, Activity.RESULT_OK, scan(FRONT));
        until(() -> !PreferManager.getString("card_front").isEmpty());
        next.performClick();
        assertEquals("请上传身份证国徽面", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(5, Activity.RESULT_OK, scan(BACK));
        until(() -> !PreferManager.getString("card_back").isEmpty());
        ((TextView) activity.findViewById(R.id.et_user_card_name)).setText("");
        // With the name field cleared after both scans, the tap stops at the empty-name check.
        next.performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.et_user_card_name)).setText("张三");
        ((TextView) activity.findViewById(R.id.et_user_card_num)).setText("");
        next.performClick();
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
    }
}
