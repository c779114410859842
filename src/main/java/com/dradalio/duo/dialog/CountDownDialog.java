/*
 * Shows a centred dialog with a user name and card number, whose confirm button stays disabled
 * during a seconds countdown. The newInstance factories and setters write static fields that
 * initView reads when the view is built, so the latest values written before the view exists apply
 * to any instance. initView starts a SecondsTimer bound to the confirm view, and onDestroy cancels
 * it. Tapping confirm dismisses first and then notifies the optional CountDownClickListener.
 */
package com.dradalio.duo.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dradalio.duo.R;
import com.dradalio.duo.base.BaseDialogFragment;
import com.dradalio.duo.interfaces.TimeCallback;
import com.dradalio.duo.utils.SecondsTimer;

/**
 * 展示用户名和卡号的倒计时确认弹窗
 */

public class CountDownDialog extends BaseDialogFragment {
    private CountDownClickListener mCountDownClickListener;
    private TextView mTvUserInfo;
    /**
     * Static, so one value is shared by every instance: the factories and setters overwrite it,
     * and initView reads it.
     */
    private static String cardNum;
    private static String userName;
    private static int second;
    private SecondsTimer secondsTimer;
    private static String cancelTitle;

    public static CountDownDialog newInstance(String userName, String cardNum, int second) {
        CountDownDialog.userName = userName;
        CountDownDialog.cardNum = cardNum;
        CountDownDialog.second = second;
        // Cleared so a title from an earlier four-argument call does not carry over; null leaves
        // the layout's own cancel text.
        CountDownDialog.cancelTitle = null;
        return new CountDownDialog();
    }

    /**
     * @param cancelTitle 取消按钮文字
     */
    public static CountDownDialog newInstance(String userName, String cardNum, int second, String cancelTitle) {
        CountDownDialog.userName = userName;
        CountDownDialog.cardNum = cardNum;
        CountDownDialog.second = second;
        CountDownDialog.cancelTitle=cancelTitle;
        return new CountDownDialog();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_dialog_fragment_count_down;
    }

    /**
     * Each tick disables the view and appends the seconds left, e.g. "确认无误5S" with 5 left; on
     * finish the plain label returns and the view is enabled again. The length is the static
     * second value at the time of the call.
     */
    public SecondsTimer countTimer(final TextView textView) {
        return new SecondsTimer(new TimeCallback() {
            @Override
            public void onFinished() {
                textView.setEnabled(true);
                textView.setText("确认无误");
            }

            @Override
            public void onTick(int secondsLeft) {
                textView.setEnabled(false);
                textView.setText("确认无误" + secondsLeft + "S");
            }
        }, second);
    }

    @Override
    protected boolean cancelable() {
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView(View view) {
        mTvUserInfo = (TextView) view.findViewById(R.id.tv_user_info);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        // A null or empty title keeps the cancel text from the layout.
        if (!TextUtils.isEmpty(cancelTitle)){
            tvCancel.setText(cancelTitle);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCountDownClickListener != null) {
                    mCountDownClickListener.onConfirm();
                }
            }
        });

        // Name and card number are shown on two lines, read from the shared static fields.
        mTvUserInfo.setText(userName + "\n" + cardNum);
        // The confirm listener is already set, but the timer's ticks keep the view disabled until
        // onFinished enables it.
        secondsTimer = countTimer(tvConfirm);
        secondsTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initView never ran, so there is no timer to cancel.
        if (secondsTimer != null) {
            secondsTimer.cancel();
        }
    }

    /**
     * Writes the shared static value; it is shown only if set before initView builds the text.
     */
    public void setCardNum(String cardNum) {
        CountDownDialog.cardNum = cardNum;
    }

    public void setOnCountDownClickListener(CountDownClickListener listener) {
        this.mCountDownClickListener = listener;
    }

    public void setUserName(String userName) {
        CountDownDialog.userName = userName;
    }

    public interface CountDownClickListener {
        void onConfirm();
    }
}
