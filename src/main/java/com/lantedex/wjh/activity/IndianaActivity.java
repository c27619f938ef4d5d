/*
 * Shows the "message" and "code" strings passed in the starting Intent in two text views, and the
 * back bar closes the screen.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;

public class IndianaActivity extends LpBaseActivity implements View.OnClickListener {

	private LinearLayout indiana_other_ll_back;
	private TextView indiana_other_tv_qihao;
	private TextView indiana_other_tv_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indiana);
		initView();
		// initView must run before this, so that both text views exist when the extras are shown.
		Intent intent = getIntent();
		String code = intent.getStringExtra("code");
		String message = intent.getStringExtra("message");
		indiana_other_tv_qihao.setText(message);
		indiana_other_tv_num.setText(code);
	}

	@Override
	public void initView() {
		indiana_other_ll_back = (LinearLayout) findViewById(R.id.indiana_other_ll_back);
		indiana_other_tv_num = (TextView) findViewById(R.id.indiana_other_tv_num);
		indiana_other_tv_qihao = (TextView) findViewById(R.id.indiana_other_tv_qihao);
		indiana_other_ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indiana_other_ll_back:
			finish();
			break;

		default:
			break;
		}
	}
}
