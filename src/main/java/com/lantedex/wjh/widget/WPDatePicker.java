/*
 * A date dialog with an added hour spinner that reports year, zero-based month, day and hour
 * through its own listener. The constructor keeps the given callback and inserts a 0 to 23
 * NumberPicker into the date picker's spinner row. The title follows the chosen date. Only the
 * positive button calls the callback.
 */
package com.lantedex.wjh.widget;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

@SuppressLint("NewApi")
public class WPDatePicker extends DatePickerDialog{

	private NumberPicker nph;
	private String[] displayHNames = new String[24];
	private OnWpDateSetListener mCallback;
	
	public interface OnWpDateSetListener{
		public void onDateSet(int year,int month,int day,int hour);
	}
	
	public WPDatePicker(Context context, int theme, OnWpDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		// A null listener stops the base dialog from reporting the date itself, so mCallback is
		// the only receiver.
		super(context, theme, null, year, monthOfYear, dayOfMonth);
		
		this.mCallback = callBack;
		for (int i = 0; i < displayHNames.length; i++) {
			displayHNames[i] = i + "点";
		}
		// The month is zero-based, so monthOfYear 0 shows as 1月.
		setTitle(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
		// the date picker's inner row of spinners; the hour picker is appended to it
		LinearLayout ll = (LinearLayout) ((ViewGroup) getDatePicker()
				.getChildAt(0)).getChildAt(0);
		nph = new NumberPicker(context);
		nph.setMinValue(0);
		nph.setMaxValue(23);
		// NumberPicker requires at least max minus min plus one labels, which is 24 here, matching
		// the array.
		nph.setDisplayedValues(displayHNames);
		nph.setOnLongPressUpdateInterval(200);
		nph.setFocusableInTouchMode(true);
		nph.setFocusable(true);
		// Does nothing; the hour is read from nph only when the dialog is confirmed.
		nph.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMarginStart(dip2px(context, 1));
		params.setMarginEnd(dip2px(context, 1));
		
		ll.addView(nph, params);
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, cast to 3.
		return (int) (dpValue * scale + 0.5f);
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		// Keeps the title in step with the spinners, in the same format as the constructor.
		setTitle(year + "年" + (month + 1) + "月" + day + "日");
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The base handling runs for every button first, and then negative and neutral buttons
		// stop before the callback.
		super.onClick(dialog, which);
		if (which != BUTTON_POSITIVE) {
			return;
		}
		// The month stays zero-based. The hour runs 0 to 23.
		this.mCallback.onDateSet(getDatePicker().getYear(), getDatePicker().getMonth(), getDatePicker().getDayOfMonth(), nph.getValue());
	}
	
	
}
