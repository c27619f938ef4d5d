/*
 * Shows the profile of a user looked up by the username passed in the "name" intent extra, and
 * offers contact actions for that user. onCreate binds the views, then requests the user. When
 * resp_code is "0", the data object is parsed into cateInfo, which fills the text fields and the
 * avatar. The click handlers for adding a friend, calling and messaging all read cateInfo, which
 * is set only once that lookup succeeds. Each handler is wrapped in try/catch, so a tap made
 * before then is caught instead of ending the activity.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.HX;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class MessageActivity extends LpBaseActivity implements View.OnClickListener{

	private LinearLayout message_ll_back;
	private TextView message_tv_name;
	private TextView message_tv_price;
	private TextView message_tv_sex;
	private TextView message_tv_age;
	private TextView message_tv_phone;
	private TextView message_tv_position;
	private TextView message_tv_contents;
	private ImageView message_img_icon;
	private TextView message_tv_add;
	private TextView message_tv_message;
	private ImageView message_img_phone;
	private TextView message_tv_childtitle;
	private ImageView message_img_add;
	/**
	 * Null until the lookup succeeds. It is written by the network callback and read by the click
	 * handlers.
	 */
	private CateInfo cateInfo;
	private LinearLayout message_ll_lt;
	private TextView message_tv_jop;
	private TextView message_tv_joptitle;
	private TextView message_tv_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// Views are bound before the request starts, so the callback can fill them as soon as the
		// reply arrives.
		initView();
		Intent intent =getIntent();
		String name=intent.getStringExtra("name");
		LP.get("https://portal.example/wjh/selectuserbyname?username="+name, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject resultObj = JSONObject.parseObject(responseInfo.result);
				if(resultObj.getString("resp_code").equals("0")){
					resultObj.getJSONObject("data");
					try{
						// Parsing and filling the views share one try block, so a failure at any
						// step shows the same failure toast as a non-zero resp_code.
						cateInfo=JSONObject.parseObject(resultObj.getString("data"),  CateInfo.class);

						message_tv_name.setText(cateInfo.getName());
						message_tv_price.setText(cateInfo.getId());
						message_tv_sex.setText(cateInfo.getSex());
						message_tv_age.setText(cateInfo.getAge());
						message_tv_phone.setText(cateInfo.getPhone());
						message_tv_position.setText(cateInfo.getAddress());
						message_tv_contents.setText(cateInfo.getContents());
						message_tv_jop.setText(cateInfo.getJob());
						message_tv_joptitle.setText(cateInfo.getJobtitle());
						// The avatar address is the server's base path followed by the icon path
						// the server returned.
						LP.imageDisplay(message_img_icon,"https://portal.example/wjh/"+cateInfo.getIcon());
					}catch(Exception ex){
						ex.printStackTrace();
						LP.tosat("获取用户信息失败");
					}
				}else{
					LP.tosat("获取用户信息失败");
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LP.tosat("获取用户信息失败");
			}
		});
	}

	@Override
	public void initView() {
		message_ll_back= (LinearLayout) findViewById(R.id.message_ll_back);
		message_tv_name=(TextView) findViewById(R.id.message_tv_name);
		message_tv_price=(TextView) findViewById(R.id.message_tv_price);
		message_tv_sex=(TextView) findViewById(R.id.message_tv_sex);
		message_tv_age=(TextView) findViewById(R.id.message_tv_age);
		message_tv_phone=(TextView) findViewById(R.id.message_tv_phone);
		message_tv_position=(TextView) findViewById(R.id.message_tv_position);
		message_tv_contents=(TextView) findViewById(R.id.message_tv_contents);
		message_tv_add=(TextView)findViewById(R.id.message_tv_add);
		message_tv_message=(TextView) findViewById(R.id.message_tv_message);
		message_img_phone=(ImageView) findViewById(R.id.message_img_phone);
		message_img_icon=(ImageView) findViewById(R.id.message_img_icon);
		message_img_add=(ImageView) findViewById(R.id.message_img_add);
		message_tv_jop=(TextView) findViewById(R.id.message_tv_jop);
		message_tv_joptitle=(TextView) findViewById(R.id.message_tv_joptitle);
		message_ll_back.setOnClickListener(this);
		message_img_phone.setOnClickListener(this);
		message_img_add.setOnClickListener(this);
		message_tv_add.setOnClickListener(this);
		message_tv_message.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.message_ll_back:
			finish();
			break;
		case R.id.message_img_add:
			try{
				// Any exception, including one from a null cateInfo, is ignored.
				HX.addFriends(cateInfo.getUser_name());
			}catch(Exception ex){
				
			}
			break;
		case R.id.message_img_phone:
			try {
			// Shows the number as a toast, then starts ACTION_CALL with a tel: URI built from it.
			// On Android this needs the CALL_PHONE permission, and the resulting exception is
			// caught and only logged.
			LP.tosat(cateInfo.getPhone());
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + cateInfo.getPhone()));
			startActivity(intent);
			} catch (Exception e) {
			e.printStackTrace();
			}
			break;
		case R.id.message_tv_message:
			try{
				// Opens a chat with the looked-up user through HX; errors are ignored.
				HX.sendMessage(MessageActivity.this, cateInfo.getUsername());
			}catch(Exception ex){
				
			}
			break;	
		case R.id.message_tv_add:
			try{
				HX.addFriends(cateInfo.getUsername());
				// The label changes only if addFriends returns without throwing.
				message_tv_add.setText("已申请");
			}catch(Exception ex){
				
			}
			break;
		}
		
	}
	
}
