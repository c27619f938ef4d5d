/*
 * Shows WinningInfo entries as rows with a picture, a prize name, a price, dates, a phone number
 * and a redemption state. getView builds a row or reuses one through MenuViewHolder, loads the
 * image from a server-relative path or falls back to a placeholder, and fills the text views. The
 * type field picks the state: "0" shows one label and hides the redemption block, and any other
 * value shows the other label and the block. setList swaps the whole list and invalidates the
 * adapter, so the rows are rebuilt from the new list.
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

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.WinningInfo;
import com.lantedex.wjh.util.LP;

import java.util.List;

public class WinningExchangeAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Public, and getList returns this same reference, so changes made through it reach the
	 * adapter without a notify call.
	 */
	public List<WinningInfo> list;

	public WinningExchangeAdapter(Context context, List<WinningInfo> list) {
		this.context = context;
		this.list = list;
	}

	public List<WinningInfo> getList() {
		return list;
	}

	/**
	 * Replaces the reference, not the contents. A null list is accepted, and getCount then reports
	 * zero.
	 */
	public void setList(List<WinningInfo> list) {
		this.list = list;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		int ret = 0;
		// A null list makes size() throw; the catch turns that into zero rows.
		try {
			ret = list.size();
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder = null;
		// Read before the holder is prepared, so a position outside the list throws here.
		WinningInfo winningInfo = list.get(position);
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_winning_exchange, null);
			holder.item_winning_exchange_tv_biaoti = (TextView) convertView.findViewById(R.id.item_winning_exchange_tv_biaoti);
			holder.item_winning_exchange_iv_tupian = (ImageView) convertView.findViewById(R.id.item_winning_exchange_iv_tupian);
			holder.item_winning_exchange_iv_jine = (TextView) convertView.findViewById(R.id.item_winning_exchange_iv_jine);
			holder.item_winning_exchange_iv_zhongjiangriqi = (TextView) convertView.findViewById(R.id.item_winning_exchange_iv_zhongjiangriqi);
			holder.item_winning_exchange_iv_isduihuan = (TextView) convertView.findViewById(R.id.item_winning_exchange_iv_isduihuan);
			holder.item_winning_exchange_iv_zhongjiangyonghu = (TextView) convertView.findViewById(R.id.item_winning_exchange_iv_zhongjiangyonghu);
			holder.item_winning_exchange_iv_duihuanriqi = (TextView) convertView.findViewById(R.id.item_winning_exchange_iv_duihuanriqi);
			holder.item_winning_exchange_ll_duihuan = (LinearLayout) convertView.findViewById(R.id.item_winning_exchange_ll_duihuan);
			// The holder is stored on the row so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		// Image paths are relative to the server base URL; a null or empty path shows the placeholder.
		if (!TextUtils.isEmpty(winningInfo.getImage())) 
			LP.imageDisplay(holder.item_winning_exchange_iv_tupian, "https://wjh-app.example/wjh/" + winningInfo.getImage());
		else
			holder.item_winning_exchange_iv_tupian.setImageResource(R.drawable.zhanwei);
		holder.item_winning_exchange_tv_biaoti.setText(winningInfo.getPrizename());
		holder.item_winning_exchange_iv_jine.setText(winningInfo.getPrice());
		holder.item_winning_exchange_iv_zhongjiangriqi.setText(winningInfo.getPurchasetime());
		holder.item_winning_exchange_iv_zhongjiangyonghu.setText(winningInfo.getPhone());
		holder.item_winning_exchange_iv_duihuanriqi.setText(winningInfo.getDjsj());
		// Calling equals on the literal means a null type takes the else branch instead of
		// throwing. For example, type "1" and type null both show the second label and the visible
		// block.
		if ("0".equals(winningInfo.getType())) {
			holder.item_winning_exchange_iv_isduihuan.setText("未兑换");
			// Visibility is set in both branches because a recycled row may still carry the state
			// of its previous item.
			holder.item_winning_exchange_ll_duihuan.setVisibility(View.GONE);
		} else {
			holder.item_winning_exchange_iv_isduihuan.setText("已兑换");
			holder.item_winning_exchange_ll_duihuan.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class MenuViewHolder {
		ImageView item_winning_exchange_iv_tupian;
		TextView item_winning_exchange_tv_biaoti;
		TextView item_winning_exchange_iv_jine;
		TextView item_winning_exchange_iv_zhongjiangriqi;
		TextView item_winning_exchange_iv_isduihuan;
		TextView item_winning_exchange_iv_zhongjiangyonghu;
		TextView item_winning_exchange_iv_duihuanriqi;
		LinearLayout item_winning_exchange_ll_duihuan;
	}
}
