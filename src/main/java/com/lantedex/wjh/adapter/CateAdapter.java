/*
 * Turns CateInfo records into rows with title, subtitle, optional price, view count, distance and
 * photo, recycling rows through a holder in the view tag so every field is set on each bind.
 * Distance runs from LP.lat/LP.lng to the shop's parsed latitude and longitude strings and is
 * shown in kilometres to two decimals. Rows with category id "2" hide the distance views instead.
 * setList replaces the list and refreshes.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.LP;

import java.util.List;

/**
 * 主类别亲
 */
public class CateAdapter extends BaseAdapter {
	/**
	 * Public fields, so other code may swap the list, but only setList also triggers a refresh.
	 */
	public Context context;
	public List<CateInfo> list;

	public CateAdapter(Context context, List<CateInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setList(List<CateInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		MenuViewHolder holder = null;
		CateInfo cateInfo = list.get(position);
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_cate, null);
			holder.item_cate_iv_photo = (ImageView) convertView.findViewById(R.id.item_cate_iv_photo);
			holder.item_cate_tv_name = (TextView) convertView.findViewById(R.id.item_cate_tv_name);
			holder.item_cate_tv_km = (TextView) convertView.findViewById(R.id.item_cate_tv_km);
			holder.item_cate_tv_hint = (TextView) convertView.findViewById(R.id.item_cate_tv_hint);
			holder.item_cate_tv_price = (TextView) convertView.findViewById(R.id.item_cate_tv_price);
			holder.item_cate_tv_price_yuan = (TextView) convertView.findViewById(R.id.item_cate_tv_price_yuan);
			holder.item_cate_tv_look = (TextView) convertView.findViewById(R.id.item_cate_tv_look);
			holder.cate_img_km = (ImageView) convertView.findViewById(R.id.cate_img_km);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		holder.item_cate_tv_name.setText(cateInfo.getTitle());
		holder.item_cate_tv_hint.setText(cateInfo.getChildtitle());
		// An empty or null price clears both the amount and its unit, so a recycled row never
		// shows a previous price.
		if (TextUtils.isEmpty(cateInfo.getPrice())) {
			holder.item_cate_tv_price.setText("");
			holder.item_cate_tv_price_yuan.setText("");
		} else {
			holder.item_cate_tv_price.setText(cateInfo.getPrice());
			holder.item_cate_tv_price_yuan.setText("元");
		}
		holder.item_cate_tv_look.setText("已有" + cateInfo.getTraffic() + "人浏览");
		// The category id must be non-null, since equals is called on it.
		if (!cateInfo.getCategory_id().equals("2")) {// 公益类别没有公里数
			holder.item_cate_tv_km.setVisibility(View.VISIBLE);
			holder.cate_img_km.setVisibility(View.VISIBLE);
			try {
				// Example: a distance of 2500 becomes 2500 / 1000 = 2.5 and is shown as "2.50Km".
				double distance = DistanceUtil.getDistance(
						new LatLng(LP.lat, LP.lng), new LatLng(Double
								.parseDouble(cateInfo.getShoplat()),
								Double.parseDouble(cateInfo.getShoplon())));

				distance = distance / 1000;
				holder.item_cate_tv_km.setText(String.format("%.02f", distance) + "Km");
			} catch (NumberFormatException e) {
				e.printStackTrace();
				holder.item_cate_tv_km.setText("未知");
			}
		} else {
			holder.item_cate_tv_km.setVisibility(View.GONE);
			holder.cate_img_km.setVisibility(View.GONE);
		}
		// Same photo rule as the other adapters: a non-empty path is appended to the API base, and
		// an empty one shows the placeholder.
		if (!TextUtils.isEmpty(cateInfo.getPhoto())) {
			LP.imageDisplay(holder.item_cate_iv_photo, "https://app.example/api/" + cateInfo.getPhoto());
		}else{
			holder.item_cate_iv_photo.setImageResource(R.drawable.zhanwei);
		}
		return convertView;
	}

	private class MenuViewHolder {
		private ImageView item_cate_iv_photo;
		private TextView item_cate_tv_name;
		private TextView item_cate_tv_hint;
		private TextView item_cate_tv_km;
		private TextView item_cate_tv_price;
		private TextView item_cate_tv_price_yuan;
		private TextView item_cate_tv_look;
		private ImageView cate_img_km;
	}

}
