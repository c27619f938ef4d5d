/*
 * Callback that receives a WheelView with its old and new integer values.
 */
package com.lantedex.wjh.datepicker.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
