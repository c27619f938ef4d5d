/*
 * Binds UserInfo records into rows showing age, sex and name. Each of these falls back to "未填写"
 * when the value is null or empty. A detail area in each row opens MessageActivity with the user's
 * username and a "fix" extra of "1". setList swaps the data and refreshes the list at once.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.MessageActivity;
import com.lantedex.wjh.bean.UserInfo;

import java.util.List;

/**
 * 
 *         门派成员列表
 */
public class FactionManageAdapter extends BaseAdapter {
	public Context context;
	public List<UserInfo> list;

	public FactionManageAdapter(Context context, List<UserInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Notifies right away, so callers do not need a separate refresh.
	 */
	public void setList(List<UserInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is no null guard here, so the list must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder menuViewHolder = null;
		// Final so the click listener below can capture this row's user.
		final UserInfo userinfo = list.get(position);

		if (convertView == null) {
			menuViewHolder = new MenuViewHolder();
			convertView = View
					.inflate(context, R.layout.item_faction_manage, null);
			// 年龄
			menuViewHolder.item_faction_manage_tv_nl = (TextView) convertView
					.findViewById(R.id.item_faction_manage_tv_nl);

			// 性别
			menuViewHolder.item_faction_manage_tv_xb = (TextView) convertView
					.findViewById(R.id.item_faction_manage_tv_xb);
			// 昵称
			menuViewHolder.item_faction_manage_tv_xm = (TextView) convertView
					.findViewById(R.id.item_faction_manage_tv_xm);

			menuViewHolder.item_faction_manage_ll_xq = (LinearLayout) convertView
					.findViewById(R.id.item_faction_manage_ll_xq);

			convertView.setTag(menuViewHolder);// 设置

		} else {
			menuViewHolder = (MenuViewHolder) convertView.getTag();
		}

		// The listener is replaced on every bind, so a recycled row opens messages for the user it
		// shows now, not the one it showed before.
		menuViewHolder.item_faction_manage_ll_xq
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// 点击进入消息中心
						context.startActivity(new Intent(context,
								MessageActivity.class)
								.putExtra("name", userinfo.getUsername()).putExtra("fix", "1"));
					}
				});

		// isEmpty covers both null and "", so either shows the placeholder text.
		if (!TextUtils.isEmpty(userinfo.getAge())) {
			// 年龄
			menuViewHolder.item_faction_manage_tv_nl.setText(userinfo.getAge());
		} else {
			// 年龄
			menuViewHolder.item_faction_manage_tv_nl.setText("未填写");
		}

		if (!TextUtils.isEmpty(userinfo.getSex())) {
			// 性别
			menuViewHolder.item_faction_manage_tv_xb.setText(userinfo.getSex());
		} else {
			// 性别
			menuViewHolder.item_faction_manage_tv_xb.setText("未填写");
		}

		if (!TextUtils.isEmpty(userinfo.getName())) {
			// 昵称
			menuViewHolder.item_faction_manage_tv_xm.setText(userinfo.getName());
		} else {
			// 昵称
			menuViewHolder.item_faction_manage_tv_xm.setText("未填写");
		}

		return convertView;
	}

	/**
	 * Caches the row's child views; it is created only when a new row is inflated.
	 */
	private class MenuViewHolder {
		// 详情
		private LinearLayout item_faction_manage_ll_xq;
		// 昵称
		private TextView item_faction_manage_tv_xm;
		// 性别
		private TextView item_faction_manage_tv_xb;
		// 年龄
		private TextView item_faction_manage_tv_nl;
	}
}
