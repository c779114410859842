/*
 * Dialog with three NumberPickers. items[i] is nested i+1 levels deep, and fill walks that nesting
 * by the values of the wheels above. Changing a wheel, or calling setPicker or setSelectOptions,
 * refills every wheel below it. Confirming reports the three wheel values, which are list indexes.
 */
package com.dradalio.duo.thirdpart.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dradalio.duo.R;
import com.dradalio.duo.thirdpart.pickerview.listener.OnDismissListener;

import java.util.List;

/**
 * A dialog with up to three linked wheels: each lower wheel lists the items under the picked
 * upper ones, and a wheel with nothing to list is hidden.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final AlertDialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    /**
     * items[0] is the top list, items[1] one list per top item, and items[2] one list per pair of
     * upper items.
     */
    private final List<?>[] items = new List<?>[3];
    /**
     * Per-wheel wrap flags, applied again each time fill resets a wheel's range.
     */
    private boolean[] cyclic = new boolean[3];
    private OnOptionsSelectListener selectListener;
    private OnDismissListener dismissListener;

    public OptionsPickerView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            // Captured so that a change on wheel i refills wheel i+1 and those below it.
            final int next = i + 1;
            wheels[i] = new NumberPicker(context);
            // Blocks the picker's text field from taking focus, so the keyboard does not open.
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> fill(next));
            // A width of 0 with weight 1 gives the wheels equal width.
            layout.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(R.string.jdd_picker_confirm, (d, which) -> {
                    if (selectListener != null) {
                        // A hidden wheel has range 0..0, so it reports 0.
                        selectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
                    }
                })
                .setOnDismissListener(d -> {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(this);
                    }
                })
                .create();
    }

    public void setPicker(List<T> options1Items) {
        // With null second and third lists, wheels 2 and 3 stay hidden.
        setPicker(options1Items, null, null, true);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items, boolean linkage) {
        items[0] = options1Items;
        items[1] = options2Items;
        items[2] = options3Items;
        // Fills wheel 0, and the cascade fills the rest.
        fill(0);
    }

    public void setSelectOptions(int option1, int option2) {
        // setValue does not fire the change listener, so each level is refilled by hand before the
        // next value is set.
        wheels[0].setValue(option1);
        fill(1);
        wheels[1].setValue(option2);
        fill(2);
    }

    /**
     * Lists on wheel i the items under the values picked on the wheels above it, then refills the
     * wheels below.
     */
    private void fill(int i) {
        // Stops the cascade after the third wheel.
        if (i > 2) {
            return;
        }
        List<?> list = items[i];
        // For wheel 2 with wheels set to 1 and 3, list becomes items[2].get(1).get(3). An index
        // past a list's end gives null, and the wheel is then hidden.
        for (int j = 0; j < i && list != null; j++) {
            int value = wheels[j].getValue();
            list = value < list.size() ? (List<?>) list.get(value) : null;
        }
        int size = list == null ? 0 : list.size();
        String[] names = new String[size];
        for (int k = 0; k < size; k++) {
            // Each item is shown through its toString.
            names[k] = String.valueOf(list.get(k));
        }
        NumberPicker wheel = wheels[i];
        // Old names are cleared first, so they are never paired with the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // A list of size 5 gives range 0..4; an empty list gives 0..0 and the wheel is hidden.
        wheel.setMaxValue(Math.max(size - 1, 0));
        wheel.setDisplayedValues(size == 0 ? null : names);
        // The wrap flag is set again after the new range.
        wheel.setWrapSelectorWheel(cyclic[i]);
        wheel.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        // Recurses even when this wheel is hidden, so the wheels below are emptied too.
        fill(i + 1);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        // Stored so that later fill calls keep these flags.
        cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
        for (int i = 0; i < 3; i++) {
            wheels[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        selectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

}
