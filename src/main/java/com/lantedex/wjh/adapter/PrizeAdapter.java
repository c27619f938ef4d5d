/*
 * Lists prize entries as rows of the item_prize_advertisement layout, each with an approval label
 * and two actions that ask for confirmation first. getView binds one PrizeInfo per row, resets the
 * visibility of the action views on every bind, and attaches refresh and delete listeners that
 * capture that PrizeInfo. Each action goes through LP.confirm and then calls a GET endpoint with
 * the entry id. A "0" resp_code removes the entry from the adapter's list and calls
 * notifyDataSetChanged, so either action takes the row out of this list.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.PrizeInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class PrizeAdapter extends BaseAdapter {
	private Context context;
	private List<PrizeInfo> list;

	public PrizeAdapter(Context context, List<PrizeInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns the live list, so changes made through it show after the next notify.
	 */
	public List<PrizeInfo> getList() {
		return list;
	}

	/**
	 * Replaces the list and notifies in one step.
	 */
	public void setList(List<PrizeInfo> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched before the holder work so that the listeners below can capture this exact entry
		// as a final.
		final PrizeInfo info = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_prize_advertisement, null);
			holder.item_prize_advertisement_tv_name = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_name);
			holder.item_prize_advertisement_tv_hint = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_hint);
			holder.item_prize_advertisement_tv_price = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_price);
			holder.item_prize_advertisement_iv_photo = (ImageView) convertView.findViewById(R.id.item_prize_advertisement_iv_photo);
			holder.item_prize_advertisement_tv_price_xiugai = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_price_xiugai);
			holder.item_prize_advertisement_tv_price_shuaxin = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_price_shuaxin);
			holder.item_prize_advertisement_tv_price_shanchu = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_price_shanchu);
			holder.item_prize_advertisement_tv_price_sh = (TextView) convertView.findViewById(R.id.item_prize_advertisement_tv_price_sh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind because rows are recycled: the xiugai view is always
		// hidden, while the refresh and sh views always show.
		holder.item_prize_advertisement_tv_price_xiugai.setVisibility(View.GONE);
		holder.item_prize_advertisement_tv_price_shuaxin.setVisibility(View.VISIBLE);
		holder.item_prize_advertisement_tv_price_sh.setVisibility(View.VISIBLE);
		// An sh of "1" shows 已通过 (approved), and any other value, including empty, shows 审核中
		// (under review). getSh must not be null.
		if (info.getSh().equals("1")) {
			holder.item_prize_advertisement_tv_price_sh.setText("已通过");
		} else {
			holder.item_prize_advertisement_tv_price_sh.setText("审核中");
		}
		holder.item_prize_advertisement_tv_price_shuaxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LP.confirm(context, "您确定要刷新吗?", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the prize id to the prizesh endpoint once the user confirms.
						LP.get("https://service.example/api/prizesh?prize_id=" + info.getId(), new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Calling "0".equals on getString treats a missing resp_code as
								// failure rather than throwing.
								if ("0".equals(JSONObject.parseObject(responseInfo.result).getString("resp_code"))) {
									LP.tosat("刷新成功");
									// Removal is by object, not index, so the right entry goes
									// even if earlier rows were removed after this row was bound.
									list.remove(info);
									notifyDataSetChanged();
								} else {
									LP.tosat("刷新失败");
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LP.showNetError();
							}
						});
					}
				}, null);
			}
		});

		holder.item_prize_advertisement_tv_price_shanchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LP.confirm(context, "您确定要删除吗?", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Delete sends the id to the updatedel endpoint and, on a "0" resp_code,
						// removes the entry the same way refresh does.
						LP.get("https://service.example/api/updatedel?id=" + info.getId(), new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if ("0".equals(JSONObject.parseObject(responseInfo.result).getString("resp_code"))) {
									LP.tosat("删除成功");
									list.remove(info);
									notifyDataSetChanged();
								} else {
									LP.tosat("删除失败");
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LP.showNetError();
							}
						});
					}
				}, null);
			}
		});

		holder.item_prize_advertisement_tv_name.setText(info.getPrizename());
		holder.item_prize_advertisement_tv_hint.setText(info.getContent());
		// The price is shown as the raw string, without the 元 suffix the CateInfo lists add.
		holder.item_prize_advertisement_tv_price.setText(info.getPrice());
		// A null or empty image path falls back to the zhanwei drawable so recycled rows drop the
		// previous picture.
		if (!TextUtils.isEmpty(info.getImage())) {
			LP.imageDisplay(holder.item_prize_advertisement_iv_photo, "https://service.example/api/" + info.getImage());
		} else {
			holder.item_prize_advertisement_iv_photo.setImageResource(R.drawable.zhanwei);
		}
		return convertView;
	}

	/**
	 * Views are looked up once per inflated row and kept in its tag.
	 */
	private class ViewHolder {
		TextView item_prize_advertisement_tv_name, item_prize_advertisement_tv_hint;
		TextView item_prize_advertisement_tv_price;
		TextView item_prize_advertisement_tv_price_xiugai, item_prize_advertisement_tv_price_shuaxin;
		TextView item_prize_advertisement_tv_price_shanchu, item_prize_advertisement_tv_price_sh;
		ImageView item_prize_advertisement_iv_photo;
	}

}
