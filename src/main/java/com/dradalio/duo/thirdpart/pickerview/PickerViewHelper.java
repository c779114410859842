/*
 * Wires a clickable view to a picker dialog: tapping the view opens the picker, moves an optional
 * arrow view up and hides the soft keyboard, and dismissing the picker moves the arrow back down.
 * Each init method builds a new picker, sets its data and title, and replaces the view's click
 * listener, so calling one again on the same view rebinds it to the new picker. A confirmed choice
 * goes to whichever of the two listener fields is set when the user confirms. Date and plain
 * string pickers report text only, while address and key/value pickers report an id and a display
 * text. The callbacks read the fields only when fired, so a listener may be set before or after
 * the init call, and every picker bound through one helper shares it.
 */
package com.dradalio.duo.thirdpart.pickerview;

import android.text.TextUtils;
import android.view.View;

import com.dradalio.duo.auth.bean.City;
import com.dradalio.duo.auth.bean.KeyValueObj;
import com.dradalio.duo.thirdpart.pickerview.listener.OnDismissListener;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PickerViewHelper {

	/**
	 * Receives the id and display text from address and key/value pickers; while it is null, those
	 * confirmations are dropped.
	 */
	private OnPickerIdSelectListener mPickerIdSelectListener;
	/**
	 * Receives the formatted date or the chosen string; while it is null, those confirmations are
	 * dropped.
	 */
	private OnPickerSelectListener mPickerSelectListener;

	/**
	 * flag is the caller's value passed back unchanged, so one listener can tell which bound view
	 * a choice came from.
	 */
	public interface OnPickerSelectListener {
		void onPickerSelect(int flag, String selectContent);
	}

	public interface OnPickerIdSelectListener {
		void onPickerSelect(int flag, String id, String content);
	}

	/**
	 * Opening steps used only by initPickerViewId; the other init methods repeat them inline. A
	 * null picker or arrow is skipped, but the keyboard is hidden either way.
	 */
	private void showPickerView(final View view, final View arrowView, final OptionsPickerView<KeyValueObj> pickerView) {
		if (pickerView != null) {
			pickerView.show();
		}
		if (arrowView != null) {
			AnimUtils.arrowUpAnim(arrowView);
		}
		AppUtils.hideSoftKeyboard(view);
	}

	/**
	 * Three-level picker. Inner lists follow the selection above them: twoCitys.get(i) holds the
	 * entries under oneCitys.get(i), and threeCitys.get(i).get(j) holds those under that
	 * second-level entry. A null view returns without binding anything.
	 */
	public void initAddressChooseViewId(final View view, final View arrowView, final int flag, final List<City> oneCitys, final List<List<City>> twoCitys,
			final List<List<List<City>>> threeCitys) {
		if (view == null)
			return;

		final OptionsPickerView pickerView = new OptionsPickerView(view.getContext());
		// 三级选择器
		pickerView.setPicker(oneCitys, twoCitys, threeCitys, true);
		// Opens on the first entry of the first two wheels.
		pickerView.setSelectOptions(0, 0);
		pickerView.setTitle("选择城市");
		pickerView.setCyclic(false, false, false);
		pickerView.setCancelable(true);

		// 确认事件绑定
		pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if (mPickerIdSelectListener != null) {

					String addressIds;
					String addressNames;
					String oneCitysId = "";
					String twoCitysId = "";
					String threeCitysId = "";

					String oneCitysName = "";
					String twoCitysName = "";
					String threeCitysName = "";

					// A level is read only when the list that must hold the selected branch is
					// non-empty, so an empty branch leaves that id and name blank instead of
					// indexing past the end.
					if (oneCitys.size() > 0) {
						oneCitysId = oneCitys.get(options1).getCityId();
					}
					if (twoCitys.size() > 0 && twoCitys.get(options1).size() > 0) {
						twoCitysId = twoCitys.get(options1).get(option2).getCityId();
					}
					if (threeCitys.size() > 0 && threeCitys.get(options1).size() > 0
							&& threeCitys.get(options1).get(option2).size() > 0) {
						threeCitysId = threeCitys.get(options1).get(option2).get(options3).getCityId();
					}

					if (oneCitys.size() > 0) {
						oneCitysName = oneCitys.get(options1).getCityName();
					}
					if (twoCitys.size() > 0 && twoCitys.get(options1).size() > 0) {
						twoCitysName = twoCitys.get(options1).get(option2).getCityName();
					}
					if (threeCitys.size() > 0 && threeCitys.get(options1).size() > 0
							&& threeCitys.get(options1).get(option2).size() > 0) {
						threeCitysName = threeCitys.get(options1).get(option2).get(options3).getCityName();
					}

					// Blank segments are left out, so no double dash appears. Ids 11, 1101 and
					// 110101 give 11-1101-110101, and a blank second id with third id 110101 gives
					// 11-110101. Names are joined the same way.
					addressIds = oneCitysId + (TextUtils.isEmpty(twoCitysId) ? "" : "-" + twoCitysId) + (TextUtils.isEmpty(threeCitysId) ? "" : "-" + threeCitysId);
					addressNames = oneCitysName + (TextUtils.isEmpty(twoCitysName) ? "" : "-" + twoCitysName) + (TextUtils.isEmpty(threeCitysName) ? "" : "-" + threeCitysName);
					mPickerIdSelectListener.onPickerSelect(flag, addressIds, addressNames);
				}
			}
		});

		pickerView.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object obj) {
				if (arrowView != null) {
					AnimUtils.arrowDownAnim(arrowView);
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerView.show();
				if (arrowView != null) {
					AnimUtils.arrowUpAnim(arrowView);
				}
				AppUtils.hideSoftKeyboard(view);
			}
		});
	}
	
	/**
	 * Shows only two wheels because null is passed as the third level. The confirm callback still
	 * calls size() on threeCitys, so it must be non-null; an empty list keeps the result to two
	 * segments.
	 */
	public void initAddressChooseViewId_NoCountyLevelCities(final View view, final View arrowView, final int flag, final List<City> oneCitys, final List<List<City>> twoCitys,
			final List<List<List<City>>> threeCitys) {
		if (view == null)
			return;

		final OptionsPickerView pickerView = new OptionsPickerView(view.getContext());
		// 二级选择器
		pickerView.setPicker(oneCitys, twoCitys, null, true);
		pickerView.setSelectOptions(0, 0);
		pickerView.setTitle("选择城市");
		pickerView.setCyclic(false, false, false);
		pickerView.setCancelable(true);

		// 确认事件绑定
		pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if (mPickerIdSelectListener != null) {

					String addressIds;
					String addressNames;
					String oneCitysId = "";
					String twoCitysId = "";
					String threeCitysId = "";

					String oneCitysName = "";
					String twoCitysName = "";
					String threeCitysName = "";

					if (oneCitys.size() > 0) {
						oneCitysId = oneCitys.get(options1).getCityId();
					}
					// As in the three-level version, a province with no cities yields just the
					// province.
					if (twoCitys.size() > 0 && twoCitys.get(options1).size() > 0) {
						twoCitysId = twoCitys.get(options1).get(option2).getCityId();
					}
					if (threeCitys.size() > 0 && threeCitys.get(options1).size() > 0
							&& threeCitys.get(options1).get(option2).size() > 0) {
						threeCitysId = threeCitys.get(options1).get(option2).get(options3).getCityId();
					}

					if (oneCitys.size() > 0) {
						oneCitysName = oneCitys.get(options1).getCityName();
					}
					if (twoCitys.size() > 0 && twoCitys.get(options1).size() > 0) {
						twoCitysName = twoCitys.get(options1).get(option2).getCityName();
					}
					if (threeCitys.size() > 0 && threeCitys.get(options1).size() > 0
							&& threeCitys.get(options1).get(option2).size() > 0) {
						threeCitysName = threeCitys.get(options1).get(option2).get(options3).getCityName();
					}

					// With an empty threeCitys, ids 11 and 1101 join to 11-1101 and no third
					// segment is added.
					addressIds = oneCitysId + (TextUtils.isEmpty(twoCitysId) ? "" : "-" + twoCitysId) + (TextUtils.isEmpty(threeCitysId) ? "" : "-" + threeCitysId);
					addressNames = oneCitysName + (TextUtils.isEmpty(twoCitysName) ? "" : "-" + twoCitysName) + (TextUtils.isEmpty(threeCitysName) ? "" : "-" + threeCitysName);
					mPickerIdSelectListener.onPickerSelect(flag, addressIds, addressNames);
				}
			}
		});

		pickerView.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object obj) {
				if (arrowView != null) {
					AnimUtils.arrowDownAnim(arrowView);
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerView.show();
				if (arrowView != null) {
					AnimUtils.arrowUpAnim(arrowView);
				}
				AppUtils.hideSoftKeyboard(view);
			}
		});
	}
	

	/**
	 * Opens on today's date, and selectDate is used as the title. There is no null check here, so
	 * view must be non-null. The picker is returned so the caller can still change it after
	 * binding.
	 */
	public TimePickerView initDateChooseView(final View view, final View arrowView, final int flag, String selectDate) {
		final TimePickerView mTimePicker = new TimePickerView(view.getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
		mTimePicker.setTitle(selectDate);
		mTimePicker.setTime(new Date());// 打开的默认时间
		// 循环与否
		mTimePicker.setCyclic(false);
		mTimePicker.setCancelable(true);

		// 时间选择后回调
		mTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				if (mPickerSelectListener != null) {
					// The listener gets only the text from TimeUtils.getDate2String, not the Date
					// itself.
					String time = TimeUtils.getDate2String(date);
					mPickerSelectListener.onPickerSelect(flag, time);
				}
			}
		});

		mTimePicker.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object arg) {
				if (arrowView != null) {
					AnimUtils.arrowDownAnim(arrowView);
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimePicker.show();
				if (arrowView != null) {
					AnimUtils.arrowUpAnim(arrowView);
				}
				AppUtils.hideSoftKeyboard(view);
			}
		});
		return mTimePicker;
	}

	/**
	 * Single wheel over plain strings, titled with selectName. A null or empty list returns before
	 * any click listener is set, so the view keeps whatever listener it already had.
	 */
	public void initPickerView(final View view, final View arrowView, final int flag,
			final ArrayList<String> listData, String selectName) {

		if (listData == null || listData.size() == 0) {
			return;
		}

		final OptionsPickerView<String> pickerView = new OptionsPickerView<String>(view.getContext());

		pickerView.setPicker(listData);
		pickerView.setTitle(selectName);

		pickerView.setCyclic(false);
		pickerView.setCancelable(true);
		// 确认事件绑定
		pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if (mPickerSelectListener != null) {
					// Only one wheel exists, so options1 is the position in listData; the other
					// two indexes are ignored.
					mPickerSelectListener.onPickerSelect(flag, listData.get(options1));
				}
			}
		});

		pickerView.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object obj) {
				if (arrowView != null) {
					AnimUtils.arrowDownAnim(arrowView);
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerView.show();
				if (arrowView != null) {
					AnimUtils.arrowUpAnim(arrowView);
				}
				AppUtils.hideSoftKeyboard(view);
			}
		});
	}

	/**
	 * Binds the view without opening the picker right away.
	 */
	public void initPickerViewId(final View view, final View arrowView, final int flag, final ArrayList<KeyValueObj> listData, String selectContent) {
		initPickerViewId(view, arrowView, flag, listData, selectContent, false);
	}
	
	/**
	 * Shows each entry's value but also reports its key. If isShow is true, the picker opens at
	 * once, just as a tap on the view would open it.
	 */
	public void initPickerViewId(final View view, final View arrowView, final int flag, final ArrayList<KeyValueObj> listData, String selectContent,
			boolean isShow) {
		if (listData == null || listData.size() == 0) {
			return;
		}

		final OptionsPickerView pickerView = new OptionsPickerView(view.getContext());

		List<String> stringList = new ArrayList<String>();
		// The display list keeps the order of listData, so a wheel index maps straight back to the
		// same KeyValueObj.
		for (int i = 0; i < listData.size(); i++) {
			stringList.add(listData.get(i).value);
		}
		pickerView.setPicker(stringList);

		pickerView.setTitle(selectContent);

		pickerView.setCyclic(false);
		pickerView.setCancelable(true);
		// 确认事件绑定
		pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if (mPickerIdSelectListener != null) {
					// Reports key as the id and value as the content of the chosen position.
					mPickerIdSelectListener.onPickerSelect(flag, listData.get(options1).key, listData.get(options1).value);
				}
			}
		});

		pickerView.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object obj) {
				if (arrowView != null) {
					AnimUtils.arrowDownAnim(arrowView);
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPickerView(view, arrowView, pickerView);
			}
		});

		if (isShow) {
			showPickerView(view, arrowView, pickerView);
		}
	}

	/**
	 * Replaces any earlier id listener for every picker this helper has bound, including pickers
	 * bound before this call.
	 */
	public void setOnPickerIdSelectListener(OnPickerIdSelectListener listener) {
		mPickerIdSelectListener = listener;
	}

	/**
	 * Replaces any earlier content listener, which the date and plain string pickers share.
	 */
	public void setOnPickerSelectListener(OnPickerSelectListener listener) {
		mPickerSelectListener = listener;
	}
}
