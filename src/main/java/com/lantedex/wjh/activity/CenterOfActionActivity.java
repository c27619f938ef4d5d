/*
 * Shows the current user's lottery entries in a pull list and the recent draw history in a plain
 * list, with a countdown hint to the next 20:00 draw. onCreate runs init once, and that wires the
 * views, listeners and empty adapters; onResume then runs two independent GET requests whose
 * callbacks swap each adapter's list and redraw it. Tapping an entry opens one of two detail
 * screens chosen by its type, and the buttons and the empty placeholder open other activities.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.CenterOfActionAdapter;
import com.lantedex.wjh.adapter.CenterOfActionAdapter2;
import com.lantedex.wjh.bean.MyLotteryInfo;
import com.lantedex.wjh.bean.MyhistoriaInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Date;
import java.util.List;

public class CenterOfActionActivity extends LpBaseActivity implements
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
	private LinearLayout center_of_action_ll_back;
	CenterOfActionAdapter cAdapter;
	CenterOfActionAdapter2 cAdapter2;
	private XListView action_lv_lv1;
	private ListView action_lv_lv2;
	private TextView activiry_center_tv_qihao;
	private TextView tv_tipdate;
	private ImageView center_of_action_iv_cash_prizes;
	private LinearLayout action_ll_lv1;
	private View action_iv_plus;
	private View emptyView;
	/**
	 * Page index for the entries list; the refresh below always asks for page 1 directly.
	 */
	private int myLotteryPage = 1;
	private TextView activiry_center_tv_jilu;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_of_action);
		init();
	}

	/**
	 * Views must be looked up before listeners and adapters are attached to them.
	 */
	private void init() {
		initView();
		initEvent();
		initAdapter();
		initData();
	}

	private void initData() {
		showLotteryTip();
	}

	private void initEvent() {
		center_of_action_iv_cash_prizes.setOnClickListener(this);
		center_of_action_ll_back.setOnClickListener(this);
		action_lv_lv1.setOnItemClickListener(this);
		action_iv_plus.setOnClickListener(this);
		emptyView.setOnClickListener(this);
		activiry_center_tv_jilu.setOnClickListener(this);
	}

	/**
	 * Both lists are fetched again on every resume, so returning from a launched screen shows
	 * current data; the adapters already exist from onCreate, so the callbacks can assign into
	 * them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initMyLottery(1);
		initMyHis();
	}
	/**
	 * Both adapters start with a null list and are filled by the network callbacks.
	 */
	private void initAdapter() {
		cAdapter = new CenterOfActionAdapter(this, null);
		cAdapter2 = new CenterOfActionAdapter2(this, null);
		action_lv_lv1.setAdapter(cAdapter);
		action_lv_lv2.setAdapter(cAdapter2);
		action_lv_lv1.setDivider(null);
		action_lv_lv2.setDivider(null);
	}

	/**
	 * Loads page 1 of the draw history with no user credentials; a non-"0" resp_code or any parse
	 * error shows the same failure toast and leaves the old list shown.
	 */
	private void initMyHis(){
		String param = "?currentPage=1";
		LP.get("https://api.example/app/" + "historialottery" + param, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						String resp_code = jsonObject.getString("resp_code");
						if("0".equals(resp_code)){
							// The "data" array is serialized back to text and parsed again into
							// typed beans.
							List<MyhistoriaInfo> list = JSONArray.parseArray(jsonObject.getJSONArray("data").toJSONString(), MyhistoriaInfo.class);
							cAdapter2.list = list;
							cAdapter2.notifyDataSetChanged();
						}else{
							LP.tosat("数据获取失败");
						}
					} catch (Exception e) {
						LP.tosat("数据获取失败");
					}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.tosat("数据获取失败");
			}
		});
	}
	
	/**
	 * Sends the global token and user id with type=0; a success replaces the whole list rather
	 * than appending, so only one page is ever shown.
	 */
	private void initMyLottery(final int page){
		String param = "?token=" + LP.TOKEN + "&user_id=" + LP.USERID + "&currentPage=" + page + "&type=0";
		LP.get("https://api.example/app/" + "mylottery" + param, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						String resp_code = jsonObject.getString("resp_code");
						if("0".equals(resp_code)){
							List<MyLotteryInfo> list = JSONArray.parseArray(jsonObject.getJSONArray("data").toJSONString(), MyLotteryInfo.class);
								cAdapter.list = list;
								cAdapter.notifyDataSetChanged();
						}else{
							LP.tosat("数据获取失败");
						}
					} catch (Exception e) {
						LP.tosat("数据获取失败" + e.toString());
					}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.tosat("网络异常" + msg);
			}
		});
	}

	@Override
	public void initView() {
		center_of_action_ll_back = (LinearLayout) findViewById(R.id.center_of_action_ll_back);
		action_lv_lv1 = (XListView) findViewById(R.id.action_lv_lv1);
		action_ll_lv1 = (LinearLayout) findViewById(R.id.action_ll_lv1);
		action_lv_lv2 = (ListView) findViewById(R.id.action_lv_lv2);
		activiry_center_tv_qihao = (TextView) findViewById(R.id.activiry_center_tv_qihao);	
		tv_tipdate = (TextView) findViewById(R.id.activiry_center_tv_tipdate);
		center_of_action_iv_cash_prizes = (ImageView) findViewById(R.id.center_of_action_iv_cash_prizes);
		action_iv_plus = findViewById(R.id.action_iv_plus);
		emptyView = findViewById(R.id.empty_default);
		activiry_center_tv_jilu = (TextView) findViewById(R.id.activiry_center_tv_jilu);
		// Once the history adapter is empty the placeholder is shown instead, and tapping it opens
		// the prize screen.
		action_lv_lv2.setEmptyView(emptyView);
	}
	
	/**
	 * Picks one of three texts by weekday: for example Wednesday (3) gives the "tomorrow" text and
	 * Friday (5) gives the "day after tomorrow" text.
	 */
	private void showLotteryTip(){		
		Date d = new Date();
		// Date.getDay(): 0 = Sunday ... 6 = Saturday
		int week = d.getDay();
		switch(week){
			case 1:
			case 3:
			case 6:
				tv_tipdate.setText("明天20:00开奖");
				break;
			case 2:
			case 4:
			case 0:
				tv_tipdate.setText("今天20:00开奖");
				break;
			case 5:
				tv_tipdate.setText("后天20:00开奖");
				break;
		}
	}
	/**
	 * One handler serves all clickable views, branching on view id; three different views lead to
	 * the same prize screen.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.center_of_action_ll_back:
			finish();
			break;
		case R.id.activiry_center_tv_jilu:
			intent.setClass(this, CenterOfRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.action_iv_plus:
			intent.setClass(this, CashPrizesActivity.class);
			startActivity(intent);
			break;
		case R.id.center_of_action_iv_cash_prizes:
			intent.setClass(this, CashPrizesActivity.class);
			startActivity(intent);
			break;
		case R.id.empty_default:
			intent.setClass(this, CashPrizesActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Only the entries list has this listener, so only its id is handled.
		switch (parent.getId()) {
		case R.id.action_lv_lv1:
			// The entry bean is read from the row view's tag stored under the list's id, not from
			// the adapter by position.
			MyLotteryInfo info = (MyLotteryInfo) view.getTag(R.id.action_lv_lv1);
			// Type "0" opens one detail screen with the prize text; any other type opens the
			// other, passing the numeric prize id as a string.
			if(info.getType().equals("0")){
				intent.setClass(this, PrizesInfoActivity.class);
				intent.putExtra("data", info.getPrize());
			}else{
				intent.setClass(this, InforPrizesActivity.class);
				intent.putExtra("id", String.valueOf(info.getPrize_id()));
			}
			startActivity(intent);
			break;
		}
	}
}
