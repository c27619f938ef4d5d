/*
 * Shows the categories that match a keyword passed in by the caller, and opens MySearchActivity
 * for the category the user taps. onCreate reads the keyword from the "data" extra, puts it in the
 * keyword view and calls search. search sends the keyword with LP.TOKEN to the
 * searchcategorybykeyword endpoint. A reply whose resp_code is "0" is parsed into MoreLbInfo rows
 * and bound through KeywordLbAdapter. onItemClick forwards the tapped row's category id together
 * with the same keyword, so it depends on keyAdapter having been set by a non-empty result.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.KeywordLbAdapter;
import com.lantedex.wjh.bean.MoreLbInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class MoreCategoryActivity extends LpBaseActivity implements
		OnClickListener, OnItemClickListener {

	private LinearLayout more_ll_back;
	private ListView search_lv_keyhis;
	private TextView search_btn_search;
	private TextView search_et_keyword;
	/**
	 * Created only when a search returns at least one row; onItemClick reads the tapped row back
	 * from its list.
	 */
	private KeywordLbAdapter keyAdapter;
	/**
	 * Keyword from the "data" extra, kept so it can be forwarded with the chosen category.
	 */
	private String sousuo;
	private List<MoreLbInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before search runs, so it is in place for every LP call this screen makes.
		LP.appContext = getApplicationContext();
		setContentView(R.layout.activity_more_lb);
		initView();
		sousuo = getIntent().getStringExtra("data");
		// An empty keyword closes the screen without sending any request.
		if (!sousuo.equals("")) {
			search_et_keyword.setText(sousuo);
			search(sousuo);
		} else {
			finish();
		}
	}

	@Override
	public void initView() {
		more_ll_back = (LinearLayout) findViewById(R.id.more_ll_back);
		search_btn_search = (TextView) findViewById(R.id.search_btn_search);
		search_et_keyword = (TextView) findViewById(R.id.search_et_keyword);
		search_lv_keyhis = (ListView) findViewById(R.id.search_lv_lb);
		more_ll_back.setOnClickListener(this);
		search_btn_search.setOnClickListener(this);
		search_et_keyword.setOnClickListener(this);
		search_lv_keyhis.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The keyword is URL-encoded into the query. A resp_code of "0" with an empty data array shows
	 * a toast and leaves the list without an adapter; any other code shows a different toast.
	 */
	private void search(String keyword) {
		LP.showLoadingDialog(this, "正在搜索.......");
		LP.get("https://app-server.example/api/" + "searchcategorybykeyword?" + "keyword="
				+ LP.encode(keyword) + "&token=" + LP.TOKEN, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
				if ("0".equals(jsonObject.getString("resp_code")))
				{
					// The "data" field is read as JSON array text and mapped onto MoreLbInfo
					// objects.
					list = JSONArray.parseArray(
							jsonObject.getString("data"),
							MoreLbInfo.class);
					if (list.size() == 0) {
						LP.tosat("对不起没有您要查询的信息");
					} else {
						keyAdapter = new KeywordLbAdapter(
								MoreCategoryActivity.this, list);
						search_lv_keyhis.setAdapter(keyAdapter);
					}
				} else {
					LP.tosat("数据查询失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.closeLoadingDialog();
				LP.showNetError();
			}
		});

	}

	/**
	 * The back view, the keyword view and the search button all just finish this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_ll_back:
			finish();
			break;

		case R.id.search_et_keyword:
			finish();
			break;

		case R.id.search_btn_search:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// position indexes keyAdapter's list directly; for example, tapping the third row sends
		// the category id of list element 2.
		Intent intent = new Intent(MoreCategoryActivity.this,
				MySearchActivity.class);
		intent.putExtra("id",
				keyAdapter.getList().get(position)
						.getCategory_id());
		intent.putExtra("sousuo", sousuo);
		startActivity(intent);
	

	}

}
