/*
 * Lists a merchant's AdverInfo records, one row each with title, description, price and picture,
 * reusing row views through a ViewHolder kept in the view tag. Each row has a delete label and an
 * edit label. Delete goes through LP.confirm, then LP.get with the deladvert URL, and removes the
 * record locally when resp_code is "0". Edit opens MerchantAdvertisementActivity with the record.
 * setList swaps the whole list and refreshes; a delete changes the very list object the adapter
 * was given.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.MerchantAdvertisementActivity;
import com.lantedex.wjh.bean.AdverInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * 商家广告栏
 */
public class AdvertisementAdapter extends BaseAdapter {
	private Context context;
	private List<AdverInfo> list;

	public AdvertisementAdapter(Context context, List<AdverInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns the field itself, so changes made through it appear only after notifyDataSetChanged.
	 */
	public List<AdverInfo> getList() {
		return list;
	}

	public void setList(List<AdverInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the AdverInfo; to get the record, use
		// getList().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Read once per bind; the delete listener below keeps this reference for the removal.
		final AdverInfo info=list.get(position);
		if (convertView == null) {
			 viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_prize_advertisement, null);
			viewHolder.item_prize_advertisement_tv_name = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_name);
			viewHolder.item_prize_advertisement_tv_hint = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_hint);
			viewHolder.item_prize_advertisement_tv_price = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_price);
			viewHolder.item_prize_advertisement_tv_price_xiugai = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_price_xiugai);
			viewHolder.item_prize_advertisement_tv_price_shanchu = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_price_shanchu);
			viewHolder.item_prize_advertisement_iv_photo = (ImageView) convertView.findViewById(R.id.item_prize_advertisement_iv_photo);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
			
		}
		// Listeners are reassigned on every bind, not only when a row is inflated, so a recycled
		// row's labels act on the record it now shows.
		viewHolder.item_prize_advertisement_tv_price_shanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LP.confirm(context, "您确定要删除吗?", "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only if LP.confirm invokes this listener; the advert id is appended
						// as the advert_id query parameter.
						LP.get("https://app.example/api/deladvert?advert_id="+info.getAdvert_id(), 
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										LP.showNetError();
									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										
										// fastjson's getString gives null when resp_code is
										// absent, so that case fails the equals and reports
										// failure.
										if ("0".equals(JSONObject.parseObject(responseInfo.result).getString("resp_code"))) {
											LP.tosat("删除成功");
											// Removes the row locally without reloading from the
											// server, then notifies so the count shrinks. The record,
											// not the position bound earlier: rows may have moved since.
											list.remove(info);
											notifyDataSetChanged();
										}else {
											LP.tosat("删除失败");
										}
									}
						});
					}
				}, null);
			}
		});
		
		viewHolder.item_prize_advertisement_tv_price_xiugai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record is passed under the "adverInfo" key as a `Serializable` extra.
				context.startActivity(new Intent(context, MerchantAdvertisementActivity.class).putExtra("adverInfo", list.get(position)));
			}
		});
		
		viewHolder.item_prize_advertisement_tv_name.setText(info.getTitle());
		viewHolder.item_prize_advertisement_tv_hint.setText(info.getDescs());
		// The price is shown as given, with no unit appended, unlike the other adapters in this
		// package.
		viewHolder.item_prize_advertisement_tv_price.setText(info.getPrice());
		// Images are loaded only for a non-empty path, which is appended to the API base; no path
		// shows the placeholder, so a recycled row never keeps another row's picture.
		if (!TextUtils.isEmpty(info.getImage())) {
			LP.imageDisplay(viewHolder.item_prize_advertisement_iv_photo, "https://app.example/api/" + info.getImage());
		} else {
			viewHolder.item_prize_advertisement_iv_photo.setImageResource(R.drawable.zhanwei);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder{
		 TextView item_prize_advertisement_tv_name;
		 TextView item_prize_advertisement_tv_hint;
		 TextView item_prize_advertisement_tv_price;
		 TextView item_prize_advertisement_tv_price_xiugai;
		 TextView item_prize_advertisement_tv_price_shanchu;
		 ImageView item_prize_advertisement_iv_photo;
	}

}
