/*
 * Tests JddJobInfoFragment. Without the dictionary reply, tapping the duty field only shows a
 * load-error toast. With it, the duty and city pickers fill the form, the checks reject a missing
 * name, a missing phone and wrong phone lengths, and the save sends the picked keys and the split
 * address. Cached and updated city data must list each city once, and the fragment added without
 * arguments shows an editable form.
 */
package com.jalvano.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvano.chat.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class JddJobInfoFragmentTest extends AuthTestBase {
    /**
     * Only the identity item is filled, so the flow opens on the job step.
     */
    private static final String OPEN = "{" + JddAuthActivityTest.KEYS + ",\"authItems\":[" + JddAuthActivityTest.IDENTITY + ",null,null,null]}";

    private View openJobStep() {
        JddAuthActivity activity = openAuth(OPEN);
        until(() -> activity.lastFragment instanceof JddJobInfoFragment && activity.lastFragment.getView() != null);
        return activity.lastFragment.getView();
    }

    @Test
    public void workStepPicksChecksAndSavesTheSplitAddress() throws Exception {
        // Without the dictionary the pickers never open.
        replies.put("query/getOpenCity", ok("{\"update\":true,\"cityInfo\":{\"companyAddr\":[{\"id\":\"440000\",\"name\":\"广东省\","
                + "\"child\":[{\"id\":\"440300\",\"name\":\"深圳市\",\"child\":[{\"id\":\"440305\",\"name\":\"南山区\"}]}]}]}}"));
        View failed = openJobStep();
        // The data loads after the page opens, so the tap is repeated until the load-error toast
        // shows.
        until(() -> {
            failed.findViewById(R.id.job_name_layout).performClick();
            return "数据加载出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
        });

        // Dictionary "10" holds two duties; picking index 1 chooses key "4", which the save sends
        // as "companyDuty".
        replies.put("authDict/getDictionaryByKeys", ok("{\"10\":[{\"key\":\"1\",\"value\":\"企业职员\"},{\"key\":\"4\",\"value\":\"自由职业\"}]}"));
        View page = openJobStep();
        until(() -> {
            page.findViewById(R.id.job_name_layout).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        pick(page.findViewById(R.id.job_name_layout), 1);
        // Index 0 on the first wheel selects the only province; the field shows its province, city
        // and area joined by dashes.
        pick(page.findViewById(R.id.job_city_address_layout), 0);
        assertEquals("广东省-深圳市-南山区", ((TextView) page.findViewById(R.id.tv_user_job_city)).getText().toString());

        TextView next = page.findViewById(R.id.btn_auth_job);
        // Each row holds the name, the phone and the expected toast. A 10-digit and a 13-digit
        // phone are both rejected, and the 12-digit number below passes.
        String[][] checks = {{"", "", "请输入单位名称"}, {"某科技公司", "", "请输入单位电话"},
                {"某科技公司", "0755123456", "请输入正确的单位电话"}, {"某科技公司", "0755123456789", "请输入正确的单位电话"}};
        for (String[] c : checks) {
            ((TextView) page.findViewById(R.id.et_user_job_name)).setText(c[0]);
            ((TextView) page.findViewById(R.id.et_user_job_phone)).setText(c[1]);
            next.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) page.findViewById(R.id.et_user_job_phone)).setText("075512345678");
        replies.put("authSave/saveCompanyDetail", ok("{}"));
        next.performClick();
        JSONObject saved = body("authSave/saveCompanyDetail");
        // The address picked as one field is saved split up, with city name "深圳市" as "workC" and
        // area code "440305" as "workACode".
        assertEquals("4", saved.getString("companyDuty"));
        assertEquals("深圳市", saved.getString("workC"));
        assertEquals("440305", saved.getString("workACode"));
        // After the save the button hides and the fields are disabled.
        until(() -> next.getVisibility() == View.GONE);
        assertEquals(false, page.findViewById(R.id.et_user_job_name).isEnabled());

        // Cached cities and then an update, both in before the dictionary: each city is listed once.
        delays.put("authDict/getDictionaryByKeys", 2000L);
        View cached = openJobStep();
        until(() -> {
            cached.findViewById(R.id.job_city_address_layout).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        // A max value of 0 means the first wheel holds exactly one province, so the update did not
        // duplicate it.
        assertEquals(0, ((NumberPicker) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).getMaxValue());
    }

    @Test
    public void pageWithoutArgumentsLoadsAnEmptyForm() {
        JddAuthActivity activity = openAuth(OPEN);
        until(() -> activity.lastFragment instanceof JddJobInfoFragment);
        JddJobInfoFragment fragment = new JddJobInfoFragment();
        // Added directly without arguments; a visible button means the form is editable.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.auth_layout, fragment).commitNow();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.btn_auth_job).getVisibility());
    }
}
