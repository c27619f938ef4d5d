/*
 * A TextView with no additions; its constructor passes the XML attributes on.
 */
package com.lantedex.wjh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NsTextView extends TextView {

	public NsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
