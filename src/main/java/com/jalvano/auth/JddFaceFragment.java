/*
 * Drives a face-liveness verification page. Optional arguments decide whether it opens in the
 * already-verified state. A button press asks for camera and file permissions, gets a liveness
 * result through AuthenticationUtil and MegLiveManager, uploads the returned image to OSS and
 * keeps its URL in preferences. The next button sends those stored URLs and the kept score to the
 * server and, on success, posts an event to switch tabs. setPageState shows the current state by
 * toggling three layouts and reports failure to the hosting JddAuthActivity.
 */
package com.jalvano.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chat.R;
import com.dradalio.duo.auth.FaceAuthErrorCode;
import com.dradalio.duo.base.JddBaseFragment;
import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.permission.PermissionHelper;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.thirdpart.oss.OssUploadListener;
import com.dradalio.duo.thirdpart.oss.OssUploadTaskImpl;
import com.dradalio.duo.updatetype.UpdateType;
import com.dradalio.duo.utils.ImageIntentUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.StringUtils;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别
 */

public class JddFaceFragment extends JddBaseFragment implements View.OnClickListener{

    /**
     * Views are bound in initView, so these fields stay null until it runs; setPageState and
     * setCommitClickable check for that.
     */
    TextView mBtnAuthFace, mBtnAuthFaceNext;
    RelativeLayout mAuthFaceDoneLayout, mAuthFaceFailLayout;
    TextView mTvAuthScore, mTvAuthFailTips;
    TextView mTvAuthAgain;
    LinearLayout mAuthFaceLayout;
    TextView mTvFaceDone;
    /**
     * Cast from the host in initData; setPageState calls it, so a host of another type fails at
     * that cast.
     */
    JddAuthActivity mActivity;
    private JddLoadingDialog loadingDialog;

