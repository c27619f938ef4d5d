/*
 * Binds FactionRankingInfo records into ranked rows showing a rank, name, member count and opening
 * date. The rank comes from the item's position in the list, so the list must already be in
 * ranking order. It uses the inflate-once, holder-in-tag pattern, and setList refreshes
 * immediately.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.FactionRankingInfo;

import java.util.List;

/**
 * 
 *         江湖排行
 */
public class FactionRankingAdapter extends BaseAdapter {
	public Context context;
	public List<FactionRankingInfo> list;

	public FactionRankingAdapter(Context context, List<FactionRankingInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<FactionRankingInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is no null guard here, so the list must never be null while the adapter is
		// attached.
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

		if (convertView == null) {
			menuViewHolder = new MenuViewHolder();
			convertView = View.inflate(context,
					R.layout.item_faction_ranking, null);
			// 排名
			menuViewHolder.item_faction_ranking_tv_first = (TextView) convertView
					.findViewById(R.id.item_faction_ranking_tv_first);
			// 门派
			menuViewHolder.item_faction_ranking_tv_name = (TextView) convertView
					.findViewById(R.id.item_faction_ranking_tv_name);

			// 弟子人数
			menuViewHolder.item_faction_ranking_tv_number = (TextView) convertView
					.findViewById(R.id.item_faction_ranking_tv_number);
			// 建立开始
			menuViewHolder.item_faction_ranking_tv_date = (TextView) convertView
					.findViewById(R.id.item_faction_ranking_tv_date);

			convertView.setTag(menuViewHolder);// 设置

		} else {
			menuViewHolder = (MenuViewHolder) convertView.getTag();
		}
		// The record is read after the holder is set up, so every field below rebinds on each
		// call.
		FactionRankingInfo rankingInfo = list.get(position);
		// 排名
		menuViewHolder.item_faction_ranking_tv_first.setText(position + 1 + "");
		// 门派名称
		menuViewHolder.item_faction_ranking_tv_name.setText(rankingInfo.getGroup_name());
		// 弟子人数
		menuViewHolder.item_faction_ranking_tv_number.setText(rankingInfo.getDisciple());
		// 开派日期
		try {
			// Keeps the first ten characters, such as the yyyy-MM-dd prefix of a longer timestamp.
			// A shorter or null value throws, the exception is swallowed, and a recycled row keeps
			// its previous date.
			menuViewHolder.item_faction_ranking_tv_date.setText(rankingInfo.getOpentime().substring(0, 10));
		} catch (Exception e) {
		}
		return convertView;
	}

	private class MenuViewHolder {
		// 排名
		private TextView item_faction_ranking_tv_first;
		// 门派
		private TextView item_faction_ranking_tv_name;
		// 弟子
		private TextView item_faction_ranking_tv_number;
		// 建立
		private TextView item_faction_ranking_tv_date;

	}
}
