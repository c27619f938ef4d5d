/*
 * Lists RedInfo items as rows and lets each row delete its item on the server. getView reuses a
 * row's MenuViewHolder through the view tag, fills five text fields from the item at that position
 * and binds the delete button. Deleting passes a DialogInterface listener to LP.confirm, and that
 * listener sends a GET request carrying the item id. Only a resp_code of "0" removes the entry
 * from the shared list and invalidates the adapter, so the list and the rows change together.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.RedInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class RedMyAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Held by reference, so a successful delete removes the entry from the same list object the
	 * caller passed in.
	 */
	private List<RedInfo> list;

	public RedMyAdapter(Context context, List<RedInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		int ret = 0;
		// A null list makes size() throw here; the catch turns that into zero rows.
		try {
			ret = list.size();
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Returns the position itself, not the RedInfo at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder = null;
		final RedInfo redInfo = list.get(position);
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_red_my, null);
			holder.item_red_tv_jifen = (TextView) convertView
					.findViewById(R.id.item_red_tv_jifen);
			holder.item_red_tv_name = (TextView) convertView
					.findViewById(R.id.item_red_tv_name);
			holder.item_red_tv_shijian = (TextView) convertView
					.findViewById(R.id.item_red_tv_shijian);
			holder.item_red_tv_xiangqing = (TextView) convertView
					.findViewById(R.id.item_red_tv_xiangqing);
			holder.item_red_tv_liuliang = (TextView) convertView
					.findViewById(R.id.item_red_tv_liuliang);
			holder.item_my_release_tv_delete = (TextView) convertView
					.findViewById(R.id.item_my_release_tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		// Bound on every call so a recycled row deletes its current item
		holder.item_my_release_tv_delete
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The amount shown in the confirmation text is num times integral divided
						// by 100. For num 5 and integral 200 that is 5 * 200 / 100 = 10.0, which
						// string concatenation prints as 10.0.
						double num = redInfo.getNum();
						double integral = redInfo.getIntegral();
						double sum = num * integral / 100;
						LP.confirm(context, "红包剩余" +sum+ "元,删除红包后钱款将退回 "+"团队红包." ,"确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								LP.get("https://wjh-app.example/wjh/deletemyred?id="+list.get(position).getId(),new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										// Success is read only from resp_code; any other value
										// leaves the list untouched.
										if (JSONObject.parseObject(arg0.result).getString("resp_code").equals("0")){
											LP.tosat("删除成功");
											// The entry is removed only after the server reports
											// success, and notifyDataSetInvalidated then redraws
											// the rows from the shortened list.
											list.remove(position);
											notifyDataSetInvalidated();
										} else {
											LP.tosat("删除失败");
										}
									}
									@Override
									public void onFailure(HttpException arg0, String arg1) {
										LP.showNetError();
									}
								});
							}
						}, null);
					}
				});
		// Appending an empty string turns the numeric values into text before they are given to
		// setText.
		holder.item_red_tv_jifen.setText(redInfo.getIntegral() + "");
		holder.item_red_tv_name.setText(redInfo.getTitle());
		holder.item_red_tv_shijian.setText(redInfo.getPublishtime());
		holder.item_red_tv_xiangqing.setText(redInfo.getContent1());
		holder.item_red_tv_liuliang.setText(redInfo.getRobnum() + "");
		return convertView;
	}

	private class MenuViewHolder {
		TextView item_red_tv_jifen;
		TextView item_red_tv_name;
		TextView item_red_tv_shijian;
		TextView item_red_tv_xiangqing;
		TextView item_red_tv_liuliang;
		private TextView item_my_release_tv_delete;
	}
}
