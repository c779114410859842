/*
 * Tests JddContactFragment. It steps through each validation toast in order, picks both relations,
 * and checks the saveLinkDetail body. After saving, the flow moves on to the face step and the
 * form locks. It also checks that the fragment added without arguments shows an editable form.
 */
package com.jalvano.auth;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalvano.chat.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JddContactFragmentTest extends AuthTestBase {

    @Test
    public void contactsAreCheckedPickedSavedAndLocked() throws Exception {
        // The identity and job items are filled, so the flow opens on the contact step.
        JddAuthActivity activity = openAuth("{" + JddAuthActivityTest.KEYS + ",\"authItems\":[" + JddAuthActivityTest.IDENTITY + ",{},null,null]}");
        until(() -> activity.lastFragment instanceof JddContactFragment && activity.lastFragment.getView() != null);
        View page = activity.lastFragment.getView();
        TextView next = page.findViewById(R.id.btn_auth_contact);
        // Each row holds the field to fill (0 means pick a relation), its value, and the toast
        // that tapping next must show before the value is entered. The 10-digit phone "1380000000"
        // fails the format check, and the 11-digit one passes.
        Object[][] steps = {{R.id.et_contact_name_1, "李四", "请输入第一联系人姓名"},
                {R.id.et_contact_phone_1, "1380000000", "请输入第一联系人手机号"},
                {R.id.et_contact_phone_1, "13800000000", "请输入正确的第一联系人手机号"},
                {0, null, "请选择第一联系人关系"},
                {R.id.et_contact_name_2, "王五", "请输入第二联系人姓名"},
                {R.id.et_contact_phone_2, "13900000000", "请输入第二联系人手机号"},
                {0, null, "请选择第二联系人关系"}};
        for (Object[] s : steps) {
            next.performClick();
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
            if ((Integer) s[0] != 0) {
                ((TextView) page.findViewById((Integer) s[0])).setText((String) s[1]);
            } else {
                // The toast names which contact is missing a relation, and that chooses which
                // picker to open; index 4 comes back in the save as "朋友".
                pick(page.findViewById(s[2].toString().contains("第一") ? R.id.tv_contact_relation_1 : R.id.tv_contact_relation_2), 4);
            }
        }
        replies.put("authSave/saveLinkDetail", ok("{}"));
        next.performClick();
        JSONObject saved = body("authSave/saveLinkDetail");
        assertEquals("13800000000", saved.getString("linkMobile1"));
        assertEquals("朋友", saved.getString("linkRelation2"));
        // After the save the flow moves to the face step. The contact page's button is hidden and
        // its fields are disabled.
        until(() -> activity.lastFragment instanceof JddFaceFragment);
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(false, page.findViewById(R.id.et_contact_name_1).isEnabled());
    }

    @Test
    public void pageWithoutArgumentsLoadsAnEmptyForm() {
        JddAuthActivity activity = openAuth("{" + JddAuthActivityTest.KEYS + ",\"authItems\":[null,null,null,null]}");
        until(() -> activity.lastFragment != null);
        JddContactFragment fragment = new JddContactFragment();
        // Added directly into the auth container without arguments; a visible button means the
        // form is editable.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.auth_layout, fragment).commitNow();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.btn_auth_contact).getVisibility());
    }
}
