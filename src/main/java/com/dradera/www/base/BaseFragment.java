/*
 * Gives subclass fragments a Context cached in onCreate, plus short and long toast helpers that
 * pass the host activity to ToastUtils.
 */
package com.dradera.www.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradera.www.utils.ToastUtils;

public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured in onCreate, so it is null before then, and it keeps this value even after
        // getContext starts returning null on detach.
        context = getContext();
    }

    public void showToast(int msg) {
        ToastUtils.showToastMessage(getActivity(), msg);
    }

    public void showToast(String msg) {
        ToastUtils.showToastMessage(getActivity(), msg);
    }

    public void showLongToast(int msg) {
        ToastUtils.showLongToastMessage(getActivity(), msg);
    }
}
