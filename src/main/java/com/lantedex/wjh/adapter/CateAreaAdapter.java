/*
 * Lists a city's area names and highlights one row. pos holds the highlighted index; setPos
 * changes it and redraws. getView gives the row at pos its own text colour and a white background.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantedex.wjh.R;

import java.util.ArrayList;

/**
 * The areas of a city; the selected row (the first, "全城", at start) is marked.
 */
public class CateAreaAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<String> list;
	/**
	 * Starts at 0, so the first row is highlighted until setPos is called; a value outside the
	 * list highlights none.
	 */
	private int pos = 0;

	public CateAreaAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setPos(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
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
		// Views are recycled, so both branches below must set text colour and background, or a
		// reused row would keep its old highlight.
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_cate_area, null);
			holder.item_cate_area_tv_name = (TextView) convertView.findViewById(R.id.item_cate_area_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		holder.item_cate_area_tv_name.setText(list.get(position));
		if (position == pos) {
			holder.item_cate_area_tv_name.setTextColor(Color.parseColor("#FF6600"));
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else {
			holder.item_cate_area_tv_name.setTextColor(Color.parseColor("#333333"));
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}
		return convertView;
	}

	private class MenuViewHolder {
		private TextView item_cate_area_tv_name;
	}
}
