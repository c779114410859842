/*
 * Inflates the layout from getLayoutId as the fragment's root view, then calls initView and
 * initData once the activity is created. The $ helper looks up child views in that root and casts
 * them to whatever type the caller assigns to.
 */
package com.dradalio.duo.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dradalio.duo.interfaces.JddFragmentInterface;

/**
 * 由布局ID加载根视图的Fragment基类
 */
public abstract class JddBaseV4AppFragment extends Fragment implements JddFragmentInterface {

    // 根视图
    private View mJddRootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 实现此方法做一些基本的BaseView的初始化
        initView();
        // 初始化数据
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载子类的布局作为根视图
        mJddRootView = inflater.inflate(getLayoutId(), container, false);
        return mJddRootView;
    }

    /**
     * 在根视图中查找控件
     */
    @SuppressWarnings("unchecked")
    protected <T> T $(int resId) {
        // Valid only after onCreateView has set the root. Returns null for an unknown id, and a
        // mismatched type fails with ClassCastException at the caller's assignment.
        return (T) mJddRootView.findViewById(resId);
    }
}
