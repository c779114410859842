/*
 * Shows a modal loading dialog with a message and an image that spins once per second until
 * dismissed. The base class inflates the layout, and initViewAfterOnCreate finds the views and
 * builds the animator. showDialog sets the text, starts the animation and shows the dialog, while
 * dismiss cancels the animation before closing. The isLoading flag, set by the animator listener,
 * together with isRunning, keeps a second showDialog from restarting the spin.
 */
package com.dradalio.duo.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalio.duo.R;
import com.dradalio.duo.base.JddBaseDialog;
import com.dradalio.duo.utils.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加载动画弹窗
 */
public class JddLoadingDialog extends JddBaseDialog {
    /**
     * 动画
     */
    private ObjectAnimator mAnimator;
    /**
     * 是否正在播放动画
     */
    private AtomicBoolean isLoading;

    private ImageView mIvLoading;
    /**提示文字*/
    private TextView tv_loading;

    public JddLoadingDialog(Context context) {
        super(context, R.layout.jdd_dlg_loading, R.style.LoadingDialog);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        isLoading = new AtomicBoolean(false);
        // One full turn from 0 to 360 degrees in 1000 ms, repeated endlessly at constant speed.
        mAnimator = ObjectAnimator.ofFloat(mIvLoading, "rotation", 0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数
        mAnimator.setInterpolator(new LinearInterpolator());//匀速

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isLoading.set(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // With an infinite repeat count, the end callback comes only after cancel, so the
                // flag is cleared and the next show can start again.
                isLoading.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void showAnimation(boolean isShow) {
        // Null until initViewAfterOnCreate has built the animator.
        if (mAnimator == null) {
            return;
        }
        if (isShow) {
            if (!mAnimator.isRunning() && !isLoading.get()) {
                mAnimator.start();
            }
        } else {
            mAnimator.cancel();
        }
    }

    @Override
    public void dismiss() {
        showAnimation(false);
        // Exceptions from the base dismiss are printed and swallowed, so they never reach the
        // caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViewAfterOnCreate() {
        tv_loading = (TextView) $(R.id.tv_loading);
        mIvLoading = (ImageView) $(R.id.iv_loading);
        setCanceledOnTouchOutside(false);
        // Runs after the views are found, because the animator targets mIvLoading.
        initAnimation();
    }

    public void showDialog() {
        showDialog("");
    }

    public void showDialog(String msg) {
        // Nothing happens when the helper reports jzContext dead, and a dialog already showing
        // keeps its text and animation.
        if (!AppUtils.isActivityFragmentDead(jzContext)) {
            if (isShowing()) {
                return;
            }
            // A null or empty message falls back to 正在加载.
            if (!TextUtils.isEmpty(msg)){
                tv_loading.setText(msg);
            }else {
                tv_loading.setText("正在加载");
            }
            showAnimation(true);
            show();
        }
    }

}
