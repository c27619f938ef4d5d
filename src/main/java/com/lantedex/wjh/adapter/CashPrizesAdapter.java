/*
 * Turns a list of Prizes into rows showing a picture, the prize name and the price followed by
 * "元", reusing row views through a holder stored in the view tag. The distance text and icon in
 * the row layout are hidden on every bind. setList only replaces the reference, so the caller must
 * call notifyDataSetChanged to redraw.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.Prizes;
import com.lantedex.wjh.util.LP;

import java.util.List;

/**
 * 全国奖品
 */
public class CashPrizesAdapter extends BaseAdapter {
	private Context context;
	private List<Prizes> list;

	public CashPrizesAdapter(Context context, List<Prizes> list) {
		this.context = context;
		this.list = list;
	}

	public List<Prizes> getList() {
		return list;
	}

	public void setList(List<Prizes> list) {
		this.list = list;
	}

	public int getCount() {
		// Catching the exception makes a null list count as zero rows instead of crashing the list
		// view.
		try {
			return list.size();
		} catch (Exception e) {
			return 0;
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder viewHolder = null;
		// Only called for positions below getCount, so the list is non-null when this line runs.
		Prizes p = list.get(position);
		if (convertView == null) {
			viewHolder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_cash_prizes, null);
			viewHolder.item_cash_prizes_iv_face = (ImageView) convertView.findViewById(R.id.item_cash_prizes_iv_face);
			viewHolder.item_cash_prizes_tv_name = (TextView) convertView.findViewById(R.id.item_cash_prizes_tv_name);
			viewHolder.item_cash_prizes_tv_gold = (TextView) convertView.findViewById(R.id.item_cash_prizes_tv_gold);
			viewHolder.item_cash_prizes_tv_km = (TextView) convertView.findViewById(R.id.item_cash_prizes_tv_km);
			viewHolder.cate_img_km =(ImageView) convertView.findViewById(R.id.cate_img_km);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MenuViewHolder) convertView.getTag();
		}

		// An empty or null image path falls back to the launcher icon; otherwise the path is
		// appended to the API base. Either branch overwrites the image left in a recycled row.
		if (!TextUtils.isEmpty(p.getImg())) {
			LP.imageDisplay(viewHolder.item_cash_prizes_iv_face,"https://app.example/api/"+p.getImg());
		}else {
			viewHolder.item_cash_prizes_iv_face.setImageResource(R.drawable.ic_launcher);
		}
		// Hidden on every bind, because this list has no distance data for the distance views in
		// the row layout.
		viewHolder.item_cash_prizes_tv_km.setVisibility(View.INVISIBLE);
		viewHolder.cate_img_km.setVisibility(View.INVISIBLE);
		viewHolder.item_cash_prizes_tv_gold.setText(p.getPrice()+"元");
		viewHolder.item_cash_prizes_tv_name.setText( p.getPrizename());
		return convertView;
	}

	private class MenuViewHolder {
		private ImageView item_cash_prizes_iv_face;
		private TextView item_cash_prizes_tv_name;
		private TextView item_cash_prizes_tv_gold;
		private TextView item_cash_prizes_tv_km;
		private TextView item_cash_prizes_tv_convert;
		private ImageView cate_img_km;
	}

}
