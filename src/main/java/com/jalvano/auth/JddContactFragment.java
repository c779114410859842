/*
 * Collects two contacts, each with a name, an 11-character phone and a relation picked from a
 * fixed list, and saves them to the server. initView binds the views. initData either fills them
 * from a prior record passed as the "jsonData" argument and locks the page, or sets up the
 * relation pickers. The button then runs validation and the save request. The button's
 * clickability guards against double submission: it is cleared on click, restored on any
 * validation or server failure, and the button is hidden after a save succeeds.
 */
package com.jalvano.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvano.chat.R;
import com.dradalio.duo.base.JddBaseFragment;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.thirdpart.pickerview.PickerViewHelper;
import com.dradalio.duo.updatetype.UpdateType;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.JddJsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人信息：两位联系人的姓名、手机号和关系，已提交过的数据只读展示
 */
public class JddContactFragment extends JddBaseFragment implements View.OnClickListener {
    /**
     * Choices offered by both relation pickers; the chosen text is sent unchanged as linkRelation1
     * or linkRelation2.
     */
    private static final String[] RELATIONS = {"父母", "配偶", "子女", "兄弟姐妹", "朋友", "同事"};

    EditText mEtContactName1;
    EditText mEtContactPhone1;
    TextView mTvContactRelation1;
    EditText mEtContactName2;
    EditText mEtContactPhone2;
    TextView mTvContactRelation2;
    TextView mBtnAuthContact;

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_fragment_contact;
    }

    @Override
    protected void initView(View view) {
        mEtContactName1 = view.findViewById(R.id.et_contact_name_1);
        mEtContactPhone1 = view.findViewById(R.id.et_contact_phone_1);
        mTvContactRelation1 = view.findViewById(R.id.tv_contact_relation_1);
        mEtContactName2 = view.findViewById(R.id.et_contact_name_2);
        mEtContactPhone2 = view.findViewById(R.id.et_contact_phone_2);
        mTvContactRelation2 = view.findViewById(R.id.tv_contact_relation_2);
        mBtnAuthContact = view.findViewById(R.id.btn_auth_contact);
        mBtnAuthContact.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        JSONObject data = null;
        try {
            // With no arguments, or no "jsonData", the constructor gets an empty string and
            // throws, leaving data null, so a fresh page falls through to the picker setup.
            data = new JSONObject(bundle != null ? bundle.getString("jsonData", "") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            // 已提交过，只读展示
            mEtContactName1.setText(data.optString("linkName1"));
            mEtContactPhone1.setText(data.optString("linkMobile1"));
            mTvContactRelation1.setText(data.optString("linkRelation1"));
            mEtContactName2.setText(data.optString("linkName2"));
            mEtContactPhone2.setText(data.optString("linkMobile2"));
            mTvContactRelation2.setText(data.optString("linkRelation2"));
            setPageCanNotEdit();
            return;
        }
        PickerViewHelper pickerViewHelper = new PickerViewHelper();
        ArrayList<String> relations = new ArrayList<>(Arrays.asList(RELATIONS));
        // The ints 1 and 2 are type ids handed back to the select listener, which uses them to
        // choose which relation view to fill.
        pickerViewHelper.initPickerView(mTvContactRelation1, null, 1, relations, "选择关系");
        pickerViewHelper.initPickerView(mTvContactRelation2, null, 2, relations, "选择关系");
        pickerViewHelper.setOnPickerSelectListener((type, relation) -> (type == 1 ? mTvContactRelation1 : mTvContactRelation2).setText(relation));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_auth_contact) {
            // Disabled before validation so a second tap cannot send a duplicate request; each
            // failure path below turns it back on.
            setCommitClickable(false);
            postContactInfo();
        }
    }

    private void postContactInfo() {
        AppUtils.hideSoftKeyboard(mBtnAuthContact);
        // Checks stop at the first problem, so one toast shows: with a valid first contact and an
        // empty second name the user sees "请输入第二联系人姓名".
        if (!checkContact(mEtContactName1, mEtContactPhone1, mTvContactRelation1, "第一")
                || !checkContact(mEtContactName2, mEtContactPhone2, mTvContactRelation2, "第二")) {
            setCommitClickable(true);
            return;
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("linkName1", mEtContactName1.getText().toString());
        params.put("linkMobile1", mEtContactPhone1.getText().toString());
        params.put("linkRelation1", mTvContactRelation1.getText().toString());
        params.put("linkName2", mEtContactName2.getText().toString());
        params.put("linkMobile2", mEtContactPhone2.getText().toString());
        params.put("linkRelation2", mTvContactRelation2.getText().toString());
        // Fixed fields sent with every save alongside the six contact values.
        params.put("productLine", "auth");
        params.put("type", 1);
        requestData("juziAuth/authSave/saveLinkDetail", "提交中，请稍后...", JddJsonUtil.getParams(params).toString(), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject response, String msg, boolean isSuccess) {
                if (isSuccess) {
                    // On success, EventBus subscribers are told to change the auth tab and the
                    // page turns read-only; the button stays unclickable and is then hidden.
                    EventBus.getDefault().post(UpdateType.SPEED_AUTH_TAB_CHANGE);
                    setPageCanNotEdit();
                } else {
                    setCommitClickable(true);
                    showToast(msg);
                }
            }
        });
    }

    private boolean checkContact(EditText name, EditText phone, TextView relation, String which) {
        if (TextUtils.isEmpty(name.getText().toString())) {
            showToast("请输入" + which + "联系人姓名");
            return false;
        }
        if (TextUtils.isEmpty(phone.getText().toString())) {
            showToast("请输入" + which + "联系人手机号");
            return false;
        }
        // Only the length is checked, not digits or prefix: "1234567890a" passes, while
        // "1380013800" (10 characters) fails.
        if (phone.getText().toString().length() != 11) {
            showToast("请输入正确的" + which + "联系人手机号");
            return false;
        }
        if (TextUtils.isEmpty(relation.getText().toString())) {
            showToast("请选择" + which + "联系人关系");
            return false;
        }
        return true;
    }

    private void setCommitClickable(boolean clickable) {
        // Skips the call when the button has not been bound yet.
        if (null != mBtnAuthContact) {
            mBtnAuthContact.setClickable(clickable);
        }
    }

    /**
     * 设置界面为只读状态
     */
    private void setPageCanNotEdit() {
        mEtContactName1.setEnabled(false);
        mEtContactPhone1.setEnabled(false);
        mTvContactRelation1.setEnabled(false);
        mEtContactName2.setEnabled(false);
        mEtContactPhone2.setEnabled(false);
        mTvContactRelation2.setEnabled(false);
        // Hiding the button, not just disabling the fields, removes the path back to
        // postContactInfo.
        mBtnAuthContact.setVisibility(View.GONE);
    }
}
