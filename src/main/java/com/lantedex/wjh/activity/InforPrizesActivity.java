/*
 * Shows the details of one prize and lets the user act on it. onCreate fetches the prize by the
 * "id" extra, parses a successful response into the prize field and fills the views. The go button
 * branches on tctype: "3" buys a chance through buyRob, which opens IndianaActivity with the
 * returned message and code. Any other value opens BettingGuessAward3dActivity with the prize name
 * and id.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.PrizeInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.util.LPURL;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 同城奖品详情: 3D / 3D组6 去竞猜, 夺宝 购买抢单
 */
public class InforPrizesActivity extends LpBaseActivity implements View.OnClickListener {

	private TextView infor_prizes_tv_name;
	private TextView infor_prizes_tv_price;
	private TextView infor_prizes_tv_type;
	private TextView infor_prizes_tv_time;
	private TextView infor_prizes_tv_content;
	private ImageView infor_prizes_iv_image;
	private Button infor_prizes_btn_go;
	private PrizeInfo prize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infor_prizes);
		initView();
		LP.showLoadingDialog(this, "正在获取...");
		// The "id" extra is appended to the URL as is. The dialog opened above is closed in both
		// callbacks, so every outcome of this request dismisses it.
		LP.get(LPURL.FINDPRIZEBYID + "?id=" + getIntent().getStringExtra("id"), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				JSONObject json = LP.jsonObject(responseInfo.result);
				// Only resp_code "0" counts as success; any other code toasts the server's message
				// and leaves the go button disabled.
				if ("0".equals(json.getString("resp_code"))) {
					prize = JSONObject.toJavaObject(json.getJSONObject("data"), PrizeInfo.class);
					infor_prizes_tv_name.setText(prize.getPrizename());
					infor_prizes_tv_price.setText("价值:" + prize.getPrice() + "元");
					infor_prizes_tv_type.setText(typeName(prize.getTctype()));
					try {
						String left = LP.getDateShi(prize.getBegintime());
						// When getDateShi returns "0", the text comes from getEndDateShi with the
						// begin time and the activity time instead. An exception from either call
						// hides the time row.
						infor_prizes_tv_time.setText("0".equals(left) ? LP.getEndDateShi(prize.getBegintime(), prize.getActivitytime()) : left);
					} catch (Exception e) {
						infor_prizes_tv_time.setVisibility(View.GONE);
					}
					infor_prizes_tv_content.setText(prize.getContent());
					// image holds a relative path, joined here to a fixed server prefix.
					LP.imageDisplay(infor_prizes_iv_image, "https://app-server.example/app/" + prize.getImage());
					// The button is enabled only after prize is set, which is what keeps onClick
					// from reading a null prize.
					infor_prizes_btn_go.setEnabled(true);
				} else {
					LP.tosat(json.getString("message"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.closeLoadingDialog();
				LP.showNetError();
			}
		});
	}

	@Override
	public void initView() {
		infor_prizes_tv_name = (TextView) findViewById(R.id.infor_prizes_tv_name);
		infor_prizes_tv_price = (TextView) findViewById(R.id.infor_prizes_tv_price);
		infor_prizes_tv_type = (TextView) findViewById(R.id.infor_prizes_tv_type);
		infor_prizes_tv_time = (TextView) findViewById(R.id.infor_prizes_tv_time);
		infor_prizes_tv_content = (TextView) findViewById(R.id.infor_prizes_tv_content);
		infor_prizes_iv_image = (ImageView) findViewById(R.id.infor_prizes_iv_image);
		infor_prizes_btn_go = (Button) findViewById(R.id.infor_prizes_btn_go);
		infor_prizes_btn_go.setEnabled(false);
		infor_prizes_btn_go.setOnClickListener(this);
		findViewById(R.id.infor_prizes_ll_back).setOnClickListener(this);
	}

	/**
	 * "1" gives "3D", "2" gives "3D组6", and every other value, null included, gives "夺宝"; onClick
	 * sends only "3" to buyRob.
	 */
	private static String typeName(String tctype) {
		return "1".equals(tctype) ? "3D" : "2".equals(tctype) ? "3D组6" : "夺宝";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infor_prizes_ll_back:
			finish();
			break;
		case R.id.infor_prizes_btn_go:
			if ("3".equals(prize.getTctype())) {
				buyRob();
			} else {
				startActivity(new Intent(this, BettingGuessAward3dActivity.class)
						.putExtra("prize_name", prize.getPrizename()).putExtra("prize_id", prize.getId() + ""));
			}
			break;
		}
	}

	/** 夺宝: 购买一次抢单机会, 显示期号 (message) 和号码 (data.code) */
	private void buyRob() {
		// Uses the login token in LP.TOKEN; unlike the detail request, no loading dialog is shown
		// for this one.
		LP.get(LPURL.BUYROB + "?token=" + LP.TOKEN + "&prize_id=" + prize.getId(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json = LP.jsonObject(responseInfo.result);
				if ("0".equals(json.getString("resp_code"))) {
					JSONObject data = json.getJSONObject("data");
					// The "code" extra comes from data.code, while "message" is the response's
					// top-level message.
					startActivity(new Intent(InforPrizesActivity.this, IndianaActivity.class)
							.putExtra("message", json.getString("message")).putExtra("code", data.getString("code")));
				} else {
					LP.tosat(json.getString("message"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.showNetError();
			}
		});
	}
}