    /**
     * Score from the last successful check, widened from int (87 becomes 87.0); it stays 0.0 if no
     * check succeeded and is sent as "score" on submit.
     */
    private double mFaceConfidence;
    /**
     * Null when the "jsonData" argument is absent or not valid JSON, which leaves the page in its
     * unverified layout.
     */
    private JSONObject mData;
    private MegLiveManager mMegLiveManager;

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_fragment_face;
    }

    @Override
    protected void initView(View parentView) {
        mAuthFaceLayout = parentView.findViewById(R.id.auth_face_layout);
        mBtnAuthFaceNext = parentView.findViewById(R.id.btn_auth_face_next);
        mAuthFaceDoneLayout = parentView.findViewById(R.id.auth_face_done_layout);
        mTvAuthScore = parentView.findViewById(R.id.tv_face_auth_result);
        mTvAuthFailTips = parentView.findViewById(R.id.tv_face_auth_result_tips);
        mTvAuthAgain = parentView.findViewById(R.id.btn_auth_face_again);
        mAuthFaceFailLayout = parentView.findViewById(R.id.auth_face_fail_layout);
        mTvFaceDone = parentView.findViewById(R.id.tv_face_done);

        mBtnAuthFace = parentView.findViewById(R.id.btn_auth_face);
        mBtnAuthFace.setOnClickListener(this);
        mBtnAuthFaceNext.setOnClickListener(this);
        mTvAuthAgain.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initFaceAuthInfo();
        loadingDialog = new JddLoadingDialog(jzContext);
        mActivity = (JddAuthActivity) getActivity();
        Bundle bundle = getArguments();
        try {
            mData = new JSONObject(bundle != null ? bundle.getString("jsonData", "") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initUserData(mData);
    }

    private void initFaceAuthInfo() {
        mMegLiveManager = MegLiveManager.getInstance();
    }


    /**
     * Any parsed object, even "{}", is taken as already verified; its contents are never read.
     */
    private void initUserData(JSONObject data) {
        if (data == null) {
            return;
        }
        setPageHaveAuth();
    }

    /**
     * Hides the next button so an already verified user cannot submit again.
     */
    private void setPageHaveAuth() {
        setPageState(1);
        mTvFaceDone.setText("已认证");
        mBtnAuthFaceNext.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Start and retry share one path, and the face check runs only after the permission
        // callback fires.
        if (id == R.id.btn_auth_face || id == R.id.btn_auth_face_again) {
            // 获取权限后打开人脸识别
            PermissionHelper.requestPermissionCameraFile(jzContext, permissionList -> openToFaceAuth());
        } else if (id == R.id.btn_auth_face_next) {
            // Disabled before the request to block double submission; only the failure branch
            // turns it back on, so after success it stays inert.
            setCommitClickable(false);
            saveFaceStatusInfo();
        }
    }

    /**
     * 验证结果提交接口
     */
    private void saveFaceStatusInfo() {
        // Both image keys are written by dealFaceJudgeResult; if no upload has succeeded, they are
        // sent as "".
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("livingImage1", PreferManager.getString("action_img_url1", ""));
        paramMap.put("livingImage2", PreferManager.getString("action_img_url2", ""));
        paramMap.put("productLine", "auth");
        paramMap.put("type", 1);
        paramMap.put("score", mFaceConfidence);
        paramMap.put("faceStatus", 1);
        paramMap.put("faceSource", 1);

        requestData("juziAuth/authSave/saveFaceDetail",
                "验证中，请稍后...",
                JddJsonUtil.getParams(paramMap).toString(),
                new TRequestRawCallBack() {
                    @Override
                    public void callback(JSONObject obj, String msg, boolean success) {
                        if(success){
                            // Only the event is posted here; this fragment does not change its own
                            // layout on success.
                            EventBus.getDefault().post(UpdateType.SPEED_AUTH_TAB_CHANGE);
                        } else {
                            setCommitClickable(true);
                            showToast(msg);
                        }
                    }
                });
    }

    private void setCommitClickable(boolean canClick){
        if(mBtnAuthFaceNext != null){
            mBtnAuthFaceNext.setClickable(canClick);
        }
    }

    private void openToFaceAuth() {
        // Identity must already be in preferences from an earlier step; if either value is
        // missing, the flow stops before the loading dialog appears.
        final String realName = PreferManager.getString("realName");
        final String idCard = PreferManager.getString("idCardNum");
        if (StringUtils.isEmpty(realName) || StringUtils.isEmpty(idCard)) {
            showToast("身份信息错误，请重试");
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.showDialog("正在打开人脸识别，请稍后...");
        }
        // The dialog is passed in so the utility can use it; on the success path
        // dealFaceJudgeResult changes its text.
        AuthenticationUtil.getFaceAuthToken(loadingDialog, jzContext, mMegLiveManager, realName, idCard, new AuthenticationUtil.AuthenticationFaceListener() {


            @Override
            public void AuthenticationFaceSuccess(boolean isSuccess, int score, int judgeType, String token) {
                // On failure the token goes to FaceAuthErrorCode as an error code and is not
                // decoded as an image. The catch stops a failed lookup from escaping after the
                // fail layout is already shown.
                if (!isSuccess) {
                    try {
                        setPageState(2);
                        setAuthFailDatas(score, judgeType);
                        showToast(
                                FaceAuthErrorCode.getType(token).getText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mFaceConfidence = score;
                    dealFaceJudgeResult(token);
                }
            }

            @Override
            public void AuthenticationGetFaceInfoFail(String message) {
                // Only a toast; the page state is left as it was.
                showToast(message);
            }
        });
    }


    /**
     * The token is decoded as Base64 into a local file, giving exactly one path to upload.
     */
    private void dealFaceJudgeResult(String token) {
                if (loadingDialog != null) {
                    loadingDialog.showDialog("正在上传，请稍后...");
                }
                //图片上传到oss
                File decoderBase64File = ImageIntentUtils.decoderBase64File(jzContext, token);
                LinkedList<String> filePaths = new LinkedList<>();
                filePaths.add(decoderBase64File.getAbsolutePath());

                String userId = PreferManager.getString("jzsdk_user_id");
                OssUploadTaskImpl uploadTask = new OssUploadTaskImpl(jzContext, userId, filePaths);
                uploadTask.onStart();
                uploadTask.setOssUploadListener(new OssUploadListener() {
                    @Override
                    public void onSuccess(ArrayList<String> uris) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Only one image is uploaded, so both keys get the same first URL, later
                        // sent as livingImage1 and livingImage2.
                        PreferManager.setString("action_img_url1", uris.get(0));
                        PreferManager.setString("action_img_url2", uris.get(0));
                        
                        // Shows the done layout but leaves the next button's visibility as it was,
                        // unlike setPageHaveAuth, which hides it.
                        setPageState(1);
                    }

                    @Override
                    public void onFailure() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // State and stored URLs stay unchanged, so a later submit uses whatever
                        // earlier values remain.
                        showToast("人脸图片上传失败，请重试");
                    }
                });
    }


    /**
     * score fills the result text, and type is put into the string resource template for the tips
     * line.
     */
    private void setAuthFailDatas(int score, int type) {
        mTvAuthScore.setText(String.valueOf(score));
        mTvAuthFailTips.setText(String.format(jzContext.getResources().getString(R.string.jdd_face_auth_result_tips), type));
    }

    /**
     * 状态有三种：
     * 0 未认证，
     * 1 认证成功状态，
     * 2认证失败状态
     */
    public void setPageState(int state) {
        // Calls made before initView do nothing here, and the activity is not notified either.
        if(mAuthFaceLayout == null){
            return;
        }
        // Only state 2 reports failure (true) to the activity; a value outside 0–2 changes
        // nothing.
        switch (state){
            case 0:
                mAuthFaceLayout.setVisibility(View.VISIBLE);
                mAuthFaceDoneLayout.setVisibility(View.GONE);
                mAuthFaceFailLayout.setVisibility(View.GONE);
                mActivity.initPageResultOrAuthDatas(false);
                break;
            case 1:
                mAuthFaceLayout.setVisibility(View.GONE);
                mAuthFaceDoneLayout.setVisibility(View.VISIBLE);
                mAuthFaceFailLayout.setVisibility(View.GONE);
                mActivity.initPageResultOrAuthDatas(false);
                break;
            case 2:
                mAuthFaceLayout.setVisibility(View.GONE);
                mAuthFaceDoneLayout.setVisibility(View.GONE);
                mAuthFaceFailLayout.setVisibility(View.VISIBLE);
                mActivity.initPageResultOrAuthDatas(true);
                break;
        }
    }

    /**
     * True only while the fail layout is visible; within this class only setPageState(2) makes it
     * so.
     */
    public boolean isAuthFailPager() {
        return mAuthFaceFailLayout.getVisibility() == View.VISIBLE;
    }
}
