/*
 * Does the same work as the plain fragment on the V4 base fragment: hosts a JddWebView and keeps
 * JddManager pointing at it. initView finds the view, initData initializes it with this fragment
 * and registers it, and setUserVisibleHint registers it again whenever this fragment becomes
 * visible, so the visible fragment's web view is the registered one. Activity results are passed
 * on to the web view.
 */
package com.dradalio.duo.fragments;

import android.content.Intent;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.R;
import com.dradalio.duo.base.JddBaseV4AppFragment;
import com.dradalio.duo.view.JddWebView;

public class JddV4AppFragment extends JddBaseV4AppFragment {
    private JddWebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.jdd_webview_fragment_layout;
    }

    @Override
    public void initView() {
        mWebView = (JddWebView) $(R.id.jdd_web_view);
    }

    @Override
    public void initData() {
        // Relies on initView having run first, since mWebView is assigned only there.
        mWebView.initWebView(this);
        JddManager.getInstance().setWebView(mWebView);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when a result arrives before initView has run.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mWebView != null) {
            if (JddManager.getInstance().getWebView() == null || JddManager.getInstance().getWebView() != mWebView) {
                JddManager.getInstance().setWebView(mWebView);
            }
        }
    }
}
