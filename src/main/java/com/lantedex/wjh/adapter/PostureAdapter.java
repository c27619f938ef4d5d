/*
 * Lists news articles by title and publish time. getList returns the held list itself, not a copy,
 * so a caller can append PostureInfo items to it and then call notifyDataSetChanged. Rows use a
 * holder cached in the view tag.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.PostureInfo;

import java.util.List;

/**
 * News articles: title and publish time.
 */
public class PostureAdapter extends BaseAdapter {
	public Context context;
	public List<PostureInfo> list;

	public PostureAdapter(Context context, List<PostureInfo> list) {
		this.context = context;
		this.list = list;
	}

	public List<PostureInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_posture, null);
			holder.item_posture_tv_title = (TextView) convertView.findViewById(R.id.item_posture_tv_title);
			holder.item_posture_tv_date = (TextView) convertView.findViewById(R.id.item_posture_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		// Each row reads its PostureInfo by position, and both fields are reset every time because
		// rows are reused.
		PostureInfo info = list.get(position);
		holder.item_posture_tv_title.setText(info.getTitle());
		holder.item_posture_tv_date.setText(info.getPublishtime());
		return convertView;
	}

	private class MenuViewHolder {
		private TextView item_posture_tv_title, item_posture_tv_date;
	}
}
