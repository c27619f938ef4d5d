/*
 * Shows the posts in one category that match a keyword within the user's city, and routes a tapped
 * post to a detail screen. onCreate reads the "id" and "sousuo" extras, which MoreCategoryActivity
 * supplies. It then immediately requests page 1 of searchInfobykeyword with LP.city, the category
 * id, the keyword and LP.TOKEN. A reply whose resp_code is "0" is bound through MySearchAdapter.
 * onItemClick first reports the tap to addinformationtraffic, then picks the target activity from
 * the tapped item's category id and passes the whole CateInfo as the "cateInfo" extra.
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
import com.lantedex.wjh.adapter.MySearchAdapter;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class MySearchActivity extends LpBaseActivity implements
		OnClickListener, OnItemClickListener {

	private LinearLayout my_search_ll_back;
	private ListView my_search_lv_search;
	private MySearchAdapter searchAdapter;
	private List<CateInfo> list;
	/**
	 * Category id from the "id" extra; it goes into the URL as given, while city and keyword are
	 * URL-encoded.
	 */
	private String id;
	private String sousuo;
	private TextView tv_msfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_search);
		initView();
		id = getIntent().getStringExtra("id");
		sousuo = getIntent().getStringExtra("sousuo");
		LP.showLoadingDialog(this, "正在获取...");
		LP.get("https://app-server.example/api/" + "searchInfobykeyword" + "?currentPage=1"
				+ "&city_name" + "=" + LP.encode(LP.city) + "&category_id="
				+ id + "&keyword=" + LP.encode(sousuo) + "&token=" + LP.TOKEN,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LP.closeLoadingDialog();
						try {
							JSONObject resultObj = JSONObject
									.parseObject(responseInfo.result);
							// A missing resp_code or data field throws inside the try, so the
							// reply ends in the generic failure toast rather than an error-code
							// toast.
							if (resultObj.getString("resp_code").equals("0")) {
								list = JSONArray.parseArray(
										resultObj.get("data").toString(),
										CateInfo.class);
								if (list != null) {
									searchAdapter = new MySearchAdapter(
											MySearchActivity.this, list);
									my_search_lv_search
											.setAdapter(searchAdapter);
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
		my_search_ll_back = (LinearLayout) findViewById(R.id.my_search_ll_back);
		my_search_lv_search = (ListView) findViewById(R.id.my_search_lv_search);
		my_search_lv_search.setOnItemClickListener(this);
		my_search_ll_back.setOnClickListener(this);

	}

	/**
	 * Only the back view is registered with this listener, so the default branch is never reached
	 * from this screen's own views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_search_ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Stays -1 when the item's category id is not an integer string; that value falls to the
		// default branch, so nothing opens.
		int categoryId = -1;
		try {
			categoryId = Integer.parseInt(searchAdapter.getList().get(
					position).getCategory_id());
		} catch (Exception e) {
		}
		// Count a view of the item; the response is ignored
		LP.get(
				"https://app-server.example/api/"
						+ "addinformationtraffic"
						+ "?id="
						+ searchAdapter.getList().get(position)
								.getId() + "&token=" + LP.TOKEN,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
		// Categories 2, 4 and 7 open PersonalDataActivity, and 1, 3, 5, 6 and 8 open
		// InformationDetailsActivity. For example, an item with category id "4" goes to
		// PersonalDataActivity, while "9" or "abc" opens nothing even though the traffic request
		// above has already been sent.
		switch (categoryId) {
		case 1:
			startActivity(new Intent(this, InformationDetailsActivity.class)
					.putExtra("cateInfo", searchAdapter
							.getList().get(position)));
			break;

		case 2:
			startActivity(new Intent(this, PersonalDataActivity.class)
					.putExtra("cateInfo", searchAdapter
							.getList().get(position)));
			break;

		case 3:
			startActivity(new Intent(this, InformationDetailsActivity.class)
					.putExtra("cateInfo", searchAdapter
							.getList().get(position)));
			break;
		case 4:
			startActivity(new Intent(this, PersonalDataActivity.class)
					.putExtra("cateInfo", searchAdapter
							.getList().get(position)));
			break;

		case 5:
			startActivity(new Intent(this, InformationDetailsActivity.class)
					.putExtra("cateInfo", searchAdapter
							.getList().get(position)));
			break;
		case 6:
			startActivity(new Intent(this, InformationDetailsActivity.class)
					.putExtra("cateInfo", searchAdapter
							.getList().get(position)));
			break;

		case 7:
			startActivity(new Intent(this, PersonalDataActivity.class)
					.putExtra("cateInfo", searchAdapter
							.getList().get(position)));
			break;

		case 8:
			startActivity(new Intent(this, InformationDetailsActivity.class)
					.putExtra("cateInfo", searchAdapter
							.getList().get(position)));
			break;

		default:
			break;
		}

	}
}
