/*
 * Tops up points. The entered amount is sent to the server to create an order. On a "0" resp_code,
 * the order data and the amount are handed to PayService.pay, whose callback closes the screen
 * when paid or toasts when not.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.util.LPURL;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import billing.PayService;

/**
 * 积分充值: 下单后支付
 */
public class RedRechargeActivity extends LpBaseActivity implements View.OnClickListener {
	private EditText red_recharge_et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_recharge);
		initView();
	}

	@Override
	public void initView() {
		red_recharge_et_money = (EditText) findViewById(R.id.red_recharge_et_money);
		findViewById(R.id.red_recharge_ll_back).setOnClickListener(this);
		findViewById(R.id.red_recharge_btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_recharge_ll_back:
			finish();
			break;
		case R.id.red_recharge_btn_ok:
			// Final so the inner callbacks can pass it on; only blank input is rejected here, and
			// any other text is sent as entered.
			final String money = red_recharge_et_money.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				LP.tosat("请输入充值金额");
				return;
			}
			// Requires LP.TOKEN; a non-"0" resp_code shows the server's message and starts no
			// payment.
			LP.get(LPURL.ADDORDER + "?token=" + LP.TOKEN + "&money=" + money, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject json = LP.jsonObject(responseInfo.result);
					if (!"0".equals(json.getString("resp_code"))) {
						LP.tosat(json.getString("message"));
						return;
					}
					// data is read as a string and passed on unchanged; after an unfinished
					// payment the screen stays open so the user can try again.
					PayService.pay(json.getString("data"), money, new PayService.Callback() {
						@Override
						public void onResult(boolean paid) {
							if (paid) {
								LP.tosat("充值成功");
								finish();
							} else {
								LP.tosat("支付未完成");
							}
						}
					});
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LP.showNetError();
				}
			});
			break;
		}
	}
}
