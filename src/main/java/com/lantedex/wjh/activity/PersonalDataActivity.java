/*
 * Shows the profile of one listing passed in as a serialized CateInfo under the intent extra
 * "cateInfo", and offers call, add-friend and message actions on it. onCreate binds the views
 * through initView, fills each text view from the matching CateInfo field, and loads the remote
 * icon with BitmapUtils. The same cateInfo object stays in a field so that onClick can later read
 * its phone number and user name. Every action in onClick runs inside its own try/catch, so a
 * failed action leaves the screen unchanged.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.HX;
import com.lidroid.xutils.BitmapUtils;

public class PersonalDataActivity extends LpBaseActivity implements View.OnClickListener{
	private LinearLayout personal_data_ll_back;
	private TextView personal_tv_name;
	private TextView personal_tv_price;
	private TextView personal_tv_sex;
	private TextView personal_tv_age;
	private TextView personal_tv_phone;
	private TextView personal_tv_position;
	private TextView personal_tv_childtitle;
	private TextView personal_tv_contents;
	private TextView personal_tv_time;
	private TextView personal_tv_add;
	private TextView personal_tv_message;
	private ImageView personal_img_phone,personal_img_icon,personal_img_add;
	/**
	 * Read once in onCreate and reused by onClick for the phone number and the HX user name.
	 */
	private CateInfo cateInfo;
	private BitmapUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		// Must run before the setText calls below, because the TextView fields are only assigned
		// inside initView.
		initView();
		utils = new BitmapUtils(this);
		// The key must match the one the sender used; the cast expects a CateInfo.
		cateInfo = (CateInfo) getIntent().getSerializableExtra("cateInfo");
		// An empty or null field leaves whatever text the layout already holds in that view.
		if(!TextUtils.isEmpty(cateInfo.getName())){
			personal_tv_name.setText(cateInfo.getName());
		}
		// Unlike the other fields, price is cleared to an empty string when missing, so no layout
		// placeholder ever shows for it.
		if(!TextUtils.isEmpty(cateInfo.getPrice())){
			personal_tv_price.setText(cateInfo.getPrice());
		}else{
			personal_tv_price.setText("");
		}
		if(!TextUtils.isEmpty(cateInfo.getSex())){
			personal_tv_sex.setText(cateInfo.getSex());
		}
		if(!TextUtils.isEmpty(cateInfo.getAge())){
			personal_tv_age.setText(cateInfo.getAge());
		}
		if(!TextUtils.isEmpty(cateInfo.getPhone())){
			personal_tv_phone.setText(cateInfo.getPhone());
		}
		if(cateInfo.getCategory_id().equals("2")){
			personal_tv_position.setText(cateInfo.getShopsaddress());
		}else{
			personal_tv_position.setText(cateInfo.getShopsaddress());
		}
		if(!TextUtils.isEmpty(cateInfo.getChildtitle())){
			personal_tv_childtitle.setText(cateInfo.getChildtitle());
		}
		if(!TextUtils.isEmpty(cateInfo.getContents())){
			personal_tv_contents.setText(cateInfo.getContents());
		}
		if(!TextUtils.isEmpty(cateInfo.getPublishtime())){
			personal_tv_time.setText(cateInfo.getPublishtime());
		}
		// The icon field holds a path relative to the server base, so it is appended to it; with
		// no icon, a local drawable is shown instead.
		if(!TextUtils.isEmpty(cateInfo.getIcon())){
			utils.display(personal_img_icon,"https://app-server.example/wjh/"+cateInfo.getIcon());
		}else{
			personal_img_icon.setImageResource(R.drawable.weidenglutupian);
		}
		
	}
	@Override
	public void initView() {
		personal_data_ll_back = (LinearLayout) findViewById(R.id.personal_data_ll_back);
		personal_tv_name = (TextView) findViewById(R.id.personal_tv_name);
		personal_tv_price = (TextView) findViewById(R.id.personal_tv_price);
		personal_tv_sex = (TextView) findViewById(R.id.personal_tv_sex);
		personal_tv_age = (TextView) findViewById(R.id.personal_tv_age);
		personal_tv_phone = (TextView) findViewById(R.id.personal_tv_phone);
		personal_tv_position = (TextView) findViewById(R.id.personal_tv_position);
		personal_tv_childtitle = (TextView) findViewById(R.id.personal_tv_childtitle);
		personal_tv_contents = (TextView) findViewById(R.id.personal_tv_contents);
		personal_tv_time = (TextView) findViewById(R.id.personal_tv_time);
		personal_tv_add = (TextView) findViewById(R.id.personal_tv_add);
		personal_tv_message = (TextView) findViewById(R.id.personal_tv_message);
		personal_img_phone = (ImageView) findViewById(R.id.personal_img_phone);
		personal_img_icon = (ImageView) findViewById(R.id.personal_img_icon);
		personal_img_add = (ImageView) findViewById(R.id.personal_img_add);
		// Only these five views are clickable, and all of them route into onClick.
		personal_data_ll_back.setOnClickListener(this);
		personal_img_phone.setOnClickListener(this);
		personal_img_add.setOnClickListener(this);
		personal_tv_add.setOnClickListener(this);
		personal_tv_message.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.personal_data_ll_back: finish(); break;
		case R.id.personal_img_phone: 
			try{
				Intent phone = new Intent();
				// ACTION_CALL dials straight away instead of opening the dialer, which Android
				// allows only with the call permission; otherwise startActivity throws and the
				// catch below absorbs it.
				phone.setAction(Intent.ACTION_CALL);
				// Builds a tel: URI from the phone stored in cateInfo.
				phone.setData(Uri.parse("tel:"+cateInfo.getPhone()));
				startActivity(phone);
			}catch(Exception e){
			}
			break;
			//加好友
		case R.id.personal_img_add:
			try{
				// The friend request is keyed by user_name, not by the displayed name.
				HX.addFriends(cateInfo.getUser_name());
			}catch(Exception e){
			}
			break;
		case R.id.personal_tv_add:
			try{
				HX.addFriends(cateInfo.getUser_name());
				// The label changes only if addFriends returns without throwing; the image button
				// sends the same request but leaves the label alone.
				personal_tv_add.setText("已申请");
			}catch(Exception e){
			}
			break;
			//send
		case R.id.personal_tv_message: 
			try{
				// Opens a chat with this user, passing the activity as the context HX needs.
				HX.sendMessage(this, cateInfo.getUser_name());
			}catch(Exception e){
			}
			break;
		}
		
	}

}
