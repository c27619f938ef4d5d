/*
 * Shows a paged, pull-to-refresh list of lottery records in one of three modes held in isz. Modes
 * 0 and 1 load the user's own records through the mylottery request (type "1" or "2") into
 * tureAdapter, and mode 2 loads a city-wide list through czzjl into allAdapter. onCreate and the
 * tab clicks set isz, swap the list's adapter, reset page to 1 and fetch, and reaching the last
 * visible item fetches the next page of the current mode. Both fetch methods share page and
 * isShua: page rises only when a response brings rows, and isShua blocks a second scroll-triggered
 * fetch until the pending one answers.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.lantedex.wjh.adapter.RecordAllAdapter;
import com.lantedex.wjh.adapter.RecordFalseAdapter;
import com.lantedex.wjh.adapter.RecordTureAdapter;
import com.lantedex.wjh.bean.MyAllInfo;
import com.lantedex.wjh.bean.MyLotteryInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class CenterOfRecordActivity extends LpBaseActivity implements View.OnClickListener {
	private LinearLayout center_of_record_ll_back;
	private TextView center_of_record_tv_quanbu, center_of_record_tv_yizhong,
			center_of_record_tv_all;
	private PullToRefreshListView center_of_record_lv_liebiao;

	private RecordTureAdapter tureAdapter;
	private RecordFalseAdapter falseAdapter;
	private RecordAllAdapter allAdapter;

	/**
	 * Mode selector: 0 and 1 show the user's records (mylottery type "1" and "2"), and any other
	 * value shows the city-wide list; it starts at 2, so the default screen is the city-wide list.
	 */
	private int isz = 2;
	/**
	 * Next page to request, counted from 1. It is reset to 1 before a fresh load so the callback
	 * clears the adapter, and it is incremented only after a page that returned rows.
	 */
	private int page = 1;
	/**
	 * True while no scroll-triggered request is pending. It is cleared before a load-more fetch
	 * and set again in both the success and failure callbacks, so a failed request still allows a
	 * retry.
	 */
	private boolean isShua = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_of_record);
		// init must run first: it binds the views and creates the adapters that the branch below
		// uses.
		init();
		Intent intent = getIntent();
		if (intent != null) {
			// Any non-null "type" extra, whatever its value, opens on the won-records mode (isz 1)
			// instead of the default city-wide list.
			if (intent.getStringExtra("type") != null) {
				isz = 1;
				center_of_record_tv_yizhong.setTextColor(Color.RED);
				center_of_record_tv_quanbu.setTextColor(Color.BLACK);
				center_of_record_tv_all.setTextColor(Color.BLACK);
				center_of_record_lv_liebiao.setAdapter(tureAdapter);
				page = 1;
				initMyLottery("2");
			}else{
				initAllLottery();
			}
		}else{
			initAllLottery();
		}
	}

	/**
	 * Order matters: views must be found before listeners are attached, and adapters must exist
	 * before initData sets allAdapter on the list.
	 */
	private void init() {

		initView();
		initEvent();
		initAdapter();
		initData();
	}

	private void initData() {
		center_of_record_lv_liebiao.setAdapter(allAdapter);

	}

	private void initEvent() {
		center_of_record_ll_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initAdapter() {
		tureAdapter = new RecordTureAdapter(this, new ArrayList<MyLotteryInfo>());
		falseAdapter = new RecordFalseAdapter(this,new ArrayList<MyLotteryInfo>());
		allAdapter = new RecordAllAdapter(this, new ArrayList<MyAllInfo>());
	}

	@Override
	public void initView() {
		center_of_record_ll_back = (LinearLayout) findViewById(R.id.center_of_record_ll_back);
		center_of_record_tv_quanbu = (TextView) findViewById(R.id.center_of_record_tv_quanbu);
		center_of_record_tv_yizhong = (TextView) findViewById(R.id.center_of_record_tv_yizhong);
		center_of_record_lv_liebiao = (PullToRefreshListView) findViewById(R.id.center_of_record_lv_liebiao);
		center_of_record_tv_all = (TextView) findViewById(R.id.center_of_record_tv_all);

		center_of_record_tv_quanbu.setOnClickListener(this);
		center_of_record_tv_yizhong.setOnClickListener(this);
		center_of_record_tv_all.setOnClickListener(this);
		// Loads more when the bottom is reached; the mode decides which request and type are used,
		// and isShua drops repeated callbacks while a request is in flight.
		center_of_record_lv_liebiao
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (isz == 0) {
							if (isShua) {
								isShua = false;
								initMyLottery("1");
							}

						} else if (isz == 1) {
							if (isShua) {
								isShua = false;
								initMyLottery("2");
							}

						} else {
							if (isShua) {
								isShua = false;
								initAllLottery();
							}

						}
					}
				});

		center_of_record_lv_liebiao
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each branch subtracts one from position before indexing the adapter
						// list, so position 1 reads element 0.
						if (isz == 0) {
							// 全部
							MyLotteryInfo info = tureAdapter.getList().get(
									position - 1);
							Intent intent = new Intent();
							 String tip = info.getIswinning();
							// Records with type "0" open PrizesInfoActivity with the prize object;
							// the Iswinning extra is added only when the winning flag is "0".
							if (info.getType().equals("0")) {
								intent.setClass(CenterOfRecordActivity.this,
										PrizesInfoActivity.class);
								intent.putExtra("data", info.getPrize());
								if(tip.equals("0")){
									intent.putExtra("Iswinning",tip);
								}
								
							} else {
								// For other types, a winning flag of "0" opens the exchange screen
								// with a validation URL built from the user id and record id, and
								// the method returns early; any other flag opens
								// InforPrizesActivity with the prize id as a string.
								if (tip.equals("0")) {
									if (!info.getType().equals("0")) {
										if (tip.equals("0")) {
											String url = "https://api.example/wjh/"
													+ "validation3d?user_id="
													+ LP.USERID + "&lott_id="
													+ info.getId();
											intent.setClass(
													CenterOfRecordActivity.this,
													CenterOfExchangeActivity.class);
											intent.putExtra("url", url);
											intent.putExtra("user_id", info.getPrize().getShop_id());
											intent.putExtra("id", info.getPrize_id());
											intent.putExtra("tctype", info.getTctype());
											// Tctype "3" sends the record's robnumber as the qiu
											// extra; every other tctype sends redball.
											if(info.getTctype().equals("3")){
												intent.putExtra("qiu", info.getRobnumber());
											}else{
												intent.putExtra("qiu", info.getRedball());
											}
											
											startActivity(intent);
											return;
										} else {
											LP.tosat("商品已经兑换");
										}

									} else {
										LP.tosat("等待商家确认");
									}

								} else {
									intent.setClass(
											CenterOfRecordActivity.this,
											InforPrizesActivity.class);
									intent.putExtra("id",info.getPrize_id()+"");
								}
							}

							startActivity(intent);
						} else if (isz == 1) {
							// 已中奖

							MyLotteryInfo info = tureAdapter.getList().get(
									position - 1);
							// Won-records mode: a non-"0" type with winning flag "0" opens the
							// exchange screen with the same extras as mode 0, while a different
							// flag or type "0" only shows a toast.
							if (!info.getType().equals("0")) {

								if (info.getIswinning().equals("0")) {
									String url = "https://api.example/wjh/"
											+ "validation3d?user_id="
											+ LP.USERID + "&lott_id="
											+ info.getId();
									Intent intent = new Intent();

									intent.setClass(
											CenterOfRecordActivity.this,
											CenterOfExchangeActivity.class);

									intent.putExtra("url", url);
									intent.putExtra("user_id", info.getPrize().getShop_id());
									intent.putExtra("id", info.getPrize_id());
									intent.putExtra("tctype", info.getTctype());
									if(info.getTctype().equals("3")){
										intent.putExtra("qiu", info.getRobnumber());
									}else{
										intent.putExtra("qiu", info.getRedball());
									}
									startActivity(intent);

								} else {
									LP.tosat("商品已经兑换");
								}

							} else {
								LP.tosat("等待商家确认");
							}
						} else {
							// City-wide mode passes the whole MyAllInfo record from allAdapter as
							// the allInfo extra.
							Intent intent = new Intent();
							intent.setClass(CenterOfRecordActivity.this,
									InforAllPrizesActivity.class);
							MyAllInfo allInfo = allAdapter.getList().get(
									position - 1);
							intent.putExtra("allInfo", allInfo);
							startActivity(intent);
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each tab sets isz, highlights its own label red and the others black, swaps in the
		// matching adapter and fetches page 1, which the success callback treats as a signal to
		// clear old rows.
		switch (v.getId()) {
		case R.id.center_of_record_ll_back:
			finish();
			break;
		case R.id.center_of_record_tv_all:

			// 所有
			center_of_record_tv_yizhong.setTextColor(Color.BLACK);
			center_of_record_tv_quanbu.setTextColor(Color.BLACK);
			center_of_record_tv_all.setTextColor(Color.RED);
			center_of_record_lv_liebiao.setAdapter(allAdapter);
			page = 1;
			isz = 2;
			initAllLottery();

			break;
		case R.id.center_of_record_tv_yizhong:
			isz = 1;
			// 已中奖
			center_of_record_tv_yizhong.setTextColor(Color.RED);
			center_of_record_tv_quanbu.setTextColor(Color.BLACK);
			center_of_record_tv_all.setTextColor(Color.BLACK);
			// Both user-record modes share tureAdapter; only the type query value differs ("2"
			// here, "1" for the other tab).
			center_of_record_lv_liebiao.setAdapter(tureAdapter);
			page = 1;
			initMyLottery("2");
			break;
		case R.id.center_of_record_tv_quanbu:
			// 全部
			isz = 0;
			center_of_record_tv_quanbu.setTextColor(Color.RED);
			center_of_record_tv_yizhong.setTextColor(Color.BLACK);
			center_of_record_tv_all.setTextColor(Color.BLACK);
			center_of_record_lv_liebiao.setAdapter(tureAdapter);
			page = 1;
			initMyLottery("1");
			break;

		}
	}

	/**
	 * Requests one page of the user's records using the token, user id, page and type, behind a
	 * loading dialog. Closing any open dialog first keeps only one on screen when fetches overlap.
	 */
	private void initMyLottery(String type) {
		LP.closeLoadingDialog();
		LP.showLoadingDialog(CenterOfRecordActivity.this, "正在刷新数据...");
		String param = "?token=" + LP.TOKEN + "&user_id=" + LP.USERID
				+ "&currentPage=" + page+"&type="+type;
		LP.get("https://api.example/wjh/" + "mylottery" + param, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				isShua = true;
				try {
					JSONObject jsonObject = JSONObject
							.parseObject(responseInfo.result);
					if ("0".equals(jsonObject.getString("resp_code"))) {
						// Page 1 means a fresh load, so the previous rows are removed before
						// appending.
						if (page == 1) {
							tureAdapter.getList().clear();
							tureAdapter.notifyDataSetChanged();
						}
						List<MyLotteryInfo> list = JSONArray.parseArray(
								jsonObject.getJSONArray("data").toJSONString(),
								MyLotteryInfo.class);
						// An empty page leaves page unchanged, so the next scroll asks for the
						// same page again.
						if (list.size() != 0) {
							tureAdapter.getList().addAll(list);
							tureAdapter.notifyDataSetChanged();
							page++;
						}

					} else {
						LP.tosat("数据获取失败");

					}
				} catch (Exception e) {

					// Responses that are not JSON or lack the data array fail while parsing and
					// end here, showing the exception text in a toast.
					LP.tosat("数据获取失败" + e.toString());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.closeLoadingDialog();
				isShua = true;
				LP.showNetError();
			}
		});

	}

	/**
	 * Same paging flow as initMyLottery but for the city-wide list: it is keyed by LP.citycode
	 * instead of the user's token, and it fills allAdapter.
	 */
	private void initAllLottery() {
		LP.closeLoadingDialog();
		LP.showLoadingDialog(CenterOfRecordActivity.this, "正在刷新数据...");
		String param = "?city_code=" + LP.citycode + "&currentPage=" + page;
		LP.get("https://api.example/wjh/" + "czzjl" + param,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LP.closeLoadingDialog();
						isShua = true;
						try {
							LP.i(responseInfo.result);
							JSONObject jsonObject = JSONObject
									.parseObject(responseInfo.result);

							if ("0"
									.equals(jsonObject.getString("resp_code"))) {

								if (page == 1) {
									allAdapter.getList().clear();
									allAdapter.notifyDataSetChanged();
								}

								List<MyAllInfo> list = JSONArray.parseArray(
										jsonObject.getJSONArray("data")
												.toJSONString(), MyAllInfo.class);
								if (list.size() != 0) {
									allAdapter.getList().addAll(list);
									allAdapter.notifyDataSetChanged();
									page++;
								}
							} else {
								LP.tosat("数据获取失败");

							}
						} catch (Exception e) {
							LP.tosat("数据获取失败" + e.toString());
						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						LP.closeLoadingDialog();
						isShua = true;
						// The error message is printed before the generic network-error notice is
						// shown.
						System.out.println(error.getMessage());
						LP.showNetError();
					}

				});

	}

}
