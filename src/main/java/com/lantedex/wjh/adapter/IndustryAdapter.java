/*
 * Shows the name of each IndustryInfo, whether industries or their positions; the id is not
 * displayed. Rows follow the holder pattern, inflated once with the name TextView cached in the
 * tag.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.IndustryInfo;

import java.util.List;

/**
 * Industries or, one level down, positions: the name of each.
 */
public class IndustryAdapter extends BaseAdapter {
	public Context context;
	public List<IndustryInfo> list;

	public IndustryAdapter(Context context, List<IndustryInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Returns the position, not the IndustryInfo id; callers needing the id read it from getItem.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_industry, null);
			holder.item_industry_tv_name = (TextView) convertView.findViewById(R.id.item_industry_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		holder.item_industry_tv_name.setText(list.get(position).getName());
		return convertView;
	}

	private class MenuViewHolder {
		private TextView item_industry_tv_name;
	}
}
