/*
 * Tests how JddAuthActivity turns the getUserAuthInfo reply into a step flow. It checks which step
 * opens first, the progress bar, and how each SPEED_AUTH_TAB_CHANGE posted on EventBus moves to
 * the next step. It also checks that saved steps are shown read-only and how the createAuthOrder
 * reply decides between finishing, opening the status page and showing a toast.
 */
package com.jalvano.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.updatetype.UpdateType;
import com.jalvano.chat.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class JddAuthActivityTest extends AuthTestBase {
    /**
     * Four step keys; the reply's authItems has to hold one entry per key, and the mismatch case
     * sends only one.
     */
    static final String KEYS = "\"authAllStep\":4,\"authKeys\":[\"authIdentityDetail\",\"authCompanyDetail\",\"authLinkDetail\",\"authFaceDetail\"]";
    /**
     * A saved identity item; its name ends up in the "realName" preference.
     */
    static final String IDENTITY = "{\"name\":\"张三\",\"certNo\":\"110101199003071233\"}";

    @Test
    public void stepsFollowEachOtherThenTheOrderIsCreated() {
        // With the identity step done and authedStep 1, the flow opens on the job step and the bar
        // shows 25, which is 1 of 4 steps times 100.
        JddAuthActivity activity = openAuth("{" + KEYS + ",\"authedStep\":1,\"approveState\":1,\"authItems\":[" + IDENTITY + ",null,null,null]}");
        until(() -> activity.lastFragment instanceof JddJobInfoFragment);
        assertEquals("张三", PreferManager.getString("realName"));
        ProgressBar bar = activity.findViewById(R.id.auth_progress_bar);
        assertEquals(25, bar.getProgress());
        // Each event moves one step forward, raising the bar by 25: 50 on the contact step, then
        // 75 on the face step.
        EventBus.getDefault().post(UpdateType.SPEED_AUTH_TAB_CHANGE);
        until(() -> activity.lastFragment instanceof JddContactFragment);
        assertEquals(50, bar.getProgress());
        EventBus.getDefault().post(UpdateType.SPEED_AUTH_TAB_CHANGE);
        until(() -> activity.lastFragment instanceof JddFaceFragment);
        assertEquals(75, bar.getProgress());

        // Leaving the last step creates the order, so its reply must be in place before the final
        // event; a success reply finishes the activity and opens the status page in its success
        // state.
        replies.put("authSave/createAuthOrder", ok("{}"));
        EventBus.getDefault().post(UpdateType.SPEED_AUTH_TAB_CHANGE);
        until(activity::isFinishing);
        Intent status = shadowOf(app).getNextStartedActivity();
        assertEquals(JddAuthStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(JddAuthStatusActivity.PAGE_STATUS_SUCCESS, status.getIntExtra("authPageStatus", 0));
    }

    @Test
    public void savedStepsShowReadOnly() {
        String job = "{\"companyName\":\"某科技公司\",\"workP\":\"广东省\",\"workC\":\"深圳市\",\"workA\":\"南山区\"}";
        // The job item stores province, city and area separately; the read-only page joins them
        // with no separator.
        JddAuthActivity activity = openAuth("{" + KEYS + ",\"authedStep\":4,\"approveState\":1,\"authItems\":["
                + IDENTITY + "," + job + ",{\"linkName1\":\"李四\"},{}]}");
        Class<?>[] steps = {JddIdentityFragment.class, JddJobInfoFragment.class, JddContactFragment.class, JddFaceFragment.class};
        // The first step shows when the activity opens, and each later step shows after one more
        // event. Waiting for the view to exist lets the later findViewById calls see that step's
        // fields.
        for (int i = 0; i < steps.length; i++) {
            Class<?> step = steps[i];
            if (i > 0) {
                EventBus.getDefault().post(UpdateType.SPEED_AUTH_TAB_CHANGE);
            }
            until(() -> step.isInstance(activity.lastFragment) && activity.lastFragment.getView() != null);
        }
        // Earlier steps' views are still present in the activity after the last step, so all four
        // pages can be checked at this point.
        View identity = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, identity.findViewById(R.id.tv_user_card_tip).getVisibility());
        TextView company = activity.findViewById(R.id.et_user_job_name);
        assertEquals("某科技公司", company.getText().toString());
        assertFalse(company.isEnabled());
        assertEquals("广东省深圳市南山区", ((TextView) activity.findViewById(R.id.tv_user_job_city)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_auth_job).getVisibility());
        assertEquals("李四", ((TextView) activity.findViewById(R.id.et_contact_name_1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_auth_contact).getVisibility());
        assertEquals("已认证", ((TextView) activity.findViewById(R.id.tv_face_done)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_auth_face_next).getVisibility());
    }

    @Test
    public void mismatchedStepsAndRefusedOrders() throws Exception {
        // Four keys but a single authItems entry: the activity shows a mismatch toast and opens no
        // step.
        JddAuthActivity mismatched = openAuth("{" + KEYS + ",\"authItems\":[null]}");
        untilToast("认证项数据源不匹配，请稍后重试");
        assertNull(mismatched.lastFragment);

        // All steps approved: the order is created at once, and its refusals open the status page.
        String approved = "{\"authAllStep\":4,\"authedStep\":4,\"approveState\":4}";
        // Refusals come back as result/errorCode/msg rather than in the ok() envelope. Code 100907
        // opens the refuse page with msg as "retryData", 100908 opens the fail page, and 100906
        // only shows msg as a toast.
        replies.put("authSave/createAuthOrder", "{\"result\":0,\"errorCode\":\"100907\",\"msg\":\"综合评分不足：30天后可重新提交\"}");
        openAuth(approved);
        // peek does not consume the intent, and the get that follows does. Clearing it matters
        // because the next openAuth expects its own intent at the head of the queue.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent status = shadowOf(app).getNextStartedActivity();
        assertEquals(JddAuthStatusActivity.PAGE_STATUS_REFUSE, status.getIntExtra("authPageStatus", 0));
        assertEquals("综合评分不足：30天后可重新提交", status.getStringExtra("retryData"));

        replies.put("authSave/createAuthOrder", "{\"result\":0,\"errorCode\":\"100908\",\"msg\":\"已提交\"}");
        openAuth(approved);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(JddAuthStatusActivity.PAGE_STATUS_FAIL, shadowOf(app).getNextStartedActivity().getIntExtra("authPageStatus", 0));

        replies.put("authSave/createAuthOrder", "{\"result\":0,\"errorCode\":\"100906\",\"msg\":\"认证资料不完整\"}");
        JddAuthActivity incomplete = openAuth(approved);
        untilToast("认证资料不完整");
        // With 100906 no activity is started and the auth page stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!incomplete.isFinishing());
    }
}
