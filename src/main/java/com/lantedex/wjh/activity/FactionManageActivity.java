/*
 * Manages the user's faction. It shows the group name passed in by the caller, the user's integral
 * and a paged list of members fetched from the server. A rename goes to ChangeFactionNameActivity
 * through startActivityForResult and comes back in onActivityResult. Paging shares the page field:
 * pull-to-refresh resets it to 1, reaching the last item asks for the next page, and onResume asks
 * again. getFaction clears the adapter on page 1 and advances page only after a non-empty page
 * arrives.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lantedex.wjh.adapter.FactionManageAdapter;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class FactionManageActivity extends LpBaseActivity implements
		View.OnClickListener {
	private LinearLayout faction_manage_ll_back;
	private LinearLayout faction_manage_ll_name;
	private TextView faction_manage_tv_name;
	private TextView faction_manage_tv_jifen;
	private TextView faction_manage_tv_caijiang;
	private PullToRefreshListView faction_manage_lv_dizi1;
	Intent intent;
	private String name;
	private String new_name;
	/**
	 * Request code that matches the rename result in onActivityResult.
	 */
	private static final int REQUEST_CHANGE_NAME = 1;
	/**
	 * Next page to request. It starts at 1 and advances only after a non-empty page, so after an
	 * empty page the same number is requested again.
	 */
	private int page = 1;
	private List<UserInfo> infos;
	public FactionManageAdapter factionManageAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the shown name only changes when the rename screen
		// returns RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHANGE_NAME:
				// 修改军团名称
				new_name = data.getStringExtra("new_name");
				// Updating name as well means a second rename starts from the new value.
				name = new_name;
				faction_manage_tv_name.setText(new_name);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faction_manage);
		initView();
		intent = getIntent();
		name = intent.getStringExtra("name");
		// A missing or empty extra shows "未设置" instead.
		if (TextUtils.isEmpty(name)) {
			faction_manage_tv_name.setText("未设置");
		} else {
			faction_manage_tv_name.setText(name);
		}
		infos = new ArrayList<UserInfo>();
	}

	@Override
	public void initView() {
		faction_manage_ll_back = (LinearLayout) findViewById(R.id.faction_manage_ll_back);
		faction_manage_ll_name = (LinearLayout) findViewById(R.id.faction_manage_ll_name);
		faction_manage_tv_name = (TextView) findViewById(R.id.faction_manage_tv_name);
		faction_manage_tv_jifen = (TextView) findViewById(R.id.faction_manage_tv_jifen);
		faction_manage_tv_caijiang = (TextView) findViewById(R.id.faction_manage_tv_caijiang);
		faction_manage_lv_dizi1 = (PullToRefreshListView) findViewById(R.id.faction_manage_lv_dizi1);
		faction_manage_tv_caijiang.setOnClickListener(this);
		faction_manage_ll_name.setOnClickListener(this);
		faction_manage_ll_back.setOnClickListener(this);
		faction_manage_lv_dizi1
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Resetting to 1 makes getFaction clear the adapter, so a refresh replaces
						// the list instead of appending to it.
						page = 1;
						getFaction();
					}
				});
		faction_manage_lv_dizi1
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Requests the page stored in page, which getFaction has already advanced
						// past the last loaded one.
						getFaction();
					}
				});
		// The adapter owns its own list, and getFaction adds to factionManageAdapter.list rather
		// than to infos.
		factionManageAdapter = new FactionManageAdapter(
				FactionManageActivity.this,new ArrayList<UserInfo>());
		faction_manage_lv_dizi1.setAdapter(factionManageAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// page is not reset here, so coming back from another screen appends the next page rather
		// than reloading from page 1.
		getFaction();
		faction_manage_tv_jifen.setText(LP.userInfo.getIntegral());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faction_manage_ll_back:
			finish();
			break;
		case R.id.faction_manage_ll_name:// 修改军团名称
			intent = new Intent();
			intent.setClass(this, ChangeFactionNameActivity.class);
			intent.putExtra("name", name + "");
			startActivityForResult(intent, REQUEST_CHANGE_NAME);
			break;
		case R.id.faction_manage_tv_caijiang:
			intent = new Intent();
			intent.setClass(this, CashPrizesActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void getFaction() {
		String url = "https://portal.example/app/findoneoffline?token=" + LP.TOKEN
				+ "&currentPage=" + page + "&id=" + LP.USERID;
		LP.get(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LP.closeLoadingDialog();
				// The clear happens before parsing, so a failed refresh still leaves the list
				// empty.
				if (page == 1) {
					factionManageAdapter.list.clear();
					factionManageAdapter.notifyDataSetChanged();
				}
				try {
					JSONObject jsonObject = JSONObject.parseObject(arg0
							.result);
					// Compares against the string "0", so only a string-typed resp_code counts as
					// success.
					if ("0".equals(jsonObject.get("resp_code"))) {
						infos = JSONArray.parseArray(jsonObject
								.getString("data"), UserInfo.class);
						// An empty page returns without advancing page, and the finally block
						// still ends the refresh spinner.
						if(infos.size()==0){
							return;
						}
						factionManageAdapter.list.addAll(infos);
						factionManageAdapter.notifyDataSetChanged();
						page++;
					} else {
						LP.tosat("数据获取失败");
					}
				} catch (Exception e) {
					LP.tosat("网络异常，请稍后重试");
					LP.closeLoadingDialog();
					e.printStackTrace();
				} finally {
					// The finally block ends the pull-to-refresh state on every success path,
					// including the early return and the catch.
					faction_manage_lv_dizi1.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LP.tosat("网络访问失败");
				LP.closeLoadingDialog();
				// Failure also ends the refresh state, so the spinner never stays stuck after a
				// network error.
				faction_manage_lv_dizi1.onRefreshComplete();
			}
		});
	}
}
