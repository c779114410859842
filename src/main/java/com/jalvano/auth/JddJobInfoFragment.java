/*
 * Collects and shows the employer details of an authentication flow, either read-only from JSON
 * passed in as the "jsonData" argument or as an editable form. With prior data, initUserData
 * parses it into an AuthJobModel, fills the fields and locks the page. Without it, a dictionary
 * request and the city tree (cached file first, then the server) load side by side, and requestSet
 * holds the pickers back until both have arrived. Picker callbacks keep the chosen ids and labels
 * in fields that postUserJobInfo later splits and sends, and a successful save posts an EventBus
 * event and locks the page.
 */
package com.jalvano.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chat.R;
import com.dradalio.duo.auth.bean.AuthJobModel;
import com.dradalio.duo.auth.bean.City;
import com.dradalio.duo.auth.bean.KeyValueObj;
import com.dradalio.duo.base.JddBaseFragment;
import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.TRequestCallBack;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.interfaces.JsonInterface;
import com.dradalio.duo.thirdpart.pickerview.PickerViewHelper;
import com.dradalio.duo.updatetype.UpdateType;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.CacheFileUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.ThreadPoolUtils;
import com.dradalio.duo.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JddJobInfoFragment extends JddBaseFragment implements View.OnClickListener {

    /**
     * Loading dialog for the initial data load; each path that finishes or fails dismisses it, and
     * each checks isShowing first.
     */
    private JddLoadingDialog requestDialog;
    // 认证首页数据
    private JSONObject mData;

    /**
     * Owns the date, job and address pickers; the numeric type given when each is set up (10, 7,
     * 5) is the type the select listeners switch on.
     */
    private PickerViewHelper mPickerViewHelper;

    // 从缓存文件中查询城市信息
    private String cityJsonData;

    EditText mEtUserJobName;
    EditText mEtUserJobPhone;
    TextView mTvUserJobCity;
    EditText mTvUserJobAddress;
    TextView mTvUserJobStartTime;
    TextView mTvUserJobName;

    TextView mBtnAuthJob;

    LinearLayout mJobCityAddressLayout;
    LinearLayout mJobStartTimeLayout;
    LinearLayout mJobNameLayout;

    ImageView mIvArrowJobCityAddress;
    ImageView mIvArrowJobStartTime;
    ImageView mIvArrowJobName;
    // 职业信息有三级联动，所以涉及到的数组多
    private List<City> salaryworkOneCitys = new ArrayList<City>();
    /**
     * These run parallel to salaryworkOneCitys: index i of salaryworkTwoCitys lists the children
     * of the i-th first-level entry, and salaryworkThreeCitys[i][j] lists the children of that
     * entry's j-th child. Only initCityData fills them.
     */
    private List<List<City>> salaryworkTwoCitys = new ArrayList<List<City>>();
    private List<List<List<City>>> salaryworkThreeCitys = new ArrayList<List<List<City>>>();
    /**
     * Filled by requestListData from the dictionary response groups keyed "86", "85" and "10", in
     * the order of these fields.
     */
    private ArrayList<KeyValueObj> educationList = new ArrayList<>();
    private ArrayList<KeyValueObj> degreeList = new ArrayList<>();
    private ArrayList<KeyValueObj> jobList = new ArrayList<>();

    /**
     * Selected values kept apart from the visible text: companyDutyId is the id from picker type
     * 7, while workAddressId and workAddressString come from picker type 5 or initPageData and are
     * split on "-" at submit.
     */
    private String companyDutyId = "";
    private String workAddressId = "";
    private String workAddressString = "";

    /**
     * Sent to the server as "otherData" by queryCities; mHandler sets it to 2 once a non-empty
     * cache was read.
     */
    private int requestCityStatus = 1; // 1: 无本地缓存，2: 已有本地缓存

    /**
     * Flags of the loads that have completed. Being a HashSet, a repeated flag from a second
     * initCityData call counts once; isRequestAvailable compares its size with REQUEST_NUMBER.
     */
    private HashSet<Integer> requestSet;
    public static final int AUTH_GET_LIST_DATA_REQUEST_FLAG = 8193;
    public static final int AUTH_CHECK_REQUEST_FLAG = 8192;
    /**
     * Number of distinct flags, the two constants above, that must be in requestSet before the
     * pickers are built.
     */
    public static final int REQUEST_NUMBER = 2;

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_fragment_auth_job_info;
    }

    /**
     * Binds the views; only the submit button gets this fragment as listener here, while the
     * picker rows get theirs from initClickListener and the picker helper.
     */
    @Override
    protected void initView(View view) {
        mEtUserJobName = (EditText) view.findViewById(R.id.et_user_job_name);
        mEtUserJobPhone = (EditText) view.findViewById(R.id.et_user_job_phone);
        mTvUserJobCity = (TextView) view.findViewById(R.id.tv_user_job_city);
        mTvUserJobAddress = (EditText) view.findViewById(R.id.tv_user_job_address);
        mTvUserJobStartTime = (TextView) view.findViewById(R.id.tv_user_job_start_time);
        mTvUserJobName = (TextView) view.findViewById(R.id.tv_user_job_name);

        mBtnAuthJob = (TextView) view.findViewById(R.id.btn_auth_job);

        mJobCityAddressLayout = (LinearLayout) view.findViewById(R.id.job_city_address_layout);
        mJobStartTimeLayout = (LinearLayout) view.findViewById(R.id.job_start_time_layout);
        mJobNameLayout = (LinearLayout) view.findViewById(R.id.job_name_layout);

        mIvArrowJobCityAddress = (ImageView) view.findViewById(R.id.iv_arrow_job_city_address);
        mIvArrowJobCityAddress = (ImageView) view.findViewById(R.id.iv_arrow_job_city_address);
        mIvArrowJobStartTime = (ImageView) view.findViewById(R.id.iv_arrow_job_start_time);
        mIvArrowJobName = (ImageView) view.findViewById(R.id.iv_arrow_job_name);

        mBtnAuthJob.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 从之前的页面获取认证数据
        Bundle bundle = getArguments();
        // If the argument is missing or not valid JSON, mData stays null and initUserData loads
        // everything from the network instead.
        try {
            mData = new JSONObject(bundle != null ? bundle.getString("jsonData", "") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestDialog = new JddLoadingDialog(getActivity());
        requestSet = new HashSet<>();

        mPickerViewHelper = new PickerViewHelper();

        // 选择日期初始化
        mPickerViewHelper.initDateChooseView(mJobStartTimeLayout, null, 10, "选择入职时间");

        // Type 5 (address) keeps both the label and the id string; type 7 (job) keeps only the id,
        // since its label is just displayed. Other types are ignored.
        mPickerViewHelper.setOnPickerIdSelectListener(new PickerViewHelper.OnPickerIdSelectListener() {
            @Override
            public void onPickerSelect(int type, String id, String str) {
                switch (type) {
                    case 5:
                        mTvUserJobCity.setText(str);
                        workAddressString = str;
                        workAddressId = id;
                        break;
                    case 7:
                        mTvUserJobName.setText(str);
                        companyDutyId = id;
                        break;
                    default:
                        break;
                }
            }
        });

        mPickerViewHelper.setOnPickerSelectListener(new PickerViewHelper.OnPickerSelectListener() {
            @Override
            public void onPickerSelect(int type, String strPicker) {
                // Type 10 is the entry-date chooser set up above; the chosen text is later sent as
                // entryTime unchanged.
                switch (type) {
                    case 10:
                        mTvUserJobStartTime.setText(strPicker);
                        break;
                    default:
                        break;
                }
            }

        });
        initUserData(mData);

    }

    /**
     * The button is disabled before submitting so repeated taps don't send twice; a failed check
     * or failed response in postUserJobInfo turns it back on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auth_job:
                setCommitClickable(false);
                // 提交数据
                postUserJobInfo();

                break;
        }
    }

    /**
     * 提交数据，把数据传给服务器
     */
    private void postUserJobInfo() {
        // Validation runs before anything is built; on failure the button is re-enabled and
        // nothing is sent.
        AppUtils.hideSoftKeyboard(mBtnAuthJob);

        if (!check()) {
            setCommitClickable(true);
            return;
        }

        // LinkedHashMap keeps the parameters in insertion order for JddJsonUtil.getParams.
        LinkedHashMap<String, Object> otherDatas = new LinkedHashMap<>();
        otherDatas.put("companyAddress", mTvUserJobAddress.getText().toString()); // 单位地址
        otherDatas.put("companyDuty", companyDutyId); // 职业
        otherDatas.put("companyName", mEtUserJobName.getText().toString()); // 单位名称
        otherDatas.put("companyPhone", mEtUserJobPhone.getText().toString()); // 单位电话
        otherDatas.put("entryTime", mTvUserJobStartTime.getText().toString()); // 入职时间
        // An empty selection is replaced by "---" before splitting, and any missing part leaves
        // its variable empty. Example: "x-y-z" gives workP "x", workC "y", workA "z"; "x-y" gives
        // workA ""; "---" leaves all three empty.
        if (TextUtils.isEmpty(workAddressString)) {
            workAddressString = "---";
        }
        String[] workAddressStringArray = workAddressString.split("-");
        String workA = "";
        String workC = "";
        String workP = "";
        if (workAddressStringArray.length > 2) {
            workA = workAddressStringArray[2];
        }
        if (workAddressStringArray.length > 1) {
            workC = workAddressStringArray[1];
        }
        if (workAddressStringArray.length > 0) {
            workP = workAddressStringArray[0];
        }

        otherDatas.put("workA", workA);
        otherDatas.put("workC", workC);
        otherDatas.put("workP", workP);

        // Same split for the codes, so workPCode, workCCode and workACode line up by position with
        // the labels above.
        if (TextUtils.isEmpty(workAddressId)) {
            workAddressId = "---";
        }

        String[] workAddressIdArray = workAddressId.split("-");
        String workACode = "";
        String workCCode = "";
        String workPCode = "";
        if (workAddressIdArray.length > 2) {
            workACode = workAddressIdArray[2];
        }
        if (workAddressIdArray.length > 1) {
            workCCode = workAddressIdArray[1];
        }
        if (workAddressIdArray.length > 0) {
            workPCode = workAddressIdArray[0];
        }
        otherDatas.put("workACode", workACode);
        otherDatas.put("workCCode", workCCode);
        otherDatas.put("workPCode", workPCode);

        // Fixed values sent with every save.
        otherDatas.put("productLine", "auth");
        otherDatas.put("type", 1);

        String url = "juziAuth/authSave/saveCompanyDetail";
        JSONObject params = JddJsonUtil.getParams(otherDatas);

        // On success the page is locked and the button stays disabled, then hidden; on failure the
        // button is re-enabled and the server message shown.
        requestData(url, "提交中，请稍后...", params.toString(), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject response, String resultInfo, boolean isSuccess) {
                if (isSuccess) {
                    // Other listeners are told of the change before the page is locked.
                    EventBus.getDefault().post(UpdateType.SPEED_AUTH_TAB_CHANGE);

                    setPageHaveAuth();
                } else {
                    setCommitClickable(true);
                    showToast(resultInfo);
                }
            }
        });
    }

    /**
     * 设置该页面已经认证过了
     */
    private void setPageHaveAuth() {
        // 否则就是显示页面，不可以修改，设置为已认证
        setPageCanNotEdit();
    }

    /**
     * Only name and phone are validated: both must be non-empty and the phone 11 or 12 characters
     * long, so a 10-character number gets the "correct phone" toast.
     */
    private boolean check() {

        if (TextUtils.isEmpty(mEtUserJobName.getText().toString())) {
            showToast("请输入单位名称");
            return false;
        }

        if (TextUtils.isEmpty(mEtUserJobPhone.getText().toString())) {
            showToast("请输入单位电话");
            return false;
        }
        if (mEtUserJobPhone.getText().toString().length() < 11 || mEtUserJobPhone.getText().toString().length() > 12) {
            showToast("请输入正确的单位电话");
            return false;
        }

        return true;
    }

    /**
     * 设置"提交"按钮的点击状态
     */
    private void setCommitClickable(boolean b) {
        if (null != mBtnAuthJob) {
            mBtnAuthJob.setClickable(b);
        }
    }

    /**
     * 初始化页面
     */
    private void initUserData(JSONObject data) {
        // Null means no usable argument, so everything is fetched; a non-null object that
        // AuthJobModel.parse turns into null leaves the form blank and sends no request.
        if (null == data) {
            // 获取数据
            requestApiData();
        } else {
            AuthJobModel authJobModel = AuthJobModel.parse(data);
            if (null != authJobModel) {
                initPageData(authJobModel, false);
            }
        }
    }

    /**
     * 初始化页面
     */
    private void initPageData(AuthJobModel authJobModel, boolean needEdit) {
        if (null == authJobModel) {
            return;
        }

        // Rebuilds the dash-joined id and label strings in the order postUserJobInfo splits them,
        // while the city field shows the three labels run together without separators.
        companyDutyId = authJobModel.companyDuty;

        workAddressId = authJobModel.workPCode + "-" + authJobModel.workCCode + "-" + authJobModel.workACode;
        workAddressString = authJobModel.workP + "-" + authJobModel.workC + "-" + authJobModel.workA;
        mEtUserJobName.setText(authJobModel.companyName);
        mEtUserJobPhone.setText(authJobModel.companyPhone);
        mTvUserJobCity.setText(authJobModel.workP + authJobModel.workC + authJobModel.workA);
        mTvUserJobAddress.setText(authJobModel.companyAddress);
        mTvUserJobStartTime.setText(authJobModel.entryTime);
        mTvUserJobName.setText(authJobModel.companyDutyStr);


        // Passing false locks the page. The only caller passes false.
        if (needEdit) {
            return;
        }
        setPageCanNotEdit();
    }

    /**
     * 设置界面为可读状态
     */
    private void setPageCanNotEdit() {
        // Disables inputs and picker rows and hides the arrows and the submit button; nothing in
        // this class enables them again.
        mEtUserJobName.setEnabled(false);
        mEtUserJobPhone.setEnabled(false);
        mTvUserJobCity.setEnabled(false);
        mTvUserJobAddress.setEnabled(false);
        mTvUserJobStartTime.setEnabled(false);
        mTvUserJobName.setEnabled(false);

        mJobCityAddressLayout.setEnabled(false);
        mJobStartTimeLayout.setEnabled(false);
        mJobNameLayout.setEnabled(false);

        mIvArrowJobCityAddress.setVisibility(View.GONE);
        mIvArrowJobStartTime.setVisibility(View.GONE);
        mIvArrowJobName.setVisibility(View.GONE);
        mBtnAuthJob.setVisibility(View.GONE);
    }

    private void requestApiData() {
        // Shows the dialog only if not already visible, gives the picker rows placeholder clicks,
        // then starts the dictionary request and the cache read side by side.
        if (null != requestDialog) {
            if (!requestDialog.isShowing()) {
                requestDialog.showDialog();
            }
        }
        initClickListener("数据初始化中，请稍后...");
        requestListData();

        // 从缓存读取城市信息
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                // The cache file is read on a pool thread; the result is handed to mHandler so
                // initCityData and queryCities run on the handler's thread.
                cityJsonData = CacheFileUtils.readAuthCityCacheInfo(jzContext);
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private void requestListData() {

        String url = "juziAuth/authDict/getDictionaryByKeys";
        LinkedHashMap<String, Object> otherDatas = new LinkedHashMap<>();
        // The three keys requested here are the same keys read back from "data" below.
        otherDatas.put("typeKey", "86,85,10");

        JSONObject params = JddJsonUtil.getParams(otherDatas);
        requestData(url, "", params.toString(), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject response, String resultInfo, boolean isSuccess) {
                if (isSuccess) {
                    JSONObject dataJsonObject = response.optJSONObject("data");
                    educationList = JddJsonUtil.getTypeList("86", dataJsonObject);
                    degreeList = JddJsonUtil.getTypeList("85", dataJsonObject);
                    jobList = JddJsonUtil.getTypeList("10", dataJsonObject);

                    // Marks the dictionary load done; the pickers are built here only if the city
                    // data is already in, otherwise initCityData builds them. Example: cache
                    // parsed first makes the size 1, this add makes it 2.
                    requestSet.add(AUTH_GET_LIST_DATA_REQUEST_FLAG);
                    if (isRequestAvailable()) {
                        initPickerVIewData();
                    }
                } else {
                    // Failure closes the dialog and leaves the picker rows showing the error
                    // message.
                    if (null != requestDialog) {
                        if (requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                    showToast(resultInfo);

                    initClickListener("数据加载出错，请稍后重试");
                }

            }

        });
    }

    /**
     * True only when both flags are present, and clears the set at that moment so the pickers are
     * built once per pair; a later lone flag, such as a city update after the cache, brings the
     * size back to 1 only.
     */
    private boolean isRequestAvailable() {
        if (null == requestSet) {
            return false;
        }

        if (requestSet.size() == REQUEST_NUMBER) {
            requestSet.clear();
            return true;
        } else {
            return false;
        }
    }

    private void initPickerVIewData() {
        // Reached only when both loads are in; hands the job dictionary and the three parallel
        // city lists to the helper under types 7 and 5, matching the select listener.
        if (null != requestDialog) {
            if (requestDialog.isShowing()) {
                requestDialog.dismiss();
            }
        }
        // 职位选择
        mPickerViewHelper.initPickerViewId(mJobNameLayout, null, 7, jobList, "选择职位");

        // 工作地址多级联动
        mPickerViewHelper.initAddressChooseViewId(mJobCityAddressLayout, null, 5, salaryworkOneCitys, salaryworkTwoCitys,
                salaryworkThreeCitys);
    }

    /**
     * 点击事件设置
     */
    private void initClickListener(final String toastString) {

        // Until the pickers are attached, tapping these rows shows the given message.
        setClickListener(mJobCityAddressLayout, toastString);
        setClickListener(mJobNameLayout, toastString);

    }

    /**
     * 屏蔽点击按钮
     */
    private void setClickListener(View v, final String str) {
        if (null == v) {
            return;
        }

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastHelper.getInstance(jzContext).showToast(str);
            }
        });
    }

    /**
     * 请求开放城市信息，有更新时保存到本地缓存
     */
    private void queryCities() {
        LinkedHashMap<String, Object> otherDatas = new LinkedHashMap<>();
        otherDatas.clear();
        // Tells the server whether a cache exists (1 or 2); the response's "update" flag decides
        // whether new data replaces it.
        otherDatas.put("otherData", requestCityStatus + "");
        String url = "juziAuth/query/getOpenCity";
        JSONObject params = JddJsonUtil.getParams(otherDatas);
        requestData(url, null, params.toString(), new TRequestCallBack() {
            @Override
            public void callback(JSONObject response, JSONArray responseArray, String resultInfo, boolean isSuccess) {
                // This response closes the loading dialog whether it succeeds or not.
                if (null != requestDialog) {
                    if (requestDialog.isShowing()) {
                        requestDialog.dismiss();
                    }
                }
                if (isSuccess) {
                    // When update is false or cityInfo is missing, nothing is saved and any lists
                    // parsed from the cache stay in use.
                    boolean needUpdate = response.optBoolean("update", false);
                    if (needUpdate) {
                        JSONObject cityInfo = response.optJSONObject("cityInfo");
                        if (null != cityInfo) {
                            // 将城市信息存放到本地
                            CacheFileUtils.saveAuthCityAddress(jzContext, cityInfo.toString());
                            // New data is written to the cache file, then parsed on this same
                            // thread.
                            initCityData(cityInfo.toString());
                        }
                    }
                } else {
                    showToast(resultInfo);
                    initClickListener("数据加载出错，请稍后重试");
                }
            }

        });
    }

    /**
     * Receives message 0 from the cache-reading task; it handles no other message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A non-empty cache is parsed at once and switches the status to 2;
                    // queryCities runs in both cases.
                    if (!TextUtils.isEmpty(cityJsonData)) {
                        requestCityStatus = 2; // 本地缓存不为空
                        initCityData(cityJsonData);
                    }
                    queryCities(); // 无论下载网络的还是本地缓存的都需要请求合适的数据
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses the "companyAddr" array, whose entries nest "child" arrays two levels deep, into the
     * three parallel lists, then reports its flag. Empty input returns before touching the lists
     * or the flag.
     */
    private void initCityData(String jsonData) {
        // 初始化城市信息
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            JSONObject citiesInfo = new JSONObject(jsonData);
            // A cached copy may have been parsed already, so an update replaces it.
            salaryworkOneCitys.clear();
            salaryworkTwoCitys.clear();
            salaryworkThreeCitys.clear();
            JSONArray salaryworkOneCitysJson = citiesInfo.optJSONArray("companyAddr");

            JddJsonUtil.JSonArray(salaryworkOneCitysJson, new JsonInterface() {

                @Override
                public void parse(final JSONObject salaryworkOneCitysObject, int index) {
                    // 拿到id和name存放到city里面
                    salaryworkOneCitys.add(new City(salaryworkOneCitysObject.optString("id"), salaryworkOneCitysObject.optString("name")));
                    // For each first-level entry, its children list and its list of grandchildren
                    // lists are appended only after the inner loops, so their indexes stay aligned
                    // with salaryworkOneCitys.
                    final List<City> oneChilList = new ArrayList<City>();

                    final List<List<City>> twoChildList = new ArrayList<List<City>>();
                    // 找到第二级
                    // 有数据，则遍历第二级，初始化第二级数据
                    JddJsonUtil.JSonArray(salaryworkOneCitysObject.optJSONArray("child"), new JsonInterface() {

                        @Override
                        public void parse(JSONObject checkWorkTwoObject, int index2) {

                            // 初始化第二级数据
                            oneChilList.add(new City(checkWorkTwoObject.optString("id"), checkWorkTwoObject.optString("name")));

                            final List<City> threeChilList = new ArrayList<City>();

                            // 有第三级数据则遍历第三级
                            JddJsonUtil.JSonArray(checkWorkTwoObject.optJSONArray("child"), new JsonInterface() {

                                @Override
                                public void parse(JSONObject checkWorkThreeObject, int index3) {
                                    // 初始化第三级数据
                                    threeChilList.add(new City(checkWorkThreeObject.optString("id"), checkWorkThreeObject.optString("name")));

                                }
                            });
                            // threeChilList is appended even when empty, so a second-level entry
                            // without children still has its own slot at the same index.
                            twoChildList.add(threeChilList);
                        }
                    });

                    salaryworkTwoCitys.add(oneChilList);
                    salaryworkThreeCitys.add(twoChildList);
                }
            });

            // Added whether the data came from the cache or the server.
            requestSet.add(AUTH_CHECK_REQUEST_FLAG);
            if (isRequestAvailable()) {
                initPickerVIewData();
            }
        } catch (Exception e) {
            // A parse failure skips the flag, so this path builds no pickers and the rows show the
            // error message instead.
            e.printStackTrace();
            showToast("城市信息加载异常，请稍后重试");
            initClickListener("数据加载异常，请稍后重试");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending message 0 so queryCities does not start after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

}
