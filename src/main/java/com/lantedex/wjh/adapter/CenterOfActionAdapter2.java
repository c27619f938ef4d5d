/*
 * Turns a list of MyhistoriaInfo records into list rows that show an issue label and then either a
 * count section or a row of number fields. getView inflates a row only when no recycled view is
 * offered, caches its child views in a MenuViewHolder stored as the view's plain tag, and rebinds
 * every field from the record at that position on each call. Type "3" shows the count section.
 * Type "0" fills seven number fields, six from the comma-split redball string and the seventh from
 * the blueball value. Any other type fills three number fields and hides the rest. The record is
 * also stored under a keyed tag for code that reads it back from the row.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.MyhistoriaInfo;
import com.lantedex.wjh.util.LP;

import java.util.List;

/**
 * 
 *         中奖历史
 */
public class CenterOfActionAdapter2 extends BaseAdapter {
	public Context context;
	public List<MyhistoriaInfo> list;

	public CenterOfActionAdapter2(Context context, List<MyhistoriaInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list makes size() throw; the empty catch turns that into a count of 0.
		int size = 0;
		try {
			size = list.size();
		} catch (Exception e) {
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the record; code that needs the record reads the keyed
		// tag set in getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder menuViewHolder = null;
		// The record is read before any view work, so a position past the end of the list throws
		// here.
		MyhistoriaInfo myinfo = list.get(position);

		if (convertView == null) {
			menuViewHolder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_center_of_action2,
					null);
			// 期号
			menuViewHolder.item_center2_tv_date = (TextView) convertView
					.findViewById(R.id.item_center2_tv_date);
			// 中奖开奖号码
			menuViewHolder.item_center2_tv_tv1 = (TextView) convertView
					.findViewById(R.id.item_center2_tv_tv1);
			menuViewHolder.item_center2_tv_tv2 = (TextView) convertView
					.findViewById(R.id.item_center2_tv_tv2);
			menuViewHolder.item_center2_tv_tv3 = (TextView) convertView
					.findViewById(R.id.item_center2_tv_tv3);
			menuViewHolder.item_center2_tv_tv4 = (TextView) convertView
					.findViewById(R.id.item_center2_tv_tv4);
			menuViewHolder.item_center2_tv_tv5 = (TextView) convertView
					.findViewById(R.id.item_center2_tv_tv5);
			menuViewHolder.item_center2_tv_tv6 = (TextView) convertView
					.findViewById(R.id.item_center2_tv_tv6);
			menuViewHolder.item_center2_tv_tv7 = (TextView) convertView
					.findViewById(R.id.item_center2_tv_tv7);
			menuViewHolder.item_center2_tv_3d = (TextView) convertView
					.findViewById(R.id.item_center2_tv_3d);
			menuViewHolder.item_center2_ll_3d = (LinearLayout) convertView
					.findViewById(R.id.item_center2_ll_3d);
			menuViewHolder.item_center2_ll_db = (LinearLayout) convertView
					.findViewById(R.id.item_center2_ll_db);
			// 夺宝
			menuViewHolder.item_center2_tv_num = (TextView) convertView
					.findViewById(R.id.item_center2_tv_num);
			// The plain tag holds the holder, and the record goes under a separate key below, so
			// neither overwrites the other.
			convertView.setTag(menuViewHolder);// 设置
		} else {
			menuViewHolder = (MenuViewHolder) convertView.getTag();
		}

		// Set on every bind, so a recycled row always carries the record it currently shows.
		convertView.setTag(R.id.action_lv_lv1, myinfo);

		// 期号
		String date = myinfo.getIssue() + "期";
		menuViewHolder.item_center2_tv_date.setText(date);

		// Calling equals on the literal keeps a null type out of this branch without throwing.
		if ("3".equals(myinfo.getType())) {
			menuViewHolder.item_center2_tv_3d.setText("夺宝");
			menuViewHolder.item_center2_ll_db.setVisibility(View.VISIBLE);
			menuViewHolder.item_center2_ll_3d.setVisibility(View.GONE);
			menuViewHolder.item_center2_tv_num.setText(myinfo.getRobnum());
		} else {
			menuViewHolder.item_center2_ll_db.setVisibility(View.GONE);
			menuViewHolder.item_center2_ll_3d.setVisibility(View.VISIBLE);
			try {
				// A null redball or type, or fewer parts than the branch reads, throws inside this
				// try and shows the toast. Fields set before the failure keep their values. For
				// example, "1,2,3,4,5,6" gives six entries, which is enough for type "0"; other
				// types need at least three.
				String result[] = myinfo.getRedball().split(",");
				if (myinfo.getType().equals("0")) {
					// 双色球
					menuViewHolder.item_center2_tv_tv1.setText(result[0]);
					menuViewHolder.item_center2_tv_tv2.setText(result[1]);
					menuViewHolder.item_center2_tv_tv3.setText(result[2]);
					// These must be made visible again because a recycled row may have been hidden
					// by the three-number branch.
					menuViewHolder.item_center2_tv_tv4.setVisibility(View.VISIBLE);
					menuViewHolder.item_center2_tv_tv5.setVisibility(View.VISIBLE);
					menuViewHolder.item_center2_tv_tv6.setVisibility(View.VISIBLE);
					menuViewHolder.item_center2_tv_tv7.setVisibility(View.VISIBLE);
					menuViewHolder.item_center2_tv_tv4.setText(result[3]);
					menuViewHolder.item_center2_tv_tv5.setText(result[4]);
					menuViewHolder.item_center2_tv_tv6.setText(result[5]);
					menuViewHolder.item_center2_tv_tv7.setText(myinfo.getBlueball());
					menuViewHolder.item_center2_tv_3d.setText("   双");
				} else {
					menuViewHolder.item_center2_tv_3d.setVisibility(View.VISIBLE);
					// 3d
					menuViewHolder.item_center2_tv_tv1.setText(result[0]);
					menuViewHolder.item_center2_tv_tv2.setText(result[1]);
					menuViewHolder.item_center2_tv_tv3.setText(result[2]);
					// Only three number fields are used here, so the other four are hidden.
					menuViewHolder.item_center2_tv_tv4.setVisibility(View.GONE);
					menuViewHolder.item_center2_tv_tv5.setVisibility(View.GONE);
					menuViewHolder.item_center2_tv_tv6.setVisibility(View.GONE);
					menuViewHolder.item_center2_tv_tv7.setVisibility(View.GONE);
					
					menuViewHolder.item_center2_tv_3d.setText("   3D");
				}
			} catch (Exception e) {
				e.printStackTrace();
				LP.tosat("数据解析错误!");
			}
		}
		return convertView;
	}

	/**
	 * Caches child views so findViewById runs only once per inflated row.
	 */
	private class MenuViewHolder {

		// 中奖注数
		private TextView item_center2_tv_prizes;
		// 中奖开奖号码
		private TextView item_center2_tv_tv1;
		private TextView item_center2_tv_tv2;
		private TextView item_center2_tv_tv3;
		private TextView item_center2_tv_tv4;
		private TextView item_center2_tv_tv5;
		private TextView item_center2_tv_tv6;
		private TextView item_center2_tv_tv7;
		private LinearLayout item_center2_ll_3d;
		private LinearLayout item_center2_ll_db;
		// 3d
		private TextView item_center2_tv_3d;
		// 期号时间
		private TextView item_center2_tv_date;
		// 夺宝数量
		private TextView item_center2_tv_num;
	}
}
