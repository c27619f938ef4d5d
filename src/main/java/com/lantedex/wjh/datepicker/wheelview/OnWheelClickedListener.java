/*
 * Callback that receives a WheelView and the index of a clicked item.
 */
package com.lantedex.wjh.datepicker.wheelview;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
