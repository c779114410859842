/*
 * Wraps a DatePickerDialog that opens on today's date. On confirm it reports the chosen day as a
 * Date, and on dismiss it hands itself to the dismiss listener.
 */
package com.dradalio.duo.thirdpart.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import com.dradalio.duo.thirdpart.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A date dialog: confirming reports the picked day.
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final DatePickerDialog dialog;
    private OnTimeSelectListener selectListener;
    private OnDismissListener dismissListener;

    public TimePickerView(Context context, Type type) {
        Calendar today = Calendar.getInstance();
        dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            if (selectListener != null) {
                // The result is local midnight of the chosen day. DatePicker months count from 0
                // like Calendar's, so March comes in as 2 and is passed on unchanged.
                selectListener.onTimeSelect(new GregorianCalendar(year, month, day).getTime());
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                // The listener receives this wrapper, not the dialog.
                dismissListener.onDismiss(this);
            }
        });
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the year, month and day of date are used; its time of day is dropped.
        dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The calendar of a DatePicker never wraps, so there is nothing to switch.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        selectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

}
