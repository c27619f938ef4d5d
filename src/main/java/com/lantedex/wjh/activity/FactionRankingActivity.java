/*
 * Shows a paged ranking list fetched from the server with pull-to-refresh and load-on-scroll.
 * Every trigger ends in loadData, which requests the page held in the shared page field and, in
 * its callback, clears the adapter for page 1, appends parsed rows, and advances page after a
 * non-empty result. The refresh listener resets page to 1 before loading, while the last-item
 * listener and onResume load whatever page is current. The XListView callbacks follow the same
 * pattern but also show a loading dialog that the callback closes.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.FactionRankingAdapter;
import com.lantedex.wjh.bean.FactionRankingInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class FactionRankingActivity extends LpBaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private LinearLayout faction_ranking_ll_back;
	private PullToRefreshListView faction_ranking_lv_listview;
	/**
	 * 1-based page number sent as currentPage; it is reset to 1 for a refresh and incremented in
	 * onSuccess after each non-empty page.
	 */
	private int page = 1;
	FactionRankingAdapter factionRankingAdapter;
	/**
	 * Overwritten by each parsed response; the rows shown are the ones accumulated in the
	 * adapter's own list, not this one.
	 */
	List<FactionRankingInfo> rankingInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faction_ranking);
		initView();
		rankingInfos = new ArrayList<FactionRankingInfo>();
	}

	@Override
	public void initView() {
		faction_ranking_ll_back = (LinearLayout) findViewById(R.id.faction_ranking_ll_back);
		faction_ranking_lv_listview = (PullToRefreshListView) findViewById(R.id.faction_ranking_lv_listview);
		faction_ranking_lv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// With page set to 1, onSuccess clears the adapter before adding rows, so a
				// pull-down replaces the list instead of appending to it.
				page = 1;
				loadData();
			}
		});
		// Scrolling to the end requests the current page, which onSuccess has already moved past
		// the last page it loaded successfully.
		faction_ranking_lv_listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				loadData();
			}
		});
		faction_ranking_ll_back.setOnClickListener(this);
		factionRankingAdapter = new FactionRankingAdapter(this, new ArrayList<FactionRankingInfo>());
		faction_ranking_lv_listview.setAdapter(factionRankingAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, using whatever page value is current at that
		// moment.
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faction_ranking_ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		LP.showLoadingDialog(this, "正在刷新");
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		LP.showLoadingDialog(this, "正在加载");
		page++;
		loadData();
	}

	public void loadData() {
		String url = "https://app.example/wjh/groupsort?token=" + LP.TOKEN + "&currentPage=" + page;
		LP.get(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				// The list is cleared only for page 1, so a refresh replaces the rows and later
				// pages append to them.
				if (page == 1) {
					factionRankingAdapter.list.clear();
					factionRankingAdapter.notifyDataSetChanged();
				}
				try {
					JSONObject resultObj = JSONObject.parseObject(responseInfo.result);
					// Only resp_code "0" adds rows; any other code leaves the list as it was
					// without a message, and a missing code throws into the catch below.
					if (resultObj.getString("resp_code").equals("0")) {
						JSONArray dataArray = resultObj.getJSONArray("data");
						rankingInfos = JSONArray.parseArray(dataArray.toJSONString(), FactionRankingInfo.class);
						// After an empty page, page is not advanced, so the next scroll asks for
						// the same page again.
						if (rankingInfos.size() != 0) {
							factionRankingAdapter.list.addAll(rankingInfos);
							factionRankingAdapter.notifyDataSetChanged();
							page++;
						}
					}
				} catch (Exception e) {
					LP.tosat("网络异常，请稍后重试");
					LP.closeLoadingDialog();
					e.printStackTrace();
				} finally {
					// Runs whether parsing succeeds or throws, so the pull-to-refresh indicator
					// always stops.
					faction_ranking_lv_listview.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				LP.closeLoadingDialog();
				LP.tosat("网络异常");
				faction_ranking_lv_listview.onRefreshComplete();
			}
		});
	}
}
