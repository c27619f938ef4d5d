/*
 * Shows a paged prize list in two modes on one pull-to-refresh list: same-city (findtcprize,
 * filtered by LP.citycode, held in citeAdapter) and nationwide (findallprize, held in
 * prizesAdapter). isNational picks the mode, and page is the next page to request; the loaders,
 * the tab clicks, onResume and the last-item listener all share both fields. Each loader clears
 * its adapter when page is 1, appends the returned rows, and advances page only when rows came
 * back. Tapping a row opens the detail screen for that mode.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.CashPrizesAdapter;
import com.lantedex.wjh.adapter.CitePrizesAdapter;
import com.lantedex.wjh.bean.PrizeInfo;
import com.lantedex.wjh.bean.Prizes;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖品页面
 *
 */

public class CashPrizesActivity extends LpBaseActivity implements View.OnClickListener{
	
	private LinearLayout cash_prizes_ll_back;
	private TextView cash_prizes_tv_jilu;
	/**
	 * listView
	 */
	private PullToRefreshListView cash_prizes_lv_listView;
	/**
	 * 全国奖品adapter
	 */
	private CashPrizesAdapter prizesAdapter;
	/**
	 * 同城奖品adapter
	 */
	private CitePrizesAdapter citeAdapter;
	/**
	 * 同城和全国
	 */
	private TextView red_center_tc, red_center_qg;
	/**
	 * 是否是全国
	 */
	private boolean isNational = false;
	/**
	 * This is the next page to fetch, starting at 1. At 1 the adapter is cleared before new rows
	 * are added. It grows by one after each non-empty reply, e.g. from 1 to 2 after the first
	 * load.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_prizes);
		initView();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This uses the current page, so after one earlier load (page 2), returning to the screen
		// fetches and appends page 2 rather than reloading page 1.
		if(isNational){
			initViewDataQ();
		}else{
			initViewDataT();
		}
		
	}
	
	/**全国的*/
	private void initViewDataQ(){
		LP.showLoadingDialog(CashPrizesActivity.this, "正在刷新奖品数据...");
		LP.get("https://api.example/wjh/findallprize?currentPage=" + page, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				try {
					JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
					if("0".equals(jsonObject.getString("resp_code"))){
						
						// Tying the clear to page 1 lets a first load or a tab switch start from
						// an empty list, while later pages append.
						if(page == 1){
							prizesAdapter.getList().clear();
							prizesAdapter.notifyDataSetChanged();
						}
						List<Prizes> list = JSONArray.parseArray(jsonObject.getJSONArray("data").toJSONString(), Prizes.class);
						
						// An empty page leaves page unchanged, so reaching the end again requests
						// the same page.
						if(list.size() != 0){
							prizesAdapter.getList().addAll(list);
							prizesAdapter.notifyDataSetChanged();
							
							page ++;
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// This runs after both success and parse errors, so the refresh indicator
					// always stops.
					cash_prizes_lv_listView.onRefreshComplete();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.closeLoadingDialog();
				LP.showNetError();
				cash_prizes_lv_listView.onRefreshComplete();
			}
		});
	}
	
	/**同城的*/
	private void initViewDataT(){
		LP.showLoadingDialog(CashPrizesActivity.this, "正在刷新奖品数据...");
		// The same-city request also sends LP.citycode and a fixed version=1 parameter; its data
		// array is parsed into PrizeInfo rows.
		LP.get("https://api.example/wjh/findtcprize?currentPage=" + page + "&city_code=" + LP.citycode + "&version=1", new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				try {
					JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
					LP.i(responseInfo.result);
					if("0".equals(jsonObject.getString("resp_code"))){
						
						if(page == 1){
							citeAdapter.getList().clear();
							citeAdapter.notifyDataSetChanged();
						}
						List<PrizeInfo> list = JSONArray.parseArray(jsonObject.getJSONArray("data").toJSONString(), PrizeInfo.class);
						
						if(list.size() != 0){
							citeAdapter.getList().addAll(list);
							citeAdapter.notifyDataSetChanged();
							
							page ++;
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					cash_prizes_lv_listView.onRefreshComplete();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.closeLoadingDialog();
				LP.showNetError();
				cash_prizes_lv_listView.onRefreshComplete();
			}
		});
	}

	@Override
	public void initView() {
		cash_prizes_tv_jilu = (TextView) findViewById(R.id.cash_prizes_tv_jilu);
		cash_prizes_ll_back = (LinearLayout) findViewById(R.id.cash_prizes_ll_back);
		cash_prizes_lv_listView = (PullToRefreshListView) findViewById(R.id.cash_prizes_lv_listView);
		
		cash_prizes_ll_back.setOnClickListener(this);
		
		prizesAdapter = new CashPrizesAdapter(CashPrizesActivity.this, new ArrayList<Prizes>());
		cash_prizes_lv_listView.setAdapter(prizesAdapter);
		// Both adapters live as long as the screen and are swapped on the list; each loader fills
		// only its own adapter.
		citeAdapter = new CitePrizesAdapter(CashPrizesActivity.this, new ArrayList<PrizeInfo>());
		
		red_center_tc = (TextView) findViewById(R.id.red_center_tc);
		red_center_qg = (TextView) findViewById(R.id.red_center_qg);
		red_center_tc.setOnClickListener(this);
		red_center_qg.setOnClickListener(this);
		cash_prizes_lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(isNational){
					// position is reduced by one for the header row the pull-to-refresh list
					// places before the items; nationwide rows pass the whole Prizes object, while
					// same-city rows pass only their id as a string.
					Prizes p = prizesAdapter.getList().get(position - 1);
					
					Intent intent = new Intent(CashPrizesActivity.this, PrizesInfoActivity.class);
					intent.putExtra("data", p);
					startActivity(intent);
				}else{
					
					Intent intent = new Intent(CashPrizesActivity.this, InforPrizesActivity.class);
					intent.putExtra("id", citeAdapter.getList().get(position - 1).getId() + "");
					startActivity(intent);
				}
				
			}
		});
		
		cash_prizes_lv_listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Reaching the end loads the next page for the current mode, and the rows append
				// because page is above 1 after the first load.
				if (isNational) {
					initViewDataQ();
				}else{
					initViewDataT();
				}
				
			}
		});
		// This is attached last, so the list starts on the same-city adapter, matching the initial
		// false isNational.
		cash_prizes_lv_listView.setAdapter(citeAdapter);

		cash_prizes_tv_jilu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cash_prizes_ll_back:
			finish();
			break;
		case R.id.cash_prizes_tv_jilu:
			startActivity(new Intent(CashPrizesActivity.this,
					CenterOfRecordActivity.class));
			
			break;
		// Switching to same-city highlights this tab, resets page to 1, swaps adapters and loads;
		// the old rows are cleared once the first page arrives.
		case R.id.red_center_tc:
			red_center_tc.setTextColor(0xffcc707c);
			red_center_qg.setTextColor(0xff767676);
			isNational = false;
			page = 1;
			cash_prizes_lv_listView.setAdapter(citeAdapter);
			initViewDataT();
			break;
		// The nationwide tab mirrors the same-city case, with the colours and adapter swapped.
		case R.id.red_center_qg:
			red_center_tc.setTextColor(0xff767676);
			red_center_qg.setTextColor(0xffcc707c);
			isNational = true;
			page = 1;
			cash_prizes_lv_listView.setAdapter(prizesAdapter);
			initViewDataQ();
			break;
		}
	}

}
