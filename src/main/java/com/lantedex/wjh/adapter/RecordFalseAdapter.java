/*
 * Supplies an AdapterView with one item_record_false row per MyLotteryInfo, reusing rows through a
 * ViewHolder kept as the row's tag. Each row shows the issue with a 期 suffix, the prize name, and
 * a redemption status derived from getIswinning().
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.MyLotteryInfo;

import java.util.List;

/**没中奖
 * 
 *
 */
public class RecordFalseAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public as well as exposed through getList/setList, so callers may replace or edit it
	 * directly; setList does not notify, so the caller must call notifyDataSetChanged afterwards.
	 */
	public List<MyLotteryInfo> list;
	
	public RecordFalseAdapter( Context context,List<MyLotteryInfo> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_record_false, null);
			
			holder.item_record_false_tv_riqi=(TextView) convertView.findViewById(R.id.item_record_false_tv_riqi);
			holder.item_record_false_tv_zhongjiang=(TextView) convertView.findViewById(R.id.item_record_false_tv_zhongjiang);
			holder.item_record_false_tv_jiangpin=(TextView) convertView.findViewById(R.id.item_record_false_tv_jiangpin);
			convertView.setTag(holder);
			convertView.setTag(R.id.item_record_false_tv_riqi, myInfo);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the exact string "0" shows 未兑换; every other value shows 已兑换.
		if(myInfo.getIswinning().equals("0")){
			holder.item_record_false_tv_zhongjiang.setText("未兑换");
		}else{
			holder.item_record_false_tv_zhongjiang.setText("已兑换");
		}
		holder.item_record_false_tv_jiangpin.setText(myInfo.getPrize_name());
		holder.item_record_false_tv_riqi.setText(myInfo.getIssue()+"期");
		return convertView;
	}
	
private class ViewHolder {
	TextView item_record_false_tv_riqi;
	TextView item_record_false_tv_zhongjiang;
	TextView item_record_false_tv_jiangpin;
}

}
