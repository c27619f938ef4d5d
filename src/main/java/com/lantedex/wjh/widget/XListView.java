package com.lantedex.wjh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that asks its listener to refresh when pulled down at the top and to load more when
 * its footer is clicked or the list is scrolled to the end. The header and footer are added only
 * once a listener is set.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final String PULL = "下拉刷新";
	private static final String RELEASE = "松开刷新";
	private static final String REFRESHING = "正在刷新...";
	private static final String MORE = "加载更多";
	private static final String LOADING = "正在加载...";

	private IXListViewListener listener;
	private TextView header, footer;
	private boolean refreshing, loading;
	private float lastY = -1;
	private int pulled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
		if (header == null) {
			header = makeRow(PULL);
			addHeaderView(header, null, false);
			footer = makeRow(MORE);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
			addFooterView(footer, null, false);
			setOnScrollListener(this);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText(PULL);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(MORE);
	}

	private TextView makeRow(String text) {
		TextView row = new TextView(getContext());
		int pad = WPDatePicker.dip2px(getContext(), 12);
		row.setPadding(0, pad, 0, pad);
		row.setGravity(Gravity.CENTER);
		row.setText(text);
		return row;
	}

	private int threshold() {
		return WPDatePicker.dip2px(getContext(), 60);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0) && header.getTop() >= 0) {
					pulled = Math.max(0, pulled + (int) dy);
					header.setPadding(0, header.getPaddingBottom() + pulled / 2, 0, header.getPaddingBottom());
					header.setText(pulled > threshold() ? RELEASE : PULL);
					setSelection(0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (pulled > 0) {
					boolean refresh = pulled > threshold();
					pulled = 0;
					header.setPadding(0, header.getPaddingBottom(), 0, header.getPaddingBottom());
					if (refresh) {
						refreshing = true;
						header.setText(REFRESHING);
						listener.onRefresh();
					} else {
						header.setText(PULL);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (loading || refreshing) {
			return;
		}
		loading = true;
		footer.setText(LOADING);
		listener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
