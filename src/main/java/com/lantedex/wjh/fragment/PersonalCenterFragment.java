/*
 * Shows the signed-in user's profile tab and opens the matching screen when a row or the face
 * image is tapped. onCreateView inflates the layout, binds every view, creates the shared Intent
 * and registers this fragment as the click listener. onResume then fills the views from the static
 * LP.userInfo, LP.p and LP.city, using fallback text for empty values. Because the filling runs on
 * every resume, returning from an edit screen shows the latest data.
 */
package com.lantedex.wjh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BusinesscenterInformationActivity;
import com.lantedex.wjh.activity.CenterOfActionActivity;
import com.lantedex.wjh.activity.EditDataActivity;
import com.lantedex.wjh.activity.FactionActivity;
import com.lantedex.wjh.activity.MyReleaseActivity;
import com.lantedex.wjh.activity.RedCollectActivity;
import com.lantedex.wjh.activity.RedMyActivity;
import com.lantedex.wjh.activity.SettingActivity;
import com.lantedex.wjh.util.LP;

public class PersonalCenterFragment extends Fragment implements
		View.OnClickListener {

	private ImageView tab_me_iv_face;
	private LinearLayout tab_me_ll_setting;
	private TextView tab_me_tv_login, tab_me_tv_sex, tab_me_tv_age,
			tab_me_tv_address, tab_me_tv_jifen, tab_me_tv_jifenn,
			tab_me_tv_jinqian;
	private LinearLayout tab_me_ll_faction, tab_me_ll_me_release,
			tab_me_ll_business_information, tab_me_ll_personal_data,
			tab_me_ll_center_of_action, tab_me_ll_me_red, tab_me_ll_collect_red;
	/**
	 * One Intent is shared by every click; each onClick case overwrites its target class before
	 * starting it.
	 */
	Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_tab_me, container, false);
		tab_me_ll_setting = (LinearLayout) view
				.findViewById(R.id.tab_me_ll_setting);
		tab_me_tv_login = (TextView) view.findViewById(R.id.tab_me_tv_login);
		tab_me_ll_faction = (LinearLayout) view
				.findViewById(R.id.tab_me_ll_faction);
		tab_me_ll_me_release = (LinearLayout) view
				.findViewById(R.id.tab_me_ll_me_release);
		tab_me_ll_business_information = (LinearLayout) view
				.findViewById(R.id.tab_me_ll_business_information);
		tab_me_ll_personal_data = (LinearLayout) view
				.findViewById(R.id.tab_me_ll_personal_data);
		tab_me_ll_center_of_action = (LinearLayout) view
				.findViewById(R.id.tab_me_ll_center_of_action);
		tab_me_iv_face = (ImageView) view.findViewById(R.id.tab_me_iv_face);

		tab_me_tv_sex = (TextView) view.findViewById(R.id.tab_me_tv_sex);
		tab_me_tv_age = (TextView) view.findViewById(R.id.tab_me_tv_age);
		tab_me_tv_address = (TextView) view
				.findViewById(R.id.tab_me_tv_address);
		tab_me_tv_jifen = (TextView) view.findViewById(R.id.tab_me_tv_jifen);
		tab_me_ll_me_red = (LinearLayout) view
				.findViewById(R.id.tab_me_ll_me_red);
		tab_me_tv_jifenn = (TextView) view.findViewById(R.id.tab_me_tv_jifenn);
		tab_me_tv_jinqian = (TextView) view
				.findViewById(R.id.tab_me_tv_jinqian);
		tab_me_ll_collect_red = (LinearLayout) view
				.findViewById(R.id.tab_me_ll_collect_red);

		// Created here, before any listener is registered, so onClick never sees a null intent.
		intent = new Intent();
		tab_me_ll_collect_red.setOnClickListener(this);
		tab_me_ll_me_red.setOnClickListener(this);
		tab_me_ll_center_of_action.setOnClickListener(this);
		tab_me_ll_personal_data.setOnClickListener(this);
		tab_me_ll_setting.setOnClickListener(this);
		tab_me_ll_faction.setOnClickListener(this);
		tab_me_ll_me_release.setOnClickListener(this);
		tab_me_ll_business_information.setOnClickListener(this);
		tab_me_iv_face.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty or null icon shows the placeholder drawable; otherwise the icon name is
		// appended to the server base path and loaded through LP.imageDisplay. Any exception, such
		// as a null LP.userInfo, is swallowed and the previous image stays.
		try {
			if (TextUtils.isEmpty(LP.userInfo.getIcon())) {
				tab_me_iv_face.setImageResource(R.drawable.weidenglutupian);
			} else {
				LP.imageDisplay(tab_me_iv_face, "https://wjh.example/wjh/" + LP.userInfo.getIcon());
			}
		} catch (Exception e) {
		}
		

		// A separate try block, so a failure while loading the face image cannot skip the text
		// fields. Inside this block, though, the first exception stops every field after it.
		try {
			if (TextUtils.isEmpty(LP.userInfo.getName())) {
				tab_me_tv_login.setText("未设置");
			} else {
				tab_me_tv_login.setText(LP.userInfo.getName());
			}
			if (TextUtils.isEmpty(LP.userInfo.getSex())) {
				// An empty sex value falls back to a fixed default label rather than blank text.
				tab_me_tv_sex.setText("男");
			} else {
				tab_me_tv_sex.setText(LP.userInfo.getSex());
			}
			if (TextUtils.isEmpty(LP.userInfo.getAge())) {
				tab_me_tv_age.setText("");
			} else {
				// The age gets a unit suffix, so an age of 25 shows as "25岁"; an empty age leaves
				// the view blank.
				tab_me_tv_age.setText(LP.userInfo.getAge() + "岁");
			}
			// Plain string concatenation joined by two spaces, so a null province or city prints
			// as the word null.
			tab_me_tv_address.setText(LP.p + "  " + LP.city);

			// The emptiness check goes through getUsername() but the text comes from the username
			// field directly; this view shows "0" when the username is empty.
			if (TextUtils.isEmpty(LP.userInfo.getUsername())) {
				tab_me_tv_jifen.setText("0");
			} else {
				tab_me_tv_jifen.setText(LP.userInfo.username);
			}
			// Integral and money get unit suffixes, and an empty value shows as zero with the same
			// suffix.
			if (TextUtils.isEmpty(LP.userInfo.getIntegral())) {
				tab_me_tv_jifenn.setText("0积分");
			} else {
				tab_me_tv_jifenn.setText(LP.userInfo.integral + "积分");
			}
			if (TextUtils.isEmpty(LP.userInfo.getMoney())) {
				tab_me_tv_jinqian.setText("0元");
			} else {
				tab_me_tv_jinqian.setText(LP.userInfo.money + "元");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {

		// Dispatches on view id. The face image and the personal-data row both open
		// EditDataActivity, and any id not listed does nothing.
		switch (v.getId()) {
		case R.id.tab_me_iv_face:// 个人数据
			intent.setClass(getActivity(), EditDataActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_ll_faction:// 派系选择
			intent.setClass(getActivity(), FactionActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_ll_me_release:// 我的发布
			intent.setClass(getActivity(), MyReleaseActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_ll_me_red:// 我的红包
			intent.setClass(getActivity(), RedMyActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_ll_collect_red:// 收到红包
			intent.setClass(getActivity(), RedCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_ll_business_information:// 商家中心
			intent.setClass(getActivity(), BusinesscenterInformationActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_ll_personal_data:// 个人数据
			intent.setClass(getActivity(), EditDataActivity.class);
			startActivity(intent);

			break;
		case R.id.tab_me_ll_center_of_action:// 行动中心
			intent.setClass(getActivity(), CenterOfActionActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_ll_setting:// 设置
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}
}
