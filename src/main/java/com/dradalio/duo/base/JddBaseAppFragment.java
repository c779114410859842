/*
 * Base fragment that inflates the layout from getLayoutId in onCreateView and keeps it as the root
 * view. It calls initView and then initData once the activity is created, so both hooks run
 * against an existing view tree.
 */
package com.dradalio.duo.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradalio.duo.interfaces.JddFragmentInterface;

/**
 * fragment基类，所有fragment都应该继承这个类，简化流程
 */

public abstract class JddBaseAppFragment extends Fragment implements JddFragmentInterface {
    /**
     * 本fragment真实界面
     */
    private View mJddRootView;

    /**
     * Valid only after onCreateView has stored the root view; calls made earlier throw
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    protected <T> T $(int viewId) {
        return (T) mJddRootView.findViewById(viewId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mJddRootView = inflater.inflate(getLayoutId(), container, false);
        return mJddRootView;
    }
}
