/*
 * Base for dialogs where subclasses supply a layout and wire its views, while this class builds
 * the window around them. onCreateDialog inflates the layout into customView and creates either a
 * plain themed Dialog or a BottomSheetDialog, depending on isBottomSheetDialog. It applies the
 * overridable theme, gravity, animation and cancel hooks, then calls initView last. The dialog and
 * customView fields persist between calls, so setPeekHeight works only after onCreateDialog has
 * run.
 */
package com.dradalio.duo.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dradalio.duo.R;

/**
 * Dialog 封装
 */

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private View customView;

    protected abstract int getLayoutID();

    protected abstract void initView(View view);

    protected boolean cancelable() {//dialog是否可取消
        return true;
    }

    protected boolean canceledOnTouchOutside() {//是否可在dialog显示时点击外部取消显示
        return false;
    }

    protected int getGravity() {//获取弹出方向，默认底部弹出
        return Gravity.BOTTOM;
    }

    protected int getAnimations() {//获取弹出动画效果，默认为底部弹出
        return R.style.JDDBaseDialogAnimation;
    }

    protected int getThemeResId() {//获取dialog类主题，默认为R.style.JDDBaseDialogTheme
        return R.style.JDDBaseDialogTheme;
    }

    protected boolean isBottomSheetDialog() {//是否是bottom sheet 类dialog
        return false;
    }

    /**
     * 作为Fragment加载到Activity，如果场景为单一dialog弹出
     * 那么建议继承此类时重新此方法，返回false值
     */
    public boolean getIsRecreatDialog() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When a subclass returns false from getIsRecreatDialog, an already built Dialog is
        // returned unchanged, so the layout is not inflated again and initView does not run a
        // second time.
        if (!getIsRecreatDialog() && dialog != null) {
            return dialog;
        }
        customView = LayoutInflater.from(getActivity()).inflate(getLayoutID(),
                null);
        if (!isBottomSheetDialog()) {
            dialog = new Dialog(getActivity(), getThemeResId());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);
            dialog
                    .setCanceledOnTouchOutside(canceledOnTouchOutside());
            // Cancelable and cancel-on-touch-outside are applied only in this branch; a
            // bottom-sheet dialog keeps its own defaults for both.
            setCancelable(cancelable());

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow
                        .getAttributes();
                lp.gravity = getGravity();
                // Width is forced to match the parent so the gravity, bottom by default, places a
                // full-width panel at that edge.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialogWindow.setWindowAnimations(getAnimations());
            }
        } else {
            dialog = new BottomSheetDialog(getActivity(), getThemeResId());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(getAnimations());
            }
        }
        // Runs last so subclasses look up their views in a layout that is already the dialog's
        // content.
        initView(customView);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected <T> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    protected void registerOnClickListener(BaseDialogFragment onClickListener, View... views) {
        for (View view : views)
            view.setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Meant for bottom-sheet dialogs, where customView's parent is the sheet container. A height
     * of zero or less, or a call made before onCreateDialog, does nothing.
     */
    protected void setPeekHeight(int height) {
        if (null == customView) {
            return;
        }
        if (height > 0) {
            BottomSheetBehavior.from((View) customView.getParent()).setPeekHeight(height);
        }
    }

    /**
     * Any exception thrown while showing is printed and swallowed, so a failed show leaves no
     * dialog on screen instead of reaching the caller.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
