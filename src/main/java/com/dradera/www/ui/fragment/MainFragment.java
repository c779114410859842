/*
 * Shows the home tab with one apply button. A tap asks the server for the user's status and acts
 * on the returned hmd value: it shows a credit dialog and posts an EventBus string, opens account
 * authentication, or opens the loan page. The single status subscription is kept in dispose so
 * that a new tap or onDestroy can release it.
 */
package com.dradera.www.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradalio.duo.JddManager;
import com.dradera.www.R;
import com.dradera.www.base.BaseFragment;
import com.dradera.www.ui.activity.AuthenticationActivity;
import com.dradera.www.utils.ApiRequestUtils;
import com.dradera.www.utils.JsonUtils;
import com.dradera.www.utils.SubscribeUtils;
import com.dradera.www.utils.ToastUtils;
import com.dradera.www.view.CreditDialogFragment;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 类描述:首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and returned again on later view creations, after it is detached from its old
     * parent.
     */
    private View rootView;
    private Disposable dispose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
        }

        // The kept root must be detached before it is returned, because a view that has a parent
        // cannot be added to a new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        rootView.findViewById(R.id.iv_apply).setOnClickListener(this);
    }


    private void initView() {
    }

    @Override
    public void onClick(View v) {
        // Only iv_apply is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.iv_apply:
                // Each tap disposes the previous status request and starts a new one, so onDestroy
                // disposes the only one left.
                SubscribeUtils.disposable(dispose);
                dispose = ApiRequestUtils.requestUserStatus()
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe((String result) -> {

                            // A malformed body throws JSONException here, which RxJava routes to
                            // the error consumer and its error toast.
                            JSONObject object = new JSONObject(result);
                            // Any result code other than 1 shows the same error toast as a failed
                            // request.
                            if (1 == JsonUtils.parseResultCode(result)) {
                                JSONObject data = JsonUtils.parseJsonObject(object, "data");
                                String hmd = JsonUtils.parseJsonString(data, "hmd");
                                // An hmd value other than "1", "2" or "3" does nothing: no dialog,
                                // no page and no toast.
                                if ("1".equals(hmd)) {
                                    String hmd_kg = JsonUtils.parseJsonString(data, "hmd_kg");
                                    // The dialog flag is true only when hmd_kg is "2", and that
                                    // case posts "blacklistUser2". With "1" the flag is false and
                                    // "blacklistUser1" is posted. Any other value gives a false
                                    // flag and posts "blacklistUser2".
                                    CreditDialogFragment dialog = new CreditDialogFragment("2".equals(hmd_kg));
                                    dialog.show(getActivity().getSupportFragmentManager(), "CreditDialogFragment");
                                    if ("1".equals(hmd_kg)) {//hmd为黑名单，hmd_kg为开关
                                        EventBus.getDefault().post("blacklistUser1");
                                    } else {
                                        EventBus.getDefault().post("blacklistUser2");
                                    }
                                } else if ("2".equals(hmd)) {//为2代表没开户
                                    Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                                    startActivity(intent);

                                } else if ("3".equals(hmd)) {//为3代表可借款
                                    JddManager.getInstance().openLoanPage(getActivity());
                                }
                            } else {
                                ToastUtils.showToastMessage(getActivity(), "请求出错");
                            }
                        }, (Throwable throwable) -> {
                            ToastUtils.showToastMessage(getActivity(), "请求出错");
                        });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(dispose);
    }
}
