/*
 * Lists withdrawal records as rows of the item_pay_for_the_query layout, showing each record's
 * withdraw time, amount and a status label. setList swaps the data and refreshes the view in one
 * step, and getView reuses rows through a holder kept in the tag.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.PayForTheQueryInfo;

import java.util.List;

public class PayForTheQueryAdapter extends BaseAdapter {
	public Context context;
	public List<PayForTheQueryInfo> list;

	public PayForTheQueryAdapter(Context context, List<PayForTheQueryInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Notifies right after the swap, so callers can hand over a freshly queried list without a
	 * separate refresh.
	 */
	public void setList(List<PayForTheQueryInfo> list) {
		this.list = list;
		notifyDataSetChanged();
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
		MenuViewHolder holder;
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_pay_for_the_query, null);
			holder.item_pay_for_the_query_tv_date = (TextView) convertView.findViewById(R.id.item_pay_for_the_query_tv_date);
			holder.item_pay_for_the_query_tv_number = (TextView) convertView.findViewById(R.id.item_pay_for_the_query_tv_number);
			holder.item_pay_for_the_query_tv_change = (TextView) convertView.findViewById(R.id.item_pay_for_the_query_tv_change);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		// The record is fetched once and used for all three fields.
		PayForTheQueryInfo info = list.get(position);
		holder.item_pay_for_the_query_tv_date.setText(info.getWithdrawtime());
		holder.item_pay_for_the_query_tv_number.setText(info.getMoney());
		// Status is read as a string: "0" shows 提现中 (withdrawal in progress) and "1" shows 以提现,
		// each in its own text colour. getIswithdraw must not return null, since equals is called
		// on it.
		String is = info.getIswithdraw();
		if (is.equals("0")) {
			holder.item_pay_for_the_query_tv_change.setText("提现中");
			holder.item_pay_for_the_query_tv_change.setTextColor(Color.parseColor("#3CC4A9"));
		} else if (is.equals("1")) {
			holder.item_pay_for_the_query_tv_change.setText("以提现");
			holder.item_pay_for_the_query_tv_change.setTextColor(Color.parseColor("#0099ff"));
		}
		return convertView;
	}

	/**
	 * Holds the three text views found once per inflated row.
	 */
	private class MenuViewHolder {
		private TextView item_pay_for_the_query_tv_date, item_pay_for_the_query_tv_number, item_pay_for_the_query_tv_change;
	}
}
