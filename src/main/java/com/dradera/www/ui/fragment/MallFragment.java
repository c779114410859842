/*
 * Hosts the mall page in a JddWebView. The manager singleton is given a page path and the web
 * view, and activity results are forwarded to the web view.
 */
package com.dradera.www.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.view.JddWebView;
import com.dradera.www.R;
import com.dradera.www.base.BaseFragment;

/**
 * 类描述: 商城页面
 */
public class MallFragment extends BaseFragment {

    private View rootView;
    private JddWebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mall, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initJddWebView();

        return rootView;
    }

    private void initJddWebView() {
        mWebView = rootView.findViewById(R.id.jdd_web_view);
        if (mWebView != null) {
            // The page path is set before initWebView, and the view is registered with the manager
            // after it. This runs on every view creation because the root is reused.
            JddManager.getInstance().setUrl("webapp/main/index.html");
            mWebView.initWebView(this);
            JddManager.getInstance().setWebView(mWebView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every request and result code without filtering. Nothing is forwarded if the
        // layout had no such view.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
