/*
 * Shows a paged list of RedInfo records from the server, loading page 1 whenever the screen
 * resumes or the user pulls to refresh, and asking for the next page when the last row scrolls
 * into view. Both paths go through getRed, which depends on the shared page counter. The counter
 * is reset to 1 before a reload and advanced only after a page with items has been appended. The
 * adapter built once in initView owns the list that is cleared and filled, while the list field
 * only holds the most recently parsed page.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.RedCollectAdapter;
import com.lantedex.wjh.bean.RedInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class RedCollectActivity extends LpBaseActivity implements
		View.OnClickListener {
	private LinearLayout red_ll_back;
	private PullToRefreshListView red_center_lv_sj;
	private RedCollectAdapter redCollectAdapter;

	private TextView red_center_tv_jifen;
	private boolean isBom = false;
	/**
	 * Next page number to request. It starts at 1 and grows only in getRed after a page with
	 * items, so an empty page leaves it unchanged and the next scroll to the end asks for the same
	 * page again.
	 */
	private int page = 1;

	private List<RedInfo> list;

	public List<RedInfo> getList() {
		return list;
	}

	public void setList(List<RedInfo> list) {
		this.list = list;
	}

	private String chengcode = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_collect);

		initView();
		// Runs after initView; getRed overwrites this field with each parsed page.
		list = new ArrayList<RedInfo>();

	}

	@Override
	public void initView() {
		red_ll_back = (LinearLayout) findViewById(R.id.red_ll_back);
		red_center_lv_sj = (PullToRefreshListView) findViewById(R.id.red_center_lv_sj);
		red_center_tv_jifen = (TextView) findViewById(R.id.red_center_tv_jifen);
		red_ll_back.setOnClickListener(this);

		red_center_lv_sj
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Resetting to 1 makes onSuccess clear the adapter first, so a refresh
						// replaces the rows instead of appending to them.
						page = 1;
						getRed(chengcode);

					}
				});

		red_center_lv_sj
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

						// Uses the current counter without resetting it; for example, after pages
						// 1 and 2 have loaded, page is 3.
						getRed(chengcode);
					}
				});
		redCollectAdapter = new RedCollectAdapter(this, new ArrayList<RedInfo>());
		red_center_lv_sj.setAdapter(redCollectAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		getRed(chengcode);
	}

	public void getRed(String type) {
		LP.showLoadingDialog(this,"正在获取");
		LP.get("https://app-server.example/api/obredpacketed?currentPage=" + page + "&token="
				+ LP.TOKEN, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				// the first page replaces the shown items, later pages are appended
				if (page == 1) {
					redCollectAdapter.list.clear();
					redCollectAdapter.notifyDataSetChanged();
				}
				try {
					JSONObject jsonObject = JSONObject
							.parseObject(responseInfo.result);
					if (jsonObject.getString("resp_code").equals("0")) {
						list = JSONArray.parseArray(jsonObject
								.getString("data"), RedInfo.class);

						// An empty page returns early without advancing page, but the finally
						// block below still runs.
						if (list.size() == 0) {

							return;
						}
						redCollectAdapter.list.addAll(list);
						redCollectAdapter.notifyDataSetChanged();
						page++;
					} else {
						LP.tosat("数据获取失败");
					}
				} catch (Exception e) {
					LP.tosat("网络异常，请稍后重试");
					LP.closeLoadingDialog();
					e.printStackTrace();
				} finally {
					// The finally block runs on every path, including the early return and a parse
					// exception, so the pull indicator and dialog always close once a reply
					// arrives.
					red_center_lv_sj.onRefreshComplete();
					LP.closeLoadingDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				// The page counter is untouched on failure, so the next attempt requests the same
				// page.
				LP.showNetError();
				LP.closeLoadingDialog();
				red_center_lv_sj.onRefreshComplete();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_ll_back:
			finish();
			break;

		}
	}

}
