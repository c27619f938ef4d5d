/*
 * Shows a withdrawal confirmation screen. The name and amount come from the launching intent, and
 * the amount is shown with 元 appended. The time shown is the moment the view was built, formatted
 * as month, day, hour and minute with literal padding spaces. Both the back area and the OK button
 * simply finish the screen.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TheMoneyToActivity extends LpBaseActivity implements View.OnClickListener {

	private LinearLayout the_money_to_ll_back;
	private TextView the_money_to_tv_tixian,the_money_to_tv_money,the_money_to_tv_data;
	private String name,money;
	private TextView the_money_tv_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_the_money_to);
		initView();
		intent=getIntent();
		name=intent.getStringExtra("name");
		money=intent.getStringExtra("money");
		the_money_to_tv_tixian.setText(name);
		the_money_to_tv_money.setText(money+"元");
	}

	Intent intent;
	
	@Override
	public void initView() {
		the_money_to_ll_back=(LinearLayout)findViewById(R.id.the_money_to_ll_back);
		the_money_to_tv_tixian=(TextView)findViewById(R.id.the_money_to_tv_tixian);
		the_money_to_tv_money=(TextView)findViewById(R.id.the_money_to_tv_money);
		the_money_to_tv_data=(TextView)findViewById(R.id.the_money_to_tv_data);
		the_money_tv_ok=(TextView)findViewById(R.id.the_money_tv_ok);
		// Uses the current device time when the screen opens, not a time carried in the intent.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日    HH:mm     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		the_money_tv_ok.setOnClickListener(this);
		the_money_to_tv_data.setText(str);
		the_money_to_ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.the_money_to_ll_back:
			finish();
			break;
		case R.id.the_money_tv_ok:
			finish();
			break;
		default:
			break;
		}
	}

}
