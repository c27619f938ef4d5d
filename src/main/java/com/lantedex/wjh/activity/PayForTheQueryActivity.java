/*
 * Shows the user's withdrawal records and current balance, and offers a popup that leads to
 * WithdrawActivity. loadData requests findmywithdraw for LP.USERID at the current page. Its
 * callback clears the adapter's list when that page was 1, shows data.money, appends the parsed
 * data.data records and advances page only when some arrived. page is the shared cursor: onResume
 * and pull-to-refresh reset it to 1, while reaching the last row loads whatever page it points at.
 * onRefreshComplete is called on every outcome, so the pull-to-refresh indicator always stops.
 */
package com.lantedex.wjh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.PayForTheQueryAdapter;
import com.lantedex.wjh.bean.PayForTheQueryInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.XListView.IXListViewListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class PayForTheQueryActivity extends LpBaseActivity implements
		OnClickListener, IXListViewListener {

	private LinearLayout pay_for_the_query;
	private LinearLayout pay_for_the_query_ll_back;
	private TextView pay_for_the_query_tv_withdraw;
	private PullToRefreshListView pay_for_the_query_lv_listview;
	private TextView pay_for_the_query_tv_money;
	/**
	 * Next page to request; starts at 1 and moves forward only after a non-empty page has been
	 * appended.
	 */
	private int page = 1;
	PayForTheQueryAdapter forTheQueryAdapter;
	LayoutInflater inflater;
	private PopupWindow window = null;
	/**
	 * Balance text from the latest successful reply; null until one arrives, and passed unchanged
	 * as the "money" extra.
	 */
	private String money;
	Context mContext = PayForTheQueryActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_for_the_query);
		initView();
		theQueryInfos = new ArrayList<PayForTheQueryInfo>();

	}

	/**
	 * Holds only the most recently parsed page; the adapter's own list keeps the accumulated rows.
	 */
	List<PayForTheQueryInfo> theQueryInfos;

	@Override
	public void initView() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pay_for_the_query = (LinearLayout) findViewById(R.id.pay_for_the_query);
		pay_for_the_query_ll_back = (LinearLayout) findViewById(R.id.pay_for_the_query_ll_back);
		pay_for_the_query_tv_withdraw = (TextView) findViewById(R.id.pay_for_the_query_tv_withdraw);
		pay_for_the_query_lv_listview = (PullToRefreshListView) findViewById(R.id.pay_for_the_query_lv_listview);
		pay_for_the_query_tv_money = (TextView) findViewById(R.id.pay_for_the_query_tv_money);
		pay_for_the_query_lv_listview
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils
								.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						// 设置上次更新时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pulling down restarts from the first page, so the callback clears the
						// list before adding the new rows.
						page = 1;
						
						loadData();
					}
				});
		pay_for_the_query_lv_listview
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

						// Requests whatever page the cursor holds; if the last reply had no rows,
						// the same page is requested again.
						loadData();
					}
				});
		pay_for_the_query_ll_back.setOnClickListener(this);
		pay_for_the_query_tv_withdraw.setOnClickListener(this);
		forTheQueryAdapter = new PayForTheQueryAdapter(this,
				new ArrayList<PayForTheQueryInfo>());
		pay_for_the_query_lv_listview.setAdapter(forTheQueryAdapter);

	}



	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_for_the_query_ll_back:
			finish();
			break;
		case R.id.pay_for_the_query_tv_withdraw:
			// Users whose hmd value is "1" get a toast and no popup.
			if(LP.userInfo.getHmd().equals("1")){
				LP.tosat("您是参与活动用户,不能提现.");
				return;
			}
			View view = inflater.inflate(R.layout.window_pay_for_the_query,
					null);
			window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			window.setFocusable(true);
			// The background drawable together with setFocusable lets touches outside the popup
			// and the back key dismiss it.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.showAtLocation(pay_for_the_query, Gravity.BOTTOM, 0, 0);
			TextView withdraw = (TextView) view
					.findViewById(R.id.window_tv_withdraw);
			TextView finish = (TextView) view
					.findViewById(R.id.window_tv_finish);
			withdraw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(PayForTheQueryActivity.this,
							WithdrawActivity.class);
					// Passes the balance last shown on screen, which is null if no load has
					// succeeded yet.
					intent.putExtra("money", money);
					startActivity(intent);
					window.dismiss();
				}
			});
			finish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					window.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * These IXListViewListener callbacks also show a loading dialog, which loadData's callback
	 * closes on both success and failure.
	 */
	@Override
	public void onRefresh() {
		LP.showLoadingDialog(this, "正在刷新");
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		LP.showLoadingDialog(this, "正在加载");
		loadData();
	}

	public void loadData() {
		// The page is captured when the request is made, because page can change before the reply
		// arrives. For example, a request for page 3 that gets rows sets page to 4 and appends
		// without clearing.
		final int currentPage = page;
		String url = "https://app-server.example/api/"
				+ "findmywithdraw"
				+ "?user_id=" + LP.USERID
				+ "&currentPage=" + page;
		LP.get(url, new RequestCallBack<String>() {
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				// The list is cleared before parsing, so a page-1 reply with an error code or bad
				// JSON still leaves the list empty.
				if (currentPage == 1) {
					forTheQueryAdapter.list.clear();
					forTheQueryAdapter.notifyDataSetChanged();
				}
				try {
					JSONObject resultObj = JSONObject.parseObject(responseInfo.result);
					if (!resultObj.getString("resp_code").equals("0")) {
						// Returning here still runs the finally block, so the refresh indicator
						// stops even on an error code.
						return;
					}
					JSONObject data = resultObj.getJSONObject("data");
					money = data.getString("money");
					// Double.parseDouble normalizes the text, so "12" is displayed as "12.0"; a
					// non-numeric value throws and reaches the catch.
					pay_for_the_query_tv_money.setText(Double.parseDouble(money) + "");

					JSONArray dataArray = data.getJSONArray("data");
					theQueryInfos = JSONArray.parseArray(
							dataArray.toJSONString(), PayForTheQueryInfo.class);
					if (theQueryInfos.size() != 0) {
						forTheQueryAdapter.list.addAll(theQueryInfos);
						forTheQueryAdapter.notifyDataSetChanged();
						// The cursor is set from currentPage rather than incremented, so it
						// follows the page that actually answered; a reply for page 1 sets page to
						// 2.
						page = currentPage + 1;
					}
				} catch (Exception e) {
					LP.tosat("网络异常，请稍后重试");
					LP.closeLoadingDialog();
					e.printStackTrace();
				} finally {
					pay_for_the_query_lv_listview.onRefreshComplete();
				}
			}
	
			@Override
			public void onFailure(HttpException error, String msg) {
				LP.closeLoadingDialog();
				LP.tosat("网络异常");
				pay_for_the_query_lv_listview.onRefreshComplete();
			}
		});
	}
}
