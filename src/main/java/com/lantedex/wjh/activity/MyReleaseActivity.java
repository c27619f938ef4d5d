/*
 * Lists the current user's own posts and offers a shortcut to publish a new one when the list is
 * empty. Every onResume calls loadMyReleases, which requests page 1 of mypublish for LP.USERID.
 * When resp_code is "0", it replaces the adapter with a fresh MyReleaseAdapter over the parsed
 * CateInfo list. The empty-state layout is registered as the ListView's empty view, so it shows
 * until a non-empty list is bound. Its release_msfb view opens MainhxActivity with the "msfb" flag
 * set and closes this screen.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.MyReleaseAdapter;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class MyReleaseActivity extends LpBaseActivity implements OnClickListener {
	private LinearLayout my_release_ll_back;
	private ListView my_release_lv_release;
	private MyReleaseAdapter releaseAdapter;
	private List<CateInfo> list;
	private TextView tv_msfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_release);
		initView();
	}

	/**
	 * Only the first page is ever requested, and the list is rebuilt from scratch each time the
	 * screen comes back to the foreground.
	 */
	public void loadMyReleases() {
		LP.showLoadingDialog(this, "正在获取...");
		LP.get("https://app-server.example/api/" + "mypublish" + "?currentPage=1" + "&user_id="
				+LP.USERID, new RequestCallBack<String>() {
		
		
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LP.closeLoadingDialog();
					// A parse failure, or a missing resp_code or data field, throws inside this
					// try and ends in the generic failure toast instead of escaping the callback.
					try {
						JSONObject resultObj = JSONObject
								.parseObject(responseInfo.result);
						if (resultObj.getString("resp_code").equals("0")) {
							list = JSONArray.parseArray(resultObj.get("data")
									.toString(), CateInfo.class);
							// A null parse result leaves the previously bound adapter in place.
							if (list != null) {
								releaseAdapter = new MyReleaseAdapter(
										MyReleaseActivity.this, list);
								my_release_lv_release
								.setAdapter(releaseAdapter);
							}
						} else {
							LP.tosat("获取失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						LP.tosat("数据获取失败");
					}
				}
		
				@Override
				public void onFailure(HttpException error, String msg) {
					LP.tosat("访问服务器失败");
					LP.closeLoadingDialog();
				}
		
				});

	}

	@Override
	public void initView() {
		my_release_ll_back = (LinearLayout) findViewById(R.id.my_release_ll_back);
		my_release_lv_release = (ListView) findViewById(R.id.my_release_lv_release);
		// The publish shortcut is looked up inside the empty view, so it can only be tapped while
		// the list has no rows.
		my_release_lv_release.setEmptyView(findViewById(R.id.my_release_empty));
		tv_msfb = (TextView) findViewById(R.id.my_release_empty).findViewById(
				R.id.release_msfb);
		tv_msfb.setOnClickListener(this);
		my_release_ll_back.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMyReleases();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_release_ll_back:
			finish();
			break;

		case R.id.release_msfb:
			startActivity(new Intent(this, MainhxActivity.class).putExtra(
					"msfb", true));
			finish();
			break;
		}
	}
}
