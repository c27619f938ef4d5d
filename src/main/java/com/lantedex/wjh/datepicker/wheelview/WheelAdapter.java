/*
 * Supplies a wheel's item text by index, the item count and a maximum length.
 */
package com.lantedex.wjh.datepicker.wheelview;

public interface WheelAdapter {
	String getItem(int index);
	
	int getItemsCount();
	
	int getMaximumLength();
}
