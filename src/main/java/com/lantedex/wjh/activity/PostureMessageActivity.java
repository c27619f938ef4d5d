/*
 * Shows one news article passed in as the serialized "data" extra and reports a read to the server
 * with the article's id. The report's outcome is ignored: both callbacks are empty, so a failed
 * report is silent and never affects the screen.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.PostureInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.util.LPURL;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 新闻详情, 打开即记一次阅读
 */
public class PostureMessageActivity extends LpBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posture_message);
		initView();
		// The extra must be present; title, time and content are shown straight from it, with no
		// request for the article itself.
		PostureInfo info = (PostureInfo) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.posture_message_tv_title)).setText(info.getTitle());
		((TextView) findViewById(R.id.posture_message_tv_time)).setText(info.getPublishtime());
		((TextView) findViewById(R.id.posture_message_tv_content)).setText(info.getContent());
		LP.get(LPURL.ADD_CLICKRATE + "?id=" + info.getId(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	public void initView() {
		findViewById(R.id.posture_message_ll_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click closes the screen; the back row is the only view given this listener.
		finish();
	}
}
