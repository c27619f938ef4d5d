/*
 * Shows search suggestions, each row holding the suggested text and its city from a
 * CitySearchInfo. Rows are inflated once and their TextViews cached in the view tag, so a recycled
 * row only needs its text reset.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CitySearchInfo;

import java.util.List;

/**
 * Address suggestions: the suggested place and its city.
 */
public class CitySearchAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Kept by reference: changes to this list show after notifyDataSetChanged.
	 */
	public List<CitySearchInfo> list;

	public CitySearchAdapter(Context context, List<CitySearchInfo> list) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		// A null convertView means there is no row to reuse, so one is inflated and its holder
		// stored as the tag that the else branch reads back.
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_city_search, null);
			holder.item_city_search_tv_key = (TextView) convertView.findViewById(R.id.item_city_search_tv_key);
			holder.item_city_search_tv_city = (TextView) convertView.findViewById(R.id.item_city_search_tv_city);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		CitySearchInfo info = list.get(position);
		holder.item_city_search_tv_key.setText(info.getCitySearch());
		holder.item_city_search_tv_city.setText(info.getCity());
		return convertView;
	}

	private class MenuViewHolder {
		private TextView item_city_search_tv_key, item_city_search_tv_city;
	}
}
