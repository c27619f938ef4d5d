/*
 * Lets the user type feedback and send it with a GET request. The request carries the session
 * token and the user's id, name and phone, and the reply's resp_code picks the toast shown.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 反馈页面
 */
public class FeedBackActivity extends LpBaseActivity implements View.OnClickListener {

	private LinearLayout feedback_ll_back;
	private TextView feedback_et_submit;
	private EditText feedback_et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	@Override
	public void initView() {
		feedback_ll_back = (LinearLayout) findViewById(R.id.feedback_ll_back);
		feedback_et_submit = (TextView) findViewById(R.id.feedback_et_submit);
		feedback_et_content = (EditText) findViewById(R.id.feedback_et_content);
		feedback_ll_back.setOnClickListener(this);
		feedback_et_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_ll_back:
			finish();
			break;
		case R.id.feedback_et_submit:
			// Trimmed so that input made only of whitespace counts as empty and is rejected.
			final String neirong = feedback_et_content.getText().toString().trim();
			if (neirong.equals("")) {
				LP.tosat("请输入您要反馈的内容");
				return;
			} else {
				// Only the content goes through LP.encode; the name and phone are appended as they
				// are, and LP.userInfo must be set before this point.
				String url = "https://app.example/wjh/publishretroaction?content=" + LP.encode(neirong) + "&token="
						+ LP.TOKEN + "&user_id=" + LP.USERID + "&username=" + LP.userInfo.getUsername() + "&phone="
						+ LP.userInfo.getPhone();

				LP.get(url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject json = JSONObject.parseObject(responseInfo.result);
							// json.get returns the raw value, so only the string "0" counts as
							// success; a numeric 0 or any other value shows the failure toast, and
							// a missing field lands in the catch.
							if (json.get("resp_code").equals("0")) {
								LP.tosat("反馈成功");
							} else {
								LP.tosat("反馈失败");
							}
						} catch (Exception e) {
							LP.tosat("数据获取异常");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LP.showNetError();
					}
				});
			}
			break;

		default:
			break;
		}
	}
}
