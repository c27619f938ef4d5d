/*
 * A ListView that only passes its XML attributes on; nothing here calls onRefresh or onLoadMore of
 * IXListViewListener.
 */
package com.lantedex.wjh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the action centre: a plain ListView. Screens that page their lists implement its
 * listener interface.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
