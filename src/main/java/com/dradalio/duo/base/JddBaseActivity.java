/*
 * Base for activities that wraps each subclass layout in a shared shell with an optional title
 * bar, and supplies loading, toast and network helpers. onCreate builds the shell, inserts the
 * layout from getLayoutID into its frame, reads the screen size and intent, creates the loading
 * dialog, and then calls initTitleBar, initView and initData in that order. Requests sent through
 * requestData are tagged with the class's simple name, and onDestroy cancels everything under that
 * tag and closes the loading dialog.
 */
package com.dradalio.duo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradalio.duo.R;
import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.ToastHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 所有Activity的Base类
 */

public abstract class JddBaseActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * 如果布局id为空，那么添加本抽象布局
     */
    private static final int NO_LAYOUT = 0;

    /**
     * 当前activity传入的intent
     */
    protected Intent intent;

    /**
     * 所有TI Activity Framelayout，方便后续增添通用布局，如，导航等
     */
    private FrameLayout mRootFrameLayout;

    /**
     * 标题bar （包含返回，分享，更多等）
     */
    protected LinearLayout mTitleBarLayout;

    /**
     * 真实显示的view
     */
    protected View mSonView;

    /**
     * 提示加载对话框
     */
    protected JddLoadingDialog mLoadingDialog;

    /**
     * 全局上下文变量 //方便所有activity使用的上下文
     */
    protected Context jzContext;

    /**
     * 网络请求的tag标示，页面销毁时据此取消请求
     */
    protected String className;

    /**
     * 屏幕宽高
     */
    protected int screenWidth, screenHeight;

    /**
     * Reaches Activity's private mActivityInfo field by reflection and sets its requested
     * orientation to unspecified. Returns true on success, and false after printing the stack
     * trace if any reflection step fails.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBarLayout.setVisibility(isOpenTitleBar() ? View.VISIBLE
                : View.GONE);
    }

    /**
     * 获取布局ID
     *
     * @return
     */
    protected abstract int getLayoutID();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 通过反射判断当前activity的窗口主题是否为透明或浮动
     *
     * @return
     */
    private boolean isTranslucentOrFloating() {
        // Reads the platform's internal Window styleable array by reflection, resolves it against
        // this activity's theme, and passes the result to the hidden static
        // ActivityInfo.isTranslucentOrFloating. Any failure along the way leaves the result false.
        boolean isTranslucentOrFloating = false;
        try {
            Class<?> styleableClass = Class
                    .forName("com.android.internal.R$styleable");
            Field windowStyle = styleableClass.getField("Window");
            final TypedArray windowStyleAttr = obtainStyledAttributes((int[]) windowStyle.get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            method.setAccessible(true);
            isTranslucentOrFloating = (Boolean) method.invoke(null, windowStyleAttr);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 是否显示标题栏，默认不显示
     *
     * @return
     */
    protected boolean isOpenTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jzContext = this;
        // NO_LAYOUT (0) means the subclass shows only the shell, and mSonView then stays null.
        int layoutId = getLayoutID();
        View allLayout = getLayoutInflater().inflate(
                R.layout.jdd_abs_base_activity, null);

        mTitleBarLayout = (LinearLayout) allLayout
                .findViewById(R.id.abs_base_title_bar);
        mRootFrameLayout = (FrameLayout) allLayout
                .findViewById(R.id.abs_base_frame_layout);
        // The shell, not the subclass layout, becomes the content view, so findViewById reaches
        // both the shell's title views and the subclass's own views.
        setContentView(allLayout);
        if (layoutId != NO_LAYOUT) {
            mSonView = getLayoutInflater().inflate(layoutId,
                    null);
            mRootFrameLayout.addView(mSonView);
        }

        // Screen size comes from stored preferences under two differently prefixed keys,
        // defaulting to 1080 by 1920 when nothing has been saved.
        screenWidth = PreferManager.getInt("screen_width", 1080);
        screenHeight = PreferManager.getInt("jdd_screen_height", 1920);
        // Guarantees that intent is never null for subclasses reading extras.
        intent = getIntent() == null ? new Intent() : getIntent();
        mLoadingDialog = new JddLoadingDialog(this);
        className = getClass().getSimpleName();
        // Order matters: every view exists before initView runs, and initData runs last so it can
        // fill the views that initView looked up.
        initTitleBar();
        initView();
        initData();
    }

    @SuppressWarnings("unchecked")
    protected <T> T $(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    protected void registerOnClickListener(JddBaseActivity onClickListener, View... views) {
        for (View view : views)
            view.setOnClickListener(onClickListener);
    }

    /**
     * 显示标题栏 其包含左部返回、标题、右部按钮
     *
     * @param titleStr 标题
     */
    protected void backWithTitle(String titleStr) {
        // Does nothing unless the subclass turned the title bar on. An empty or null title leaves
        // the existing text, and the back arrow runs AnimUtils.toRightAnim when tapped.
        if (!isOpenTitleBar()) {
            return;
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_base_title);
        if (!TextUtils.isEmpty(titleStr) && tvTitle != null) {
            tvTitle.setText(titleStr);
        }
        ImageView ivBack = (ImageView) findViewById(R.id.iv_base_left);
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimUtils.toRightAnim(JddBaseActivity.this);
                }
            });
        }
    }

    /**
     * 网络数据请求
     *
     * @param path     URL地址
     * @param msg      请求提示文字
     * @param jsonStr  jsonData
     * @param callback
     */
    protected void requestData(String path, String msg, String jsonStr,
                               TRequestRawCallBack callback) {
        // With no network the user sees a toast and the callback is never invoked, so callers must
        // not wait on it in that case.
        if (!AppUtils.isNetworkAvailable(this.jzContext)) {
            showToast(R.string.jzsdk_net_work_disable);
            return;
        }
        callback.setParent(this);
        // A null msg sends the request without a loading indicator. Otherwise the shared loading
        // dialog is attached to the callback and shown, unless AppUtils reports the activity dead.
        if (msg != null && !AppUtils.isActivityFragmentDead(this.jzContext)) {
            callback.callbackDialog = mLoadingDialog;
            callback.callbackDialog.showDialog(msg);
        }
        // The className tag ties this POST to the activity so that onDestroy can cancel it. The
        // path is first expanded by AppUtils.appendUrl.
        AsyncRequest.post()
                .tag(className)
                .url(AppUtils.appendUrl(path))
                .addJsonRquestDatas(jsonStr)
                .build()
                .execute(callback);
    }

    /**
     * 显示返回图标
     *
     * @param visibility
     */
    protected void showBack(int visibility) {
        findViewById(R.id.iv_base_left).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 弹出消息
     *
     * @param resId
     */
    public void showToast(int resId) {
        ToastHelper.getInstance(jzContext).showToast(resId);
    }

    public void showToast(String str) {
        ToastHelper.getInstance(jzContext).showToast(str);
    }

    @Override
    protected void onDestroy() {
        //取消当前activity的http请求
        AsyncRequest.getInstance().cancelTag(className);
        // Dismissed only if still showing, since cancelling the requests above may leave a dialog
        // opened by requestData on screen.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

}
