/*
 * Shows CateInfo search results as read-only rows of the item_my_search layout, reusing rows
 * through a holder kept in the tag just as the release list does, but with no action buttons. Rows
 * show the child title where the release list shows contents, and the photo URL is always built
 * and loaded.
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
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.LP;

import java.util.List;

public class MySearchAdapter extends BaseAdapter {
	public Context context;
	public List<CateInfo> list;

	public List<CateInfo> getList() {
		return list;
	}

	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged afterwards for the
	 * list view to show the new data.
	 */
	public void setList(List<CateInfo> list) {
		this.list = list;
	}

	public MySearchAdapter(Context context, List<CateInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Counts whatever list is current, including one set through setList.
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
		MenuViewHolder holder;
		// A new row inflates and caches its seven views in the tag, and a recycled row reads them
		// back from there.
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_my_search, null);
			holder.item_my_release_tv_face = (ImageView) convertView.findViewById(R.id.item_my_release_tv_face);
			holder.item_my_release_tv_leibie = (TextView) convertView.findViewById(R.id.item_my_release_tv_leibie);
			holder.item_my_release_tv_look = (TextView) convertView.findViewById(R.id.item_my_release_tv_look);
			holder.item_my_release_tv_name = (TextView) convertView.findViewById(R.id.item_my_release_tv_name);
			holder.item_my_release_tv_hint = (TextView) convertView.findViewById(R.id.item_my_release_tv_hint);
			holder.item_my_release_tv_price = (TextView) convertView.findViewById(R.id.item_my_release_tv_price);
			holder.item_my_release_tv_date = (TextView) convertView.findViewById(R.id.item_my_release_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}

		holder.item_my_release_tv_leibie.setText(list.get(position).getCategory_name());
		holder.item_my_release_tv_look.setText("已有" + list.get(position).getTraffic() + "人预览");
		try {
			Integer.parseInt(list.get(position).getCategory_id());
		} catch (Exception e) {
		}

		holder.item_my_release_tv_name.setText(list.get(position).getTitle());
		holder.item_my_release_tv_hint.setText(list.get(position).getChildtitle());
		// A null or empty price clears the field so a recycled row drops the old value; otherwise
		// the unit is appended, e.g. 8 becomes "8元".
		if (TextUtils.isEmpty(list.get(position).getPrice()))
			holder.item_my_release_tv_price.setText("");
		else
			holder.item_my_release_tv_price.setText(list.get(position).getPrice() + "元");
		holder.item_my_release_tv_date.setText(list.get(position).getPublishtime());

		// Every row goes through LP.imageDisplay with the photo path appended to the base URL,
		// whatever that path holds; there is no fallback drawable here.
		LP.imageDisplay(holder.item_my_release_tv_face, "https://service.example/api/" + list.get(position).getPhoto());

		return convertView;
	}

	private class MenuViewHolder {
		private ImageView item_my_release_tv_face;
		private TextView item_my_release_tv_leibie, item_my_release_tv_look, item_my_release_tv_name, item_my_release_tv_hint,
				item_my_release_tv_price, item_my_release_tv_date;
	}
}
