/*
 * Lists categories holding posts that match a keyword, each row giving the category name and its
 * match count from MoreLbInfo. getList returns the same list the adapter reads, so callers can
 * change it and then call notifyDataSetChanged.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.MoreLbInfo;

import java.util.List;

/**
 * The categories that hold posts matching a keyword, with the number of matches.
 */
public class KeywordLbAdapter extends BaseAdapter {
	public Context context;
	public List<MoreLbInfo> list;

	public KeywordLbAdapter(Context context, List<MoreLbInfo> list) {
		this.context = context;
		this.list = list;
	}

	public List<MoreLbInfo> getList() {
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
			convertView = View.inflate(context, R.layout.item_keyword_lb, null);
			holder.item_keyword_lb_tv_name = (TextView) convertView.findViewById(R.id.item_keyword_lb_tv_name);
			holder.item_keyword_lb_tv_count = (TextView) convertView.findViewById(R.id.item_keyword_lb_tv_count);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		MoreLbInfo info = list.get(position);
		holder.item_keyword_lb_tv_name.setText(info.getCategory_name());
		// count is a String: null or empty shows a blank, which must be set explicitly because
		// rows are recycled. A count of "12" shows as "12条".
		if (TextUtils.isEmpty(info.getCount())) {
			holder.item_keyword_lb_tv_count.setText("");
		} else {
			holder.item_keyword_lb_tv_count.setText(info.getCount() + "条");
		}
		return convertView;
	}

	private class MenuViewHolder {
		private TextView item_keyword_lb_tv_name, item_keyword_lb_tv_count;
	}
}
