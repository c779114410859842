/*
 * Wraps each subclass layout inside a shared base frame layout and drives the subclass's setup in
 * a fixed order. onCreateView stores the activity context and inflater, then adds the layout from
 * getLayoutID to the frame. onActivityCreated reads the stored screen size, builds the loading
 * dialog and the intent, and then calls initView with the inflated view, followed by initData.
 * Requests sent through requestData are tagged with the runtime class's simple name, so onDestroy
 * can cancel them by that same tag. Both lifecycle pause/resume and hide/show changes are routed
 * to onFragmentPause and onFragmentResume.
 */
package com.dradalio.duo.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.dradalio.duo.R;
import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.ToastHelper;

/**
 * Fragment基类，子类实现此类，实现一些必须要实现的方法
 */
public abstract class JddBaseFragment extends Fragment {
    private static final String TAG = "JddBaseFragment";
    /**
     * Zero is never a valid resource ID, so it can serve as this marker.
     */
    private static final int NO_FRAGMENT_LAYOUT = 0;// 没有内容区域的Fragment
    // 加载条
    protected JddLoadingDialog mLoadingDialog;

    // 根布局
    private FrameLayout mRootFrameLayout;

    // Context上下文
    protected Context jzContext;

    // 意图Intent对象
    protected Intent intent;

    // 布局填充器，主要用于加载layout生产View对象
    protected LayoutInflater mInflater;

    // 整个Fragment的根视图
    protected View contentView;
    // 子类的内容视图
    protected View mContentView;

    // 屏幕的宽度
    protected int screenWidth;
    // 屏幕的高度
    protected int screenHeight;

    // 用来区分不同的fragment
    protected String simpleName;

    /**
     * 初始化屏幕尺寸、加载框和意图对象，然后调用initView和initData
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Relies on onCreateView having run first, because jzContext and mContentView set there
        // feed the dialog and initView. When getLayoutID returned zero, initView receives null.
        super.onActivityCreated(savedInstanceState);
        // 获取保存的屏幕宽和高
        screenWidth = PreferManager.getInt("screen_width", 1080);
        // These defaults apply only when nothing has been stored under the keys.
        screenHeight = PreferManager.getInt("jdd_screen_height", 1920);
        // 取得当前类名称，用其做取消网络请求的标识
        simpleName = this.getClass().getSimpleName();
        // 创建加载框
        mLoadingDialog = new JddLoadingDialog(jzContext);
        // 初始化意图对象
        intent = getActivity() != null ? (getActivity().getIntent() != null ? getActivity().getIntent() : new Intent()) : new Intent();
        // 实现此方法做一些基本的BaseView的初始化
        initView(mContentView);
        // 初始化数据
        initData();
    }

    /**
     * 加载基础布局，并把子类的布局加入其中
     *
     * @param inflater           填充器
     * @param container          父容器
     * @param savedInstanceState Bundle
     * @return 根Fragment View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity can return null when the fragment is not attached, which leaves the dialog,
        // toasts and requests with a null context.
        jzContext = getActivity();
        mInflater = inflater;
        // 子类的布局ID
        int layoutId = getLayoutID();

        // 加载本地BaseFrameLayout控件
        contentView = inflater.inflate(R.layout.jdd_abs_base_fragment, container, false);
        // 获取Jdd BaseFrameLayout控件中abs_base_frame_layout_fg
        mRootFrameLayout = (FrameLayout) contentView.findViewById(R.id.abs_base_frame_layout_fg);

        // 如果不是空的Fragment，才进行加载View
        if (layoutId != NO_FRAGMENT_LAYOUT) {
            // Inflated with a null parent, so the layout's root layout attributes are not applied;
            // the view takes the frame's default layout params when added.
            mContentView = inflater.inflate(layoutId, null);
            // 创建完成之后把View对象加入到Jdd BaseFrameLayout
            mRootFrameLayout.addView(mContentView);
        } else {
            // Only logged: the base view is still returned, with an empty frame.
            Log.e(TAG, "Error-->> fragmentContentView == null");
        }
        // 创建完成把Jdd BaseFrameLayout对象return即可
        return contentView;
    }

    /**
     * 取消网络请求并关闭加载框
     */
    @Override
    public void onDestroy() {
        // Cancels by simpleName, the same tag requestData attaches to each request.
        super.onDestroy();
        // 取消网络请求，标识为当前类名
        AsyncRequest.getInstance().cancelTag(simpleName);
        // 对话框存在且正在显示则隐藏
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Keeps a dialog shown by requestData from staying open after the fragment is gone.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 在 Fragment 显示或隐藏状态改变时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Gives fragments switched with hide/show the same pause/resume hooks as lifecycle
        // changes, so a subclass may see a hook called from either path.
        if (hidden) {
            // 隐藏时暂停
            onFragmentPause();
        } else {
            // 刚显示出内容视图
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fragment暂停时调用
        onFragmentPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragment执行时调用
        onFragmentResume();
    }


    /**
     * 初始化View
     *
     * @param contentView 子类的内容视图
     */
    protected abstract void initView(View contentView);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 加载布局layoutResID属性
     */
    protected abstract int getLayoutID();

    /**
     * 执行Fragment（Fragment子类实现）
     */
    protected void onFragmentResume() {
    }

    /**
     * 暂停Fragment（Fragment子类实现）
     */
    protected void onFragmentPause() {
    }

    /**
     * 请求数据
     *
     * @param url      url
     * @param content  提示消息
     * @param jsonData 请求内容
     * @param callBack 回调接口
     */
    protected void requestData(String url, String content, String jsonData, TRequestRawCallBack callBack) {
        // Returns before any dialog or request is made, so callBack is never invoked in this case.
        if (!AppUtils.isNetworkAvailable(jzContext)) {
            showToast(R.string.jzsdk_net_work_disable);
            return;
        }
        callBack.setParent(jzContext);

        // A null content skips the loading dialog, as does a context that AppUtils reports as
        // dead.
        if (content != null && !AppUtils.isActivityFragmentDead(jzContext)) {
            // The same mLoadingDialog instance is handed to every callback that shows a dialog.
            callBack.callbackDialog = mLoadingDialog;
            callBack.callbackDialog.showDialog(content);
        }
        // The simpleName tag is what lets onDestroy's cancelTag reach this request; the url passes
        // through AppUtils.appendUrl first.
        AsyncRequest.post().tag(simpleName).url(AppUtils.appendUrl(url)).addJsonRquestDatas(jsonData).build().execute(callBack);
    }

    /**
     * 显示消息
     *
     * @param msgId 消息id
     */
    public void showToast(int msgId) {
        // Uses jzContext captured in onCreateView, so it reflects the activity attached at that
        // time.
        ToastHelper.getInstance(jzContext).showToast(msgId);
    }

    /**
     * 显示消息
     *
     * @param msg 消息
     */
    public void showToast(String msg) {
        ToastHelper.getInstance(jzContext).showToast(msg);
    }
}
