/*
 * Tests PickerViewHelper's pickers, each bound to a view so that clicking the view opens its
 * dialog. Option pickers are NumberPicker wheels inside an AlertDialog. pick() turns the wheels,
 * fires each wheel's change listener by hand, confirms and idles the looper. Each selection
 * reaches one of two listeners, as flag and text or as flag, id and text, and is logged in picked.
 */
package com.dradalio.duo.thirdpart.pickerview;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.dradalio.duo.auth.bean.City;
import com.dradalio.duo.auth.bean.KeyValueObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewHelperTest {

    private final View view = new View(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    private final PickerViewHelper helper = new PickerViewHelper();
    private final List<String> picked = new ArrayList<>();

    {
        // Plain pickers log flag:text, and id pickers log flag:id:text.
        helper.setOnPickerSelectListener((flag, text) -> picked.add(flag + ":" + text));
        helper.setOnPickerIdSelectListener((flag, id, text) -> picked.add(flag + ":" + id + ":" + text));
    }

    /** Opens the picker bound to the view, turns the given wheels to the values and confirms. */
    private LinearLayout pick(int... values) {
        view.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout wheels = (LinearLayout) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            int old = wheel.getValue();
            // NumberPicker.setValue does not notify the change listener, so the listener is
            // invoked by hand with the old and new values, as a user's turn would.
            wheel.setValue(values[i]);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the confirm handler run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return wheels;
    }

    @Test
    public void pickersReportThePickedItemWithTheirFlag() {
        // Flag 1 with wheel index 1 reports the second item, b.
        helper.initPickerView(view, null, 1, new ArrayList<>(Arrays.asList("a", "b")), "选择");
        pick(1);
        KeyValueObj worker = new KeyValueObj();
        worker.key = "7";
        worker.value = "职员";
        // The id picker reports the item's key as the id and its value as the text.
        helper.initPickerViewId(view, null, 2, new ArrayList<>(Collections.singletonList(worker)), "选择职位");
        pick(0);
        helper.initDateChooseView(view, null, 3, "选择入职时间");
        view.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 0 is reported as 01 in the yyyy-MM-dd
        // text.
        date.updateDate(2021, 0, 5);
        date.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1:b", "2:7:职员", "3:2021-01-05"), picked);
    }

    @Test
    public void addressJoinsLinkedLevelsAndSkipsEmptyOnes() {
        List<City> provinces = Arrays.asList(new City("11", "北京"), new City("12", "天津"));
        // Cities are indexed by province, and counties by province then city. The second province
        // has no cities, and the second city has no counties.
        List<List<City>> cities = Arrays.asList(
                Arrays.asList(new City("1101", "东城"), new City("1102", "西城")), new ArrayList<>());
        List<List<List<City>>> counties = Arrays.asList(
                Arrays.asList(Collections.singletonList(new City("110101", "东华门")), new ArrayList<>()),
                new ArrayList<>());
        helper.initAddressChooseViewId(view, null, 5, provinces, cities, counties);
        // Three picks follow. The first is a full province, city and county path. The second is a
        // city whose county list is empty, and the third is a province with no cities. Codes and
        // names each join with '-', and empty levels are left out.
        pick(0, 0, 0);
        pick(0, 1);
        LinearLayout wheels = pick(1);
        assertEquals(Arrays.asList("5:11-1101-110101:北京-东城-东华门", "5:11-1102:北京-西城", "5:12:天津"), picked);
        // After the cityless province is picked, the city and county wheels are hidden.
        assertEquals(View.GONE, wheels.getChildAt(1).getVisibility());
        assertEquals(View.GONE, wheels.getChildAt(2).getVisibility());
    }

    @Test
    public void twoLevelAddressTakesACitylessProvince() {
        List<City> provinces = Arrays.asList(new City("11", "北京"), new City("12", "天津"));
        List<List<City>> cities = Arrays.asList(Collections.singletonList(new City("1101", "东城")), new ArrayList<>());
        // The two-level address picker also reports just the province when that province has no
        // cities.
        helper.initAddressChooseViewId_NoCountyLevelCities(view, null, 6, provinces, cities, new ArrayList<>());
        pick(1);
        assertEquals(Collections.singletonList("6:12:天津"), picked);
    }
}
