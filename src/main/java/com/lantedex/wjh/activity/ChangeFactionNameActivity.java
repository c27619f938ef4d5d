/*
 * Lets the user rename their team: the current name arrives in the "name" extra and prefills the
 * edit box, and confirming sends the trimmed, encoded text with the user's token and id to the
 * updategroupname request. On a "0" response code, the new name goes back to the caller under
 * "new_name" with RESULT_OK and the screen closes. Other codes, parse errors and network failures
 * only show a toast and leave the screen open.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ChangeFactionNameActivity extends LpBaseActivity implements
		View.OnClickListener {
	private LinearLayout change_faction_name_ll_back;
	private EditText change_faction_et_name;
	private TextView change_faction_name_tv_ok;

	/**
	 * Result intent, created once in onCreate and filled only when the rename succeeds.
	 */
	Intent intent;

	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_faction_name);
		initView();
		intent = new Intent();
		name = getIntent().getStringExtra("name");

		// A null or empty extra leaves the box empty.
		if (TextUtils.isEmpty(name)) {
			change_faction_et_name.setText("");
		} else {
			change_faction_et_name.setText(name);
		}

	}

	@Override
	public void initView() {
		change_faction_name_ll_back = (LinearLayout) findViewById(R.id.change_faction_name_ll_back);
		change_faction_et_name = (EditText) findViewById(R.id.change_faction_et_name);
		change_faction_name_tv_ok = (TextView) findViewById(R.id.change_faction_name_tv_ok);
		change_faction_name_tv_ok.setOnClickListener(this);
		change_faction_name_ll_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_faction_name_ll_back:
			finish();
			break;
		case R.id.change_faction_name_tv_ok:
			// new_name is final so the callback can put it in the result; the text is sent without
			// an empty check.
			final String new_name = change_faction_et_name.getText().toString()
					.trim();
			String url = "https://api.example/wjh/" + "updategroupname?token=" + LP.TOKEN
					+ "&user_id=" + LP.USERID + "&group_name=" + LP.encode(new_name);
			LP.get(url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// A response without resp_code makes getString return null and equals
						// throw, which lands in the catch below.
						if (LP.jsonObject(responseInfo.result).getString("resp_code").equals("0")) {
							LP.tosat("团队名称修改成功");

							intent.putExtra("new_name", new_name);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							LP.tosat("团队名称修改失败，请检查网络");
						}

					} catch (Exception e) {
						LP.tosat("网络异常，请稍后重试");
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LP.tosat("网络异常");

				}

			});

			break;
		}
	}
}
