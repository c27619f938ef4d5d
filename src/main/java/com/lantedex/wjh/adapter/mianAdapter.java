/*
 * Shows MiantuijianInfo entries as rows with a name, an address and four pictures. getView
 * inflates a row or reuses one through MenuViewHolder and sets the two texts from the item. It
 * picks the pictures from bundled drawables by position alone: row 0 uses one set and every other
 * row uses another, so the images do not depend on the item's data. setList swaps the list and
 * calls notifyDataSetChanged.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.MiantuijianInfo;

import java.util.List;

public class mianAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Public and returned as is by getList, so edits made through it are shared with the adapter.
	 */
	public List<MiantuijianInfo> list;

	public mianAdapter(Context context, List<MiantuijianInfo> list) {
		this.context = context;
		this.list = list;
	}

	public List<MiantuijianInfo> getList() {
		return list;
	}

	public void setList(List<MiantuijianInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list must be non-null before the view asks for a
		// count.
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the MiantuijianInfo at it.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder = null;
		// Fetched before the holder is prepared, so a position outside the list throws here.
		MiantuijianInfo info = list.get(position);
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context,
					R.layout.item_main_recommend, null);
			holder.item_mian_iv_photo1= (ImageView) convertView.findViewById(R.id.item_mian_iv_photo1);
			holder.item_mian_iv_photo2= (ImageView) convertView.findViewById(R.id.item_mian_iv_photo2);
			holder.item_mian_iv_photo3= (ImageView) convertView.findViewById(R.id.item_mian_iv_photo3);
			holder.item_mian_iv_photo4= (ImageView) convertView.findViewById(R.id.item_mian_iv_photo4);
			holder.item_mian_tv_dianming = (TextView) convertView.findViewById(R.id.item_mian_tv_dianming);
			holder.item_mian_tv_dizhi = (TextView) convertView.findViewById(R.id.item_mian_tv_dizhi);
			// Storing the holder on the row lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		holder.item_mian_tv_dianming.setText(info.getName());
		holder.item_mian_tv_dizhi.setText(info.getAddress());
		
		// Both branches set all four images, so a row recycled from position 0 does not keep its
		// first-row pictures.
		if(position==0){
			holder.item_mian_iv_photo1.setImageResource(R.drawable.linshi1);
			holder.item_mian_iv_photo2.setImageResource(R.drawable.linshi1);
			holder.item_mian_iv_photo3.setImageResource(R.drawable.linshi2);
			holder.item_mian_iv_photo4.setImageResource(R.drawable.linshi3);
		}else{
			holder.item_mian_iv_photo1.setImageResource(R.drawable.linshi4);
			holder.item_mian_iv_photo2.setImageResource(R.drawable.linshi4);
			holder.item_mian_iv_photo3.setImageResource(R.drawable.linshi5);
			holder.item_mian_iv_photo4.setImageResource(R.drawable.linshi6);
		}
		return convertView;
	}

	private class MenuViewHolder {
		private ImageView item_mian_iv_photo1;
		private ImageView item_mian_iv_photo2;
		private ImageView item_mian_iv_photo3;
		private ImageView item_mian_iv_photo4;
		private TextView item_mian_tv_dianming;
		private TextView item_mian_tv_dizhi;
	}
}
