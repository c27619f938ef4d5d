/*
 * Lets the user pick a category in two steps and returns the choice to the caller. Each resume
 * fetches the top-level list and shows it with the `firstLevel` listener. Tapping a top-level item
 * fetches its children, replaces both the list and the item listener, and the next tap returns a
 * result. That result has the top-level name under "job" and the child name under "name", and the
 * screen finishes with `RESULT_OK`. `industryInfos`, `id`, `job` and `intent` are shared between
 * these callbacks, and the back button finishes without setting a result.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.IndustryAdapter;
import com.lantedex.wjh.bean.IndustryInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class IndustryActivity extends LpBaseActivity implements
		View.OnClickListener {
	/**
	 * Holds whichever level is on screen; tap positions are read against it, so it must change
	 * together with the adapter.
	 */
	List<IndustryInfo> industryInfos;
	private TextView industry_tv_induetry;
	private LinearLayout industry_ll_back;
	private ListView industry_lv_listView;
	private IndustryAdapter adapter;
	private String id;
	private String job;
	private String name;
	/**
	 * Kept in a field so `onResume` can reattach the drill-down listener after it refetches the
	 * top level.
	 */
	private AdapterView.OnItemClickListener firstLevel;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry);
		initView();
		// One result intent for the whole screen; extras are added only when a second-level item
		// is chosen.
		intent=new Intent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the top-level list is fetched again and replaces the
		// current adapter and its listener.
		String url = "https://app.example/api/findhy?type=0";
		LP.get(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject resultObj = JSONObject
						.parseObject(responseInfo.result);
				try {
					// A `resp_code` of "0" means success. If the key is missing, `getString`
					// returns null, `equals` throws, and the catch shows the exception toast.
					if (resultObj.getString("resp_code").equals("0")) {
						JSONArray dataArray = resultObj.getJSONArray("data");
						industryInfos = JSONArray.parseArray(
								dataArray.toJSONString(), IndustryInfo.class);
						adapter=new IndustryAdapter(IndustryActivity.this, industryInfos);
						industry_lv_listView.setAdapter(adapter);
						industry_lv_listView.setOnItemClickListener(firstLevel);
					} else {
						LP.tosat("网络错误，请稍后重试");
					}
				} catch (Exception e) {
					LP.tosat("网络异常，请稍后重试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LP.tosat("网络异常");
			}
		});
	}

	@Override
	public void initView() {
		industry_tv_induetry = (TextView) findViewById(R.id.industry_tv_induetry);
		industry_ll_back = (LinearLayout) findViewById(R.id.industry_ll_back);
		industry_lv_listView = (ListView) findViewById(R.id.industry_lv_listView);
		industry_lv_listView.setDivider(null);
		industry_ll_back.setOnClickListener(this);
		// Assigning inside the call both stores the listener for `onResume` and attaches it now.
		// The list stays empty until the first fetch, so no tap reaches the still-null
		// `industryInfos`.
		industry_lv_listView.setOnItemClickListener(firstLevel = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				// `id` and `job` are read from the first-level item here, before the list is
				// replaced; `job` is later returned as the "job" extra.
				id=industryInfos.get(position).getId();
				job=industryInfos.get(position).getName();
				// The chosen top-level `id` is passed as `pid` to fetch its children.
				String zUrl = "https://app.example/api/findzy?pid="+id+"&type=0";
				LP.get(zUrl, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject resultObj = JSONObject
								.parseObject(responseInfo.result);
						try {
							if (resultObj.getString("resp_code").equals("0")) {
								
								// The sub-list is parsed first; only then is the first-level
								// list emptied and the field pointed at the second-level list.
								// From here on, list positions index second-level items.
								JSONArray dataArray = resultObj.getJSONArray("data");
								List<IndustryInfo> subList = JSONArray.parseArray(
										dataArray.toJSONString(), IndustryInfo.class);
								industryInfos.clear();
								industryInfos = subList;
								adapter=new IndustryAdapter(IndustryActivity.this, industryInfos);
								industry_lv_listView.setAdapter(adapter);
							} else {
								LP.tosat("网络错误，请稍后重试");
								// Returning here skips the listener swap, so the first-level list
								// and its listener stay and the user can tap again.
								return;
							}
						} catch (Exception e) {
							LP.tosat("网络异常，请稍后重试");
							e.printStackTrace();
							return;
						}
						// The item listener is swapped once the sub-list has arrived, so the
						// next tap finishes with a result instead of drilling down again.
						industry_lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
								// position indexes the second-level list, because industryInfos now
								// holds it.
								name=industryInfos.get(position).getName();
								intent.putExtra("job", job);
								intent.putExtra("name", name);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LP.tosat("网络异常");
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; any other id falls through to `default`.
		switch (v.getId()) {
		case R.id.industry_ll_back:
			finish();
			break;

		default:
			break;
		}
	}
}
