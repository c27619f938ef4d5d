/*
 * Address picker: as the user types, suggestions are requested from the map SDK for the city in
 * LP.city, which is set to a fixed default when empty. Only suggestions that name a city are kept,
 * in a list shared with the adapter. Picking a suggestion, or pressing confirm, geocodes the text.
 * The geocode callback then returns the address and coordinates through setResult and closes the
 * screen, or clears the input and toasts if the lookup fails.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.CitySearchAdapter;
import com.lantedex.wjh.bean.CitySearchInfo;
import com.lantedex.wjh.util.LP;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明：搜索返回当前城市
 * 
 */
public class SearchActivity extends LpBaseActivity implements
		View.OnClickListener, OnGetSuggestionResultListener,
		AdapterView.OnItemClickListener, OnGetGeoCoderResultListener {

	// 搜索列表
	private ListView searchlv;
	// Adapter类
	CitySearchAdapter cSearchAdapter;
	private TextView startsearch_true;
	private EditText startposition_search;
	private ImageView startposition_fanhui;
	// 返回码
	public static final int RESULT_CODE = 1;
	// 搜索
	SuggestionSearch mSuggestionSearch;
	/**
	 * The same list instance is handed to the adapter in initView and afterwards only cleared and
	 * refilled, so notifyDataSetChanged sees every change.
	 */
	List<CitySearchInfo> cList = new ArrayList<CitySearchInfo>();
	// 接收 首页 相关地点 个人 信息 搜索
	String address;
	String name;
	Intent intent;
	String keyword;
	// 编码后的经纬度
	private String lat;
	private String lon;
	// 地理信息的搜索
	GeoCoder mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// 初始化数据
		initView();
		// 获取传递过来的字段
		intent = getIntent();
		// Tells the caller's purpose. onGetGeoCodeResult calls equals on it, so callers are
		// expected to supply this extra.
		address = intent.getStringExtra("address");
		// 创建地址查询对象
		mSearch = GeoCoder.newInstance();
		// The listener is registered before any geocode can be issued from a click.
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void initView() {
		// 搜索到listView
		searchlv = (ListView) findViewById(R.id.search_lv_search);
		// 确定响应地址
		startsearch_true = (TextView) findViewById(R.id.startsearch_true);
		// 搜索关键字
		startposition_search = (EditText) findViewById(R.id.startposition_search22);
		// 返回
		startposition_fanhui = (ImageView) findViewById(R.id.startposition_fanhui);

		searchlv.setOnItemClickListener(this);
		// 点击确定搜索
		startsearch_true.setOnClickListener(this);
		// 返回按钮
		startposition_fanhui.setOnClickListener(this);

		// 创建搜索对象
		mSuggestionSearch = SuggestionSearch.newInstance();
		// 创建监听接口
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// 用于显示搜索结果
		cList = new ArrayList<CitySearchInfo>();

		// Adapter
		cSearchAdapter = new CitySearchAdapter(this, cList);
		searchlv.setAdapter(cSearchAdapter);

		// 输入地址
		startposition_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Clearing the field sends no request, so the previous suggestions stay listed.
				if (cs.length() > 0) {
					// The default is written into the shared LP.city, so a later confirm-button
					// geocode uses the same city.
					if (LP.city == null) {
						LP.city = "哈尔滨";
					}
					/**
					 * 添加索引 keyword -搜索关键字 city-搜索城市
					 */
					mSuggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(cs.toString()).city(LP.city));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Both SDK search objects are released here, since they were created with newInstance in
		// onCreate.
		mSuggestionSearch.destroy();
		mSearch.destroy();
		super.onDestroy();
	}

	// 获取搜索结果
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// 清空数据
		cList.clear();
		try {
			// The list was cleared first, so if reading the result throws, the exception is logged
			// and the list shows no stale entries.
			List<SuggestionResult.SuggestionInfo> resList = res
					.getAllSuggestions();
			// 数据长度
			int size = resList.size();
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			for (int i = 0; i < size; i++) {
				// 存储地址信息
				SuggestionResult.SuggestionInfo si = resList.get(i);
				// 编写类
				CitySearchInfo citySearchInfo = new CitySearchInfo();
				citySearchInfo.setCitySearch(si.key);
				citySearchInfo.setCity(si.city);
				// Suggestions without a city are dropped, because selecting an item geocodes with
				// its city.
				if (!TextUtils.isEmpty(si.city))
					cList.add(citySearchInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The refresh goes through runOnUiThread, since the adapter must be notified on the main
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cSearchAdapter.notifyDataSetChanged();
			}
		});
	}

	// 点击listView
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击后将信息放置到activity当前位置
		startposition_search.setText(cList.get(position).getCitySearch());
		// The suggestion's own city is used rather than LP.city, together with the key text just
		// placed in the box.
		mSearch.geocode(new GeoCodeOption().city(cList.get(position).getCity())
				.address(startposition_search.getText().toString()));
		// 定位光标
		int position_last = cList.get(position).getCitySearch().length();
		// Puts the cursor after the inserted text; for a 6-character key it lands at index 6.
		startposition_search.setSelection(position_last);
		// The loading dialog is closed in onGetGeoCodeResult on both the failure and success
		// paths.
		LP.showLoadingDialog(this, "定位中....");
		LP.closeKeyBoard(getCurrentFocus());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.startposition_fanhui:
			finish();
			break;
		// 确定：按输入的地址定位（输入后 LP.city 已有值）
		case R.id.startsearch_true:
			// An empty field does nothing, so no dialog opens without a geocode request behind it.
			if (startposition_search.length() > 0) {
				mSearch.geocode(new GeoCodeOption().city(LP.city).address(startposition_search.getText().toString()));
				LP.showLoadingDialog(this, "定位中....");
				LP.closeKeyBoard(getCurrentFocus());
			}
			break;
		default:
			break;
		}
	}

	// 地理编码的监听
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// The same callback serves both triggers, whether a list item or the confirm button. On
		// failure it stays on this screen with the field cleared.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 详细地址有误
			startposition_search.setText("");
			LP.closeLoadingDialog();
			LP.tosat("抱歉，您的地址不够详尽，请重新选择");
			return;
		} else {
			// The coordinates are turned into strings by concatenation, so the caller receives
			// them as String extras.
			lat = result.getLocation().latitude + "";
			lon = result.getLocation().longitude + "";
			intent = new Intent();
			// Only the "person" caller gets address and coordinate extras; any other value returns
			// RESULT_OK with an empty intent.
			if (address.equals("person")) {
				intent.putExtra("homeAddress", startposition_search.getText()
						.toString());
				intent.putExtra("homeLat", lat);
				intent.putExtra("homeLon", lon);
				System.out
						.println("________________________________"
								+ startposition_search.getText().toString());
			}
		}
		LP.closeLoadingDialog();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}
}
