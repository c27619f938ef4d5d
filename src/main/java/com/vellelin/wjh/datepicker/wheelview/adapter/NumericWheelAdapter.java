/*
 * Index i shows minValue + i, with both ends counted: 1 to 12 gives 12 rows.
 */
package com.vellelin.wjh.datepicker.wheelview.adapter;

import android.content.Context;

/**
 * The numbers from min to max, each shown with the format (if any) and then the label.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
		// Observers are told, so wheels redraw with the new label.
		notifyDataChangedEvent();
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		// With format "%02d", minValue 1 and label "h", index 4 gives "05h".
		return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
	}

	@Override
	public int getItemsCount() {
		// A maxValue of minValue - 1 gives 0 rows; a lower maxValue gives a negative count.
		return maxValue - minValue + 1;
	}
}
