/*
 * Supplies an AdapterView with one item_record_all row per MyAllInfo record, caching each row's
 * child views in a ViewHolder kept as the row's tag. getView fills in the prize image or a
 * placeholder, the points, the prize name, a congratulation line, the distance from the static
 * LP.lat/LP.lng pair to the shop, and a type badge.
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
import com.lantedex.wjh.bean.MyAllInfo;
import com.lantedex.wjh.util.LP;

import java.util.List;

public class RecordAllAdapter extends BaseAdapter {

	private List<MyAllInfo> list;
	private Context context;
	
	/**
	 * The list is raw, so its elements must be MyAllInfo, or getView fails with ClassCastException
	 * when it reads one.
	 */
	public RecordAllAdapter(Context context, List list) {
		this.list = list;
		this.context=context;
	}
	@Override
	public int getCount() {
		// A null list makes size() throw, which is caught so zero rows are reported.
		try {
			return list.size();
		} catch (Exception e) {
			return 0;
		}
	}
	
	public List<MyAllInfo> getList() {
		return list;
	}
	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<MyAllInfo> list) {
		this.list = list;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MyAllInfo info  = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.item_record_all, null);
			holder = new ViewHolder( );
			
			holder.item_cash_prizes_iv_face=(ImageView)convertView.findViewById(R.id.item_cash_prizes_iv_face);
			holder.item_cash_prizes_tv_name=(TextView)convertView.findViewById(R.id.item_cash_prizes_tv_name);
			holder.item_cash_prizes_tv_gold=(TextView)convertView.findViewById(R.id.item_cash_prizes_tv_gold);
			holder.item_cash_prizes_tv_sj=(TextView)convertView.findViewById(R.id.item_cash_prizes_tv_sj);
			holder.item_cash_prizes_tv_type=(ImageView)convertView.findViewById(R.id.item_cash_prizes_tv_type);
			holder.item_cash_prizes_tv_km=(TextView)convertView.findViewById(R.id.item_cash_prizes_tv_km);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag( );
		}
		if (!TextUtils.isEmpty(info.getImage())) {
			LP.imageDisplay(holder.item_cash_prizes_iv_face, "https://server.example/files/"+LP.getManyToOneImgUrl(info.getImage()));
		}else{
			holder.item_cash_prizes_iv_face.setImageResource(R.drawable.zhanwei);
		}
		holder.item_cash_prizes_tv_gold.setText(info.getSxjf()+"积分");
		holder.item_cash_prizes_tv_name.setText(info.getPrizename());
		// Only the first getPwoinfo() entry supplies the phone number.
		holder.item_cash_prizes_tv_sj.setText("恭喜"+info.getPwoinfo().get(0).getPhone()+"中奖");
		try {
			// The distance is taken as metres, so 2500 becomes 2.50Km after dividing by 1000 and
			// formatting to two decimals; unparsable or null shop coordinates land in the catch
			// and show 未知 instead.
			double distance = DistanceUtil.getDistance(new LatLng(LP.lat,LP.lng), new LatLng(Double.parseDouble(info.getShoplat()),Double.parseDouble(info.getShoplon())));
			holder.item_cash_prizes_tv_km.setText(String.format("%.02f", distance/1000)+"Km");
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
			holder.item_cash_prizes_tv_km.setText("未知");
		}
		// The badge is shown on every bind, and tctype 1, 2 or 3 selects the danxuan, zuliu or
		// duobao image.
		holder.item_cash_prizes_tv_type.setVisibility(View.VISIBLE);
		switch (info.getTctype()) {
		case 1:// 单选
			holder.item_cash_prizes_tv_type.setImageResource(R.drawable.danxuan);
			break;
		case 2:// 组六
			holder.item_cash_prizes_tv_type.setImageResource(R.drawable.zuliu);
			break;
		case 3:// 夺宝
			holder.item_cash_prizes_tv_type.setImageResource(R.drawable.duobao);
			break;
		}
		return convertView;
	}
	
	
	private class ViewHolder {
		public ImageView item_cash_prizes_iv_face;
		public TextView item_cash_prizes_tv_name;
		public TextView item_cash_prizes_tv_gold;
		public TextView item_cash_prizes_tv_sj;
		public ImageView item_cash_prizes_tv_type;
		public TextView item_cash_prizes_tv_km;
		public LinearLayout  item_cash_prizes_tv_convert;
	}
}
