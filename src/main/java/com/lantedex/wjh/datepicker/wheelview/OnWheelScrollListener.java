/*
 * Callback pair told when a WheelView starts scrolling and when it finishes.
 */
package com.lantedex.wjh.datepicker.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
