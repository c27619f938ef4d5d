/*
 * Requests the RedInfo list for LP.USERID once, when the screen is created, and shows it in a
 * plain ListView. initView installs a placeholder adapter with a null list, and a successful reply
 * replaces it with a new RedMyAdapter built from the parsed data. Because nothing is fetched in
 * onResume, coming back to this screen shows the list from the first request.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.RedMyAdapter;
import com.lantedex.wjh.bean.RedInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class RedMyActivity extends LpBaseActivity implements View.OnClickListener{
	private LinearLayout red_ll_back;
	private ListView red_center_lv_sj;
	private RedMyAdapter redMyAdapter;
	private List<RedInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_my);

		initView();
		// The request starts after initView, so red_center_lv_sj exists when the callback sets its
		// adapter.
		LP.showLoadingDialog(RedMyActivity.this,"正在获取...");
		LP.get("https://app-server.example/api/myredpacket?user_id="+LP.USERID, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				JSONObject jsonObject=JSONObject.parseObject(responseInfo.result);
				// Only a resp_code of "0" swaps in the real adapter; any other code shows a toast
				// and keeps the placeholder.
				if (jsonObject.getString("resp_code").equals("0")) {
					list = JSONArray.parseArray(jsonObject
							.getString("data"), RedInfo.class);
					redMyAdapter = new RedMyAdapter(RedMyActivity.this,
							list);
					red_center_lv_sj.setAdapter(redMyAdapter);
					
				} else {
					LP.tosat("数据获取失败");
				}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LP.showNetError();
				LP.closeLoadingDialog();
				
			}
		});
	}

	@Override
	public void initView() {
		red_ll_back=(LinearLayout) findViewById(R.id.red_ll_back);
		red_center_lv_sj=(ListView) findViewById(R.id.red_center_lv_sj);
		
		// This placeholder adapter stays in place until a successful reply replaces it.
		redMyAdapter=new RedMyAdapter(this,null);
		red_center_lv_sj.setAdapter(redMyAdapter);
		red_ll_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// This only calls super and does not refresh the list.
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	
}
