/*
 * Builds a confirm dialog with an optional title, optional content and one or two buttons, whose
 * answer goes to a CallBackInterface or, when none is set, to a WebView JsResult. Builder setters
 * only store values; build creates the themed dialog, inflates the layout and applies window
 * settings, then bindViews fills texts and visibility and wires the listeners. Each button
 * dismisses and then reports true for confirm or false for cancel, and a cancel by back or outside
 * touch reports false. A set callback takes precedence, so for one action the JsResult is answered
 * only when there is no callback.
 */
package com.dradalio.duo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradalio.duo.R;
import com.dradalio.duo.interfaces.CallBackInterface;
import com.dradalio.duo.utils.StringUtils;

/**
 * 通用确认弹框
 */

public class JddCommonDialog extends Dialog {
    public JddCommonDialog(Context context) {
        super(context);
    }

    public JddCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Defaults: content centred, not cancelable, no cancel on outside touch, two buttons, the
     * default theme and animation.
     */
    public static class Builder {

        /**
         * Answered only when no callback is set: confirm from the sure button, cancel from the
         * cancel button or a dialog cancel.
         */
        private JsResult jsResult;
        private Context context;
        private boolean cancelable;
        private String title,content,sureText,cancelText;
        /**
         * Applies only to the content text; build always centres the window itself.
         */
        private int gravity = Gravity.CENTER;
        private int themeStyle =R.style.jdd_dialog_style;
        private int animationStyle =R.style.JddBaseDialogAnimation;//动画效果
        private CallBackInterface callback;
        private boolean cancelableOnTouchOutside;
        private boolean singleButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setJsResult(JsResult jsResult){
            this.jsResult = jsResult;
            return this;
        }

        public Builder setCallback(CallBackInterface callback) {
            this.callback = callback;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public JddCommonDialog build(){
            final JddCommonDialog dialog = new JddCommonDialog(context,themeStyle);
            // Window features must be requested before setContentView, hence this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.jdd_dialog_common,null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.setCancelable(cancelable);
            // getWindow can return null, hence the check; the window is stretched to full width
            // and centred regardless of the gravity field.
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width =  WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                window.setWindowAnimations(animationStyle);
            }
            // Views are bound after the content is set, so the inflated view already holds every
            // id looked up.
            bindViews(view, dialog);
            return dialog;
        }

        private void bindViews(View view, final JddCommonDialog dialog) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvContent = (TextView)view.findViewById(R.id.tv_content);
            TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
            TextView tvCancel = (TextView)view.findViewById(R.id.tv_cancel);

            // Without a title, the content gets a fixed text colour in place of the layout's.
            if (StringUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
                tvContent.setTextColor(context.getResources().getColor(R.color.jdd_text_353535));
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }

            if (StringUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
                // Content alignment comes from setGravity, centred unless changed.
                tvContent.setGravity(gravity);
            }

            // With one button, cancel is hidden and sure gets the white bottom background with
            // theme-coloured text, and its top constraint is moved.
            if (singleButton) {
                tvCancel.setVisibility(View.GONE);
                tvSure.setBackgroundResource(R.drawable.jdd_item_corner5_white_bottomleftright);
                tvSure.setTextColor(context.getResources().getColor(R.color.jdd_theme_color));
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvSure.getLayoutParams();
                // UNSET clears the old top constraint, so only topToBottom on view_line positions the
                // view.
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                params.topToBottom = R.id.view_line;
                tvSure.setLayoutParams(params);
            } else {
                // With two buttons, sure uses the theme-filled bottom-right background with white
                // text beside cancel.
                tvCancel.setVisibility(View.VISIBLE);
                tvSure.setBackgroundResource(R.drawable.jdd_item_corner5_theme_bottomright);
                tvSure.setTextColor(context.getResources().getColor(R.color.jdd_white));
            }

            // Null or empty texts fall back to 取消 and 确定.
            tvCancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
            tvSure.setText(TextUtils.isEmpty(sureText) ? "确定" : sureText);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss does not fire the cancel listener, so the cancel button reports
                    // false only once.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.callback(false);
                    } else if (null != jsResult){
                        jsResult.cancel();
                    }
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.callback(true);
                    } else if (null != jsResult) {
                        jsResult.confirm();
                    }
                }
            });
            // Back or a touch outside counts as the cancel button.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Same precedence as the buttons: the callback gets false, else the JsResult
                    // is cancelled.
                    if (callback != null) {
                        callback.callback(false);
                    } else if (null != jsResult) {
                        jsResult.cancel();
                    }
                }
            });

        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public Builder setSureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

    }
}
