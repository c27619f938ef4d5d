/*
 * Settings menu: three rows open other screens through one reused Intent that is retargeted with
 * setClass before each start. Logout signs out the app, local LP state and the chat SDK. It then
 * opens the login screen and finishes both the main activity and this one.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;

/**
 * @说明: 设置页
 *
 */

public class SettingActivity extends LpBaseActivity implements
		View.OnClickListener {

	private LinearLayout setting_ll_back;
	private LinearLayout setting_ll_change_password; // 修改密码
	private LinearLayout setting_ll_new_alerts; // 消息提醒
	private LinearLayout setting_ll_about; // 关于我们
	private TextView setting_tv_back_login; // 注销登录
	// 页面跳转
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// 初始化数据
		initView();
		// Created once and reused for every navigation row, because setClass replaces the target
		// each time.
		intent = new Intent();
	}

	@Override
	public void initView() {
		setting_ll_back = (LinearLayout) findViewById(R.id.setting_ll_back);
		setting_ll_change_password = (LinearLayout) findViewById(R.id.setting_ll_change_password);
		setting_ll_new_alerts = (LinearLayout) findViewById(R.id.setting_ll_new_alerts);
		setting_ll_about = (LinearLayout) findViewById(R.id.setting_ll_about);
		setting_tv_back_login = (TextView) findViewById(R.id.setting_tv_back_login);

		setting_tv_back_login.setOnClickListener(this);

		setting_ll_back.setOnClickListener(this);
		setting_ll_change_password.setOnClickListener(this);
		setting_ll_new_alerts.setOnClickListener(this);
		setting_ll_about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.setting_ll_back:
			finish();
			break;
		case R.id.setting_ll_change_password:
			// 改变密码
			intent.setClass(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_ll_new_alerts:
			// 消息提醒
			intent.setClass(this, NewsAlertsActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_ll_about:
			// 关于我们
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_tv_back_login:
			// 返回登录
			LP.tosat("注销登陆成功");
			// Logout runs in three steps: the application session, the local state held by LP, and
			// the chat SDK.
			DemoApplication.getInstance().logout(null);
			LP.loginOut();
			HXSDKHelper.getInstance().logout(null);
			// A fresh Intent is used for the login screen, not the shared navigation intent.
			intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			// mActivity is a static reference that may be null. Finishing it together with this
			// screen leaves the login screen on top.
			if (MainhxActivity.mActivity != null) {
				MainhxActivity.mActivity.finish();
			}
			finish();
			break;
		}
	}
}
