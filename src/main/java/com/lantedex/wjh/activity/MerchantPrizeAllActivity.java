/*
 * Shows a paged list of prizes for the current shop, loaded as JSON from the server. onCreate
 * binds the views and requests the first page. Each time the last row of the pull-to-refresh list
 * becomes visible, the next page is requested. A successful response appends its rows to the
 * adapter's list and advances the page counter, and page 1 clears the rows first. A network
 * failure leaves the counter unchanged, so the next request asks for the same page again.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.PrizeAdapter;
import com.lantedex.wjh.bean.PrizeInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MerchantPrizeAllActivity extends LpBaseActivity implements
		View.OnClickListener {
	private LinearLayout prize_all_other_ll_back;
	private PullToRefreshListView prize_all_other_lv_liebiao;
	private List<PrizeInfo> list;
	private PrizeAdapter prizeAdapter;
	/**
	 * Number of the next page to request. It starts at 1 and increases only after a page with
	 * resp_code "0" has been appended, so after two successful loads it is 3.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_prize_all);
		initView();
		// initView must run first because the response callback uses the list view and the adapter
		// it creates.
		getJp();
	}

	@Override
	public void initView() {
		prize_all_other_ll_back = (LinearLayout) findViewById(R.id.prize_all_other_ll_back);
		prize_all_other_lv_liebiao = (PullToRefreshListView) findViewById(R.id.prize_all_other_lv_liebiao);
		prize_all_other_ll_back.setOnClickListener(this);
		prize_all_other_lv_liebiao
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						getJp();
					}
				});
		// The adapter is built around this list, but later code goes through
		// prizeAdapter.getList(), because getJp reassigns this field to each parsed page.
		list = new ArrayList<PrizeInfo>();
		prizeAdapter = new PrizeAdapter(this, list);
		prize_all_other_lv_liebiao.setAdapter(prizeAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prize_all_other_ll_back:
			finish();
			break;
		}

	}

	public void getJp() {
		LP.showLoadingDialog(this, "玩命加载中·····");
		LP.get("https://portal.example/wjh/myprizelist?currentPage=" + page
				+ "&shop_id=" + LP.USERID, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LP.closeLoadingDialog();
				try {
					JSONObject jsonObject = JSONObject
							.parseObject(response.result);
					if ("0".equals(jsonObject.getString("resp_code"))) {
						// Only a first-page load clears the old rows; later pages are added after
						// what is already shown.
						if (page == 1) {
							prizeAdapter.getList().clear();
							prizeAdapter.notifyDataSetChanged();
						}
						LP.i(jsonObject.getString("data"));
						// Parses the data array into PrizeInfo objects; a malformed body throws
						// here and falls to the catch below.
						list = JSONArray.parseArray(
								jsonObject.getString("data"), PrizeInfo.class);
						prizeAdapter.getList().addAll(list);
						prizeAdapter.notifyDataSetChanged();
						page++;
					}
				} catch (Exception e) {
					LP.tosat("获取数据异常");
				} finally {
					// Runs whether parsing succeeded or threw, so the list's refresh indicator is
					// always ended after a reply arrives.
					prize_all_other_lv_liebiao.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the page counter is not advanced.
				LP.closeLoadingDialog();
				LP.showNetError();
			}
		});
	}
}
