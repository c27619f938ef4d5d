/*
 * Binds PrizeInfo records into rows with an image, name, price, time text, type icon and distance.
 * It uses the same inflate-once, holder-in-tag pattern as the other adapters. Distance is measured
 * from the position in LP.lat/LP.lng to the record's lat/lon with the Baidu DistanceUtil, in
 * meters, and is shown in kilometers with two decimals.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.PrizeInfo;
import com.lantedex.wjh.util.LP;

import java.util.List;

/**
 * 
 *         城市奖池
 */
public class CitePrizesAdapter extends BaseAdapter {
	private Context context;
	private List<PrizeInfo> list;

	public CitePrizesAdapter(Context context, List<PrizeInfo> list) {
		this.context = context;
		this.list = list;
	}

	public List<PrizeInfo> getList() {
		return list;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must do that after swapping the list.
	 */
	public void setList(List<PrizeInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields a count of 0 instead of an exception.
		int size = 0;
		try {
			size = list.size();
		} catch (Exception e) {
		}
		return size;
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
		PrizeInfo p = list.get(position);

		if (convertView == null) {
			menuViewHolder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_cash_prizes, null);
			menuViewHolder.item_cash_prizes_iv_face = (ImageView) convertView
					.findViewById(R.id.item_cash_prizes_iv_face);

			menuViewHolder.item_cash_prizes_tv_name = (TextView) convertView
					.findViewById(R.id.item_cash_prizes_tv_name);

			menuViewHolder.item_cash_prizes_tv_gold = (TextView) convertView
					.findViewById(R.id.item_cash_prizes_tv_gold);

			// 时间
			menuViewHolder.item_cash_prizes_tv_sj = (TextView) convertView
					.findViewById(R.id.item_cash_prizes_tv_sj);

			// 类型
			menuViewHolder.item_cash_prizes_tv_type = (ImageView) convertView
					.findViewById(R.id.item_cash_prizes_tv_type);

			// 距离
			menuViewHolder.item_cash_prizes_tv_km = (TextView) convertView
					.findViewById(R.id.item_cash_prizes_tv_km);
			convertView.setTag(menuViewHolder);// 设置

		} else {
			menuViewHolder = (MenuViewHolder) convertView.getTag();
		}

		// TextUtils.isEmpty treats null and "" alike. If LP.getDateShi returns "0", the text comes
		// from LP.getEndDateShi using the begin time and the activity time. An exception is
		// swallowed, and a recycled row then keeps its earlier text.
		if (!TextUtils.isEmpty(p.getBegintime())) {

			menuViewHolder.item_cash_prizes_tv_sj.setVisibility(View.VISIBLE);
			try {
				String date = LP.getDateShi(p.getBegintime());
				if ("0".equals(date)) {
					date = LP.getEndDateShi(p.getBegintime(),p.getActivitytime());
					menuViewHolder.item_cash_prizes_tv_sj.setText(date);
				} else {
					menuViewHolder.item_cash_prizes_tv_sj.setText(date);
				}
			} catch (Exception e) {
			}
		} else {
			menuViewHolder.item_cash_prizes_tv_sj.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(p.getImage())) {
			// The image file name is appended to a fixed base URL; an empty name shows the
			// launcher icon instead.
			LP.imageDisplay(menuViewHolder.item_cash_prizes_iv_face,
					"https://app.example/files/" + p.getImage());
		} else {
			menuViewHolder.item_cash_prizes_iv_face
					.setImageResource(R.drawable.ic_launcher);
		}

		if (!TextUtils.isEmpty(p.getTctype())) {

			menuViewHolder.item_cash_prizes_tv_type.setVisibility(View.VISIBLE);
			// Only "1", "2" and "3" set an icon. Any other non-empty value keeps the view visible
			// with whatever image a recycled row already had.
			switch (p.getTctype()) {
			case "1": {
				// 　单选		danxuan
				menuViewHolder.item_cash_prizes_tv_type
						.setImageResource(R.drawable.danxuan);
				break;
			}
			case "2": {
				// 组六	zuliu	
				menuViewHolder.item_cash_prizes_tv_type.setImageResource(R.drawable.zuliu);
				break;
			}
			case "3": {
				// 积分夺宝	duobao
				menuViewHolder.item_cash_prizes_tv_type.setImageResource(R.drawable.duobao);
				break;
			}
				
			}
		}else{
			menuViewHolder.item_cash_prizes_tv_type.setVisibility(View.GONE);
		}

		// 赎金
		menuViewHolder.item_cash_prizes_tv_gold.setText(p.getPrice() + "元");

		// 奖品名称
		menuViewHolder.item_cash_prizes_tv_name.setText(p.getPrizename());

		// 1.本地经纬度
		// 2.获取商家经纬度

		try {
			// 返回的单位是米
			double m = DistanceUtil.getDistance(new LatLng(LP.lat, LP.lng),
					new LatLng(Double.parseDouble(p.getLat()),
							Double.parseDouble(p.getLon())));
			// Meters are divided by 1000 and rounded to two decimals; for example, 12345.6 m
			// becomes "12.35", which is shown as "12.35Km".
			String m1= String.format("%.02f", m/1000);
			// 距离
			menuViewHolder.item_cash_prizes_tv_km.setText(m1 + "Km");
		} catch (NumberFormatException | NullPointerException e) {
			// A missing or unparsable latitude or longitude shows the unknown-distance text instead.
			e.printStackTrace();
			
			// 距离
			menuViewHolder.item_cash_prizes_tv_km.setText("未知");
		}
		return convertView;
	}

	/**
	 * Caches the row's child views between binds.
	 */
	private class MenuViewHolder {
		private ImageView item_cash_prizes_iv_face;
		private TextView item_cash_prizes_tv_name;
		private TextView item_cash_prizes_tv_gold;
		// km
		private TextView item_cash_prizes_tv_km;
		private TextView item_cash_prizes_tv_sj;
		// 赎奖
		private LinearLayout item_cash_prizes_tv_convert;
		// 类型
		private ImageView item_cash_prizes_tv_type;

	}

}
