/*
 * Renders MyLotteryInfo records as rows with an issue number, a prize picture and one of two
 * panels. Records with tctype "3" show the panel holding robnumber. All others show the ball
 * panel, whose contents depend on type: "0" fills six reds and a blue, anything else only three
 * reds. Each record is also stored on its row under the action_lv_lv1 tag key, apart from the
 * holder tag, and a null list yields zero rows.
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
import com.lantedex.wjh.bean.MyLotteryInfo;
import com.lantedex.wjh.util.LP;

import java.util.List;

public class CenterOfActionAdapter extends BaseAdapter{
	
		public Context context;
		/**
		 * No setter exists, so callers who replace or edit this public list must call
		 * notifyDataSetChanged themselves.
		 */
		public List<MyLotteryInfo> list;
		
		public CenterOfActionAdapter(Context context, List<MyLotteryInfo> list) {
			super();
			this.context = context;
			this.list = list;
		}


		@Override
		public int getCount() {
			try {
				return list.size();
			} catch (Exception e) {
				return 0;
			}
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
			MyLotteryInfo myInfo = list.get(position);
			if (convertView == null) {
				holder = new MenuViewHolder();
				convertView = View.inflate(context, R.layout.item_center_of_action, null);
				holder.tv_red1 = (TextView) convertView.findViewById(R.id.item_mylottery_tv_red1);
				holder.tv_red2 = (TextView) convertView.findViewById(R.id.item_mylottery_tv_red2);
				holder.tv_red3 = (TextView) convertView.findViewById(R.id.item_mylottery_tv_red3);
				holder.tv_red4 = (TextView) convertView.findViewById(R.id.item_mylottery_tv_red4);
				holder.tv_red5 = (TextView) convertView.findViewById(R.id.item_mylottery_tv_red5);
				holder.tv_red6 = (TextView) convertView.findViewById(R.id.item_mylottery_tv_red6);
				holder.tv_blue = (TextView) convertView.findViewById(R.id.item_mylottery_tv_blue);
				holder.tv_qihao = (TextView) convertView.findViewById(R.id.item_mylottery_tv_qihao);
				holder.item_mylottery_iv_pimg = (ImageView) convertView.findViewById(R.id.item_mylottery_iv_pimg);
				holder.item_mylottery_ll_3d = (LinearLayout) convertView.findViewById(R.id.item_mylottery_ll_3d);
				holder.item_mylottery_ll_db = (LinearLayout) convertView.findViewById(R.id.item_mylottery_ll_db);
				holder.item_mylottery__tv_num = (TextView) convertView.findViewById(R.id.item_mylottery_tv_num);
				holder.item_mylottery_tv_3d = (TextView) convertView.findViewById(R.id.item_mylottery_tv_3d);
				convertView.setTag(holder);
			} else {
				holder = (MenuViewHolder) convertView.getTag();
			}
			// A keyed tag, so it does not overwrite the holder stored by the one-argument setTag;
			// a clicked row's record can be read back with getTag(R.id.action_lv_lv1).
			convertView.setTag(R.id.action_lv_lv1, myInfo);
			
			holder.tv_qihao.setText(myInfo.getIssue());
			// getPrize() must be non-null. The image field may list several comma-separated paths
			// and only the first is shown, so "a.jpg,b.jpg" displays a.jpg.
			if (!TextUtils.isEmpty(myInfo.getPrize().getImg())) {
				try {
					String imgUrl="";
					if (!TextUtils.isEmpty(myInfo.getPrize().getImg())) {
						imgUrl = myInfo.getPrize().getImg().split(",")[0];
					}
					
					LP.imageDisplay(holder.item_mylottery_iv_pimg, "https://app.example/api/"+imgUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				} else {
					holder.item_mylottery_iv_pimg.setImageResource(R.drawable.zhanwei);
				}
			
			if ("3".equals(myInfo.getTctype())) {
				holder.item_mylottery_tv_3d.setText("夺宝");
				holder.item_mylottery_ll_db.setVisibility(View.VISIBLE);
				holder.item_mylottery_ll_3d.setVisibility(View.GONE);
				holder.item_mylottery__tv_num.setText(myInfo.getRobnumber());
			}else {
				holder.item_mylottery_ll_db.setVisibility(View.GONE);
				holder.item_mylottery_ll_3d.setVisibility(View.VISIBLE);
				// Any exception here, such as too few reds or a null field, is swallowed. The
				// texts set so far stay, and the remaining views keep what the recycled row had.
				try {
					// `type` "0" needs at least six comma-separated reds plus a blue. Other types
					// use the first three reds.
					String reds []= myInfo.getRedball().split(",");
					String blue= myInfo.getBlueball();
					// Example: redball "01,02,03,04,05,06" with blue "07" and type "0" fills all
					// seven balls; with type "1" only 01, 02 and 03 show and the rest are hidden.
					if (myInfo.getType().equals("0")) {
						holder.tv_red4.setVisibility(View.VISIBLE);
						holder.tv_red5.setVisibility(View.VISIBLE);
						holder.tv_red6.setVisibility(View.VISIBLE);
						holder.tv_blue.setVisibility(View.VISIBLE);
						holder.tv_red1.setText(reds[0]);
						holder.tv_red2.setText(reds[1]);
						holder.tv_red3.setText(reds[2]);
						holder.tv_red4.setText(reds[3]);
						holder.tv_red5.setText(reds[4]);
						holder.tv_red6.setText(reds[5]);
						holder.tv_blue.setText(blue);
						holder.item_mylottery_tv_3d.setText("   双");
					}else{
						holder.item_mylottery_tv_3d.setText("   3D");
						holder.tv_red1.setText(reds[0]);
						holder.tv_red2.setText(reds[1]);
						holder.tv_red3.setText(reds[2]);
						holder.tv_red4.setVisibility(View.GONE);
						holder.tv_red5.setVisibility(View.GONE);
						holder.tv_red6.setVisibility(View.GONE);
						holder.tv_blue.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					
				}
			}
			
			
			return convertView;
		}

		/**
		 * Holds one row's views. The visibility of tv_red4 through tv_red6 and tv_blue is reset on
		 * each ball-panel bind, because type "0" rows and other rows share recycled views.
		 */
		private class MenuViewHolder {
			private ImageView item_mylottery_iv_pimg;
			private TextView tv_red1;
			private TextView tv_red2;
			private TextView tv_red3;
			private TextView tv_red4;
			private TextView tv_red5;
			private TextView tv_red6;
			private TextView tv_blue;
			private TextView tv_qihao;
			private TextView item_mylottery__tv_num;
			private TextView item_mylottery_tv_3d;
			private LinearLayout item_mylottery_ll_3d;
			private LinearLayout item_mylottery_ll_db;
		}

	
}
