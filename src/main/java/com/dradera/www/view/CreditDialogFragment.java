package com.dradera.www.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends the user to the credit tab ("show"); with autoFinish, closing it also posts "cancel", which closes the
 * screen that opened it.
 */
public class CreditDialogFragment extends DialogFragment {

    private final boolean autoFinish;

    public CreditDialogFragment(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("暂时无法为您提供借款，去信用页看看更多产品吧")
                .setPositiveButton("去看看", (dialog, which) -> EventBus.getDefault().post("show"))
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (autoFinish) {
            EventBus.getDefault().post("cancel");
        }
    }
}
