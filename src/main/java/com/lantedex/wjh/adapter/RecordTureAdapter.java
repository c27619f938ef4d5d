/*
 * Supplies an AdapterView with one item_record_ture row per MyLotteryInfo, reusing rows through a
 * ViewHolder kept as the row's tag. getView sets the prize image or a placeholder, a status text
 * mapped from getIswinning(), and the issue. It then shows one of two panels: for tctype "3" a
 * panel holding the rob number, otherwise a ball panel filled from the comma-separated red balls
 * and the blue ball and laid out by getType().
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

/** 中奖
 * 
 *
 */
public class RecordTureAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and replaceable through setList, which does not notify, so the caller must call
	 * notifyDataSetChanged after swapping it.
	 */
	public List<MyLotteryInfo> list;
	
	public RecordTureAdapter(Context context,List<MyLotteryInfo> list) {
		this.context = context;
		this.list = list;
	}
	
	public List<MyLotteryInfo> getList() {
		return list;
	}
	public void setList(List<MyLotteryInfo> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list is caught here and reported as zero rows.
		try {
			return list.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MyLotteryInfo myInfo=list.get(position);
		// Looks up the fourteen child views once per inflated row; recycled rows reuse them from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_record_ture, null);
			
			holder.item_record_ture_tv_riqi=(TextView) convertView.findViewById(R.id.item_record_ture_tv_riqi);
			holder.item_record_prizes_iv_face=(ImageView) convertView.findViewById(R.id.item_record_prizes_iv_face);
			holder.item_record_ture_tv_3d=(ImageView) convertView.findViewById(R.id.item_record_ture_tv_3d);
			holder.item_record_ture_tv_zhongjiang=(TextView) convertView.findViewById(R.id.item_record_ture_tv_zhongjiang);
			holder.item_record_ture_tv1=(TextView) convertView.findViewById(R.id.item_record_ture_tv1);
			holder.item_record_ture_tv2=(TextView) convertView.findViewById(R.id.item_record_ture_tv2);
			holder.item_record_ture_tv3=(TextView) convertView.findViewById(R.id.item_record_ture_tv3);
			holder.item_record_ture_tv4=(TextView) convertView.findViewById(R.id.item_record_ture_tv4);
			holder.item_record_ture_tv5=(TextView) convertView.findViewById(R.id.item_record_ture_tv5);
			holder.item_record_ture_tv6=(TextView) convertView.findViewById(R.id.item_record_ture_tv6);
			holder.item_record_ture_tv7=(TextView) convertView.findViewById(R.id.item_record_ture_tv7);
			holder.item_record_ture_tv_num=(TextView) convertView.findViewById(R.id.item_record_ture_tv_num);
			holder.item_record_ture_ll_3d=(LinearLayout) convertView.findViewById(R.id.item_record_ture_ll_3d);
			holder.item_record_ture_ll_db=(LinearLayout) convertView.findViewById(R.id.item_record_ture_ll_db);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image comes from the nested prize object, and an empty or null path shows the
		// zhanwei placeholder.
		if (!TextUtils.isEmpty(myInfo.getPrize().getImg())) {
			LP.imageDisplay(holder.item_record_prizes_iv_face, "https://server.example/files/" + LP.getManyToOneImgUrl((myInfo.getPrize().getImg())));
		}else{
			holder.item_record_prizes_iv_face.setImageResource(R.drawable.zhanwei);
		}
		String w = "";
		// Constant-first equals keeps a null status from throwing: "0" maps to 恭喜中奖, "1" to 未中奖,
		// "2" to 未开奖, and anything else, null included, to 已兑换.
		if ("0".equals(myInfo.getIswinning())) {
			w = "恭喜中奖";
		} else if ("1".equals(myInfo.getIswinning())) {
			w = "未中奖";
		} else if ("2".equals(myInfo.getIswinning())) {
			w = "未开奖";
		} else {
			w = "已兑换";
		}
		holder.item_record_ture_tv_zhongjiang.setText(w);
		holder.item_record_ture_tv_riqi.setText(myInfo.getIssue()+"期");
		// Both branches set the visibility of both panels, so a recycled row never keeps the other
		// panel from its previous item.
		if("3".equals(myInfo.getTctype())){//夺宝
			holder.item_record_ture_tv_3d.setVisibility(View.VISIBLE);
			holder.item_record_ture_tv_3d.setImageResource(R.drawable.duobao);
			holder.item_record_ture_ll_db.setVisibility(View.VISIBLE);
			holder.item_record_ture_ll_3d.setVisibility(View.GONE);
			holder.item_record_ture_tv_num.setText(myInfo.getRobnumber());
		}else{
			holder.item_record_ture_ll_db.setVisibility(View.GONE);
			holder.item_record_ture_ll_3d.setVisibility(View.VISIBLE);
			// A null redball, or fewer parts than the branch reads, throws inside this try; the
			// catch passes the exception text to LP.tosat, and any texts already set stay in
			// place.
			try {
				String[] reds = myInfo.getRedball().split(",");
				String blue = myInfo.getBlueball();
				// Type "0" needs six comma-separated reds: "01,05,12,20,28,33" with blue "07"
				// fills tv1–tv6 with the reds and tv7 with 07, shows tv4–tv7 and hides the badge.
				if (myInfo.getType().equals("0")) {// 双色球
					holder.item_record_ture_tv1.setText(reds[0]);
					holder.item_record_ture_tv2.setText(reds[1]);
					holder.item_record_ture_tv3.setText(reds[2]);
					holder.item_record_ture_tv4.setText(reds[3]);
					holder.item_record_ture_tv5.setText(reds[4]);
					holder.item_record_ture_tv6.setText(reds[5]);
					holder.item_record_ture_tv7.setText(blue);
					holder.item_record_ture_tv4.setVisibility(View.VISIBLE);
					holder.item_record_ture_tv5.setVisibility(View.VISIBLE);
					holder.item_record_ture_tv6.setVisibility(View.VISIBLE);
					holder.item_record_ture_tv7.setVisibility(View.VISIBLE);
					holder.item_record_ture_tv_3d.setImageResource(R.drawable.duobao);
					holder.item_record_ture_tv_3d.setVisibility(View.GONE);
				} else {// 3D
					holder.item_record_ture_tv1.setText(reds[0]);
					holder.item_record_ture_tv2.setText(reds[1]);
					holder.item_record_ture_tv3.setText(reds[2]);
					holder.item_record_ture_tv4.setVisibility(View.INVISIBLE);
					holder.item_record_ture_tv5.setVisibility(View.INVISIBLE);
					holder.item_record_ture_tv6.setVisibility(View.INVISIBLE);
					holder.item_record_ture_tv7.setVisibility(View.INVISIBLE);
					holder.item_record_ture_tv_3d.setVisibility(View.VISIBLE);
					holder.item_record_ture_tv_3d.setImageResource(R.drawable.danxuan);
				}
			} catch (Exception e) {
				LP.tosat(e.toString());
			}
		}
		return convertView;
	}
	
private class ViewHolder {
	TextView item_record_ture_tv_riqi;
	ImageView item_record_prizes_iv_face;
	ImageView item_record_ture_tv_3d;
	TextView item_record_ture_tv_zhongjiang;
	TextView item_record_ture_tv1 ;
	TextView item_record_ture_tv2 ;
	TextView item_record_ture_tv3 ;
	TextView item_record_ture_tv4 ;
	TextView item_record_ture_tv5 ;
	TextView item_record_ture_tv6 ;
	TextView item_record_ture_tv7 ;
	TextView item_record_ture_tv_num ;
	LinearLayout item_record_ture_ll_3d;
	LinearLayout item_record_ture_ll_db;
}

}
