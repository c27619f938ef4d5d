/*
 * Multiplies by the system screen density and adds 0.5 before truncating, which rounds half up: 3
 * at density 1.5 gives 5.
 */
package com.lantedex.wjh.widget;

import android.content.res.Resources;

public class Converter {

	/**
	 * Despite its name this turns dp into pixels: SwitchView gives the result to LayoutParams.
	 */
	public static int pxToDp(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
