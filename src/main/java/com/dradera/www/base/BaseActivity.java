package com.dradera.www.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dradera.www.utils.ToastUtils;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
    }

    /**
     * A screen with its own status bar colour sets it here.
     */
    protected void setStatusBar() {
    }

    public void showToast(String msg) {
        ToastUtils.showToastMessage(this, msg);
    }
}
