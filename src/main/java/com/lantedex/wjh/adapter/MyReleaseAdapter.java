/*
 * Binds a list of CateInfo entries to rows of the item_my_release layout and wires three actions
 * onto each row. getView reuses recycled rows through a MenuViewHolder kept in the row's tag. It
 * fills category, preview count, title, contents, price, publish time and photo, then reattaches
 * click listeners so each one captures the current position. Delete asks through LP.confirm, sends
 * the entry id and LP.TOKEN to the delete endpoint, and on a "0" resp_code removes the entry from
 * the shared list and invalidates the adapter. Edit opens ReleaseOtherActivity with the entry as
 * the "data" extra, and refresh calls the flush endpoint and only shows a toast.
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
import com.lantedex.wjh.activity.ReleaseOtherActivity;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class MyReleaseAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Held by reference, so the delete callback removes entries from the very list the caller
	 * passed in, and the caller sees it shrink too.
	 */
	public List<CateInfo> list;

	public MyReleaseAdapter(Context context, List<CateInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is read on every call, so a removal shows up in the row count once the adapter
		// is notified.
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
		MenuViewHolder holder;
		// Only a fresh row inflates the layout and looks up its ten views. A recycled row gets the
		// cached holder back from its tag, which is why the tag is set before the view is
		// returned.
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = View.inflate(context, R.layout.item_my_release, null);
			holder.item_my_release_tv_face = (ImageView) convertView.findViewById(R.id.item_my_release_tv_face);
			holder.item_my_release_tv_leibie = (TextView) convertView.findViewById(R.id.item_my_release_tv_leibie);
			holder.item_my_release_tv_look = (TextView) convertView.findViewById(R.id.item_my_release_tv_look);
			holder.item_my_release_tv_name = (TextView) convertView.findViewById(R.id.item_my_release_tv_name);
			holder.item_my_release_tv_hint = (TextView) convertView.findViewById(R.id.item_my_release_tv_hint);
			holder.item_my_release_tv_price = (TextView) convertView.findViewById(R.id.item_my_release_tv_price);
			holder.item_my_release_tv_date = (TextView) convertView.findViewById(R.id.item_my_release_tv_date);
			holder.item_my_release_tv_refresh = (TextView) convertView.findViewById(R.id.item_my_release_tv_refresh);
			holder.item_my_release_tv_change = (TextView) convertView.findViewById(R.id.item_my_release_tv_change);
			holder.item_my_release_tv_delete = (TextView) convertView.findViewById(R.id.item_my_release_tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}

		holder.item_my_release_tv_leibie.setText(list.get(position).getCategory_name());
		// The traffic value is wrapped into the preview text, e.g. a traffic of 12 gives 已有12人预览.
		holder.item_my_release_tv_look.setText("已有" + list.get(position).getTraffic() + "人预览");
		try {
			Integer.parseInt(list.get(position).getCategory_id());
		} catch (Exception e) {
		}

		holder.item_my_release_tv_name.setText(list.get(position).getTitle());
		holder.item_my_release_tv_hint.setText(list.get(position).getContents());
		// A null or empty price clears the field so a recycled row does not keep the previous
		// row's price; otherwise the unit is appended, e.g. 25 becomes "25元".
		if (!TextUtils.isEmpty(list.get(position).getPrice()))
			holder.item_my_release_tv_price.setText(list.get(position).getPrice() + "元");
		else
			holder.item_my_release_tv_price.setText("");
		holder.item_my_release_tv_date.setText(list.get(position).getPublishtime());

		// A non-empty photo path is appended to the service base URL and handed to
		// LP.imageDisplay. Otherwise the zhanwei drawable is set so a recycled row drops its old
		// image.
		if (list.get(position).getPhoto() != null && !list.get(position).getPhoto().equals("")) {
			LP.imageDisplay(holder.item_my_release_tv_face, "https://service.example/api/" + list.get(position).getPhoto());
		} else {
			holder.item_my_release_tv_face.setImageResource(R.drawable.zhanwei);
		}
		// Listeners are replaced on every bind, so a click acts on the entry at the position this
		// row was last bound to.
		holder.item_my_release_tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LP.confirm(context, "您确定删除吗？", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The entry id and LP.TOKEN go as query parameters of a GET request, and
						// the result comes back in the RequestCallBack below.
						LP.get("https://service.example/api/deleteinformationbyid?id=" + list.get(position).getId() + "&token=" + LP.TOKEN,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> response) {
										try {
											// resp_code is compared with the string "0", so a
											// numeric 0 does not count as success. A missing key
											// or an unparsable body lands in the catch and shows
											// the data-error toast.
											Object respCode = JSONObject.parseObject(response.result).get("resp_code");
											if (respCode.equals("0")) {
												LP.tosat("删除成功");
												// Removing from the shared list and then
												// invalidating makes the list view rebuild its rows
												// from the shortened data.
												list.remove(position);
												notifyDataSetInvalidated();
											} else {
												LP.tosat("删除失败服务器异常");
											}
										} catch (Exception e) {
											e.printStackTrace();
											LP.tosat("获取数据异常");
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

		holder.item_my_release_tv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CateInfo object itself is the "data" extra, which putExtra only accepts if
				// CateInfo is Serializable or Parcelable.
				context.startActivity(new Intent(context, ReleaseOtherActivity.class).putExtra("data", list.get(position)));
			}
		});

		holder.item_my_release_tv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Refresh sends the same id and token to the flush endpoint but leaves the list
				// untouched. A non-"0" resp_code is reported through LP.showNetError rather than a
				// toast of its own.
				LP.get("https://service.example/api/flushinfomation?id=" + list.get(position).getId() + "&token=" + LP.TOKEN, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							Object respCode = JSONObject.parseObject(response.result).get("resp_code");
							if (respCode.equals("0")) {
								LP.tosat("置顶成功");
							} else {
								LP.showNetError();
							}
						} catch (Exception e) {
							e.printStackTrace();
							LP.tosat("获取数据异常");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LP.showNetError();
					}
				});
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById; one instance lives in each inflated
	 * row's tag.
	 */
	private class MenuViewHolder {
		private ImageView item_my_release_tv_face;
		private TextView item_my_release_tv_leibie;
		private TextView item_my_release_tv_look;
		private TextView item_my_release_tv_name;
		private TextView item_my_release_tv_hint;
		private TextView item_my_release_tv_price;
		private TextView item_my_release_tv_date;
		private TextView item_my_release_tv_refresh;
		private TextView item_my_release_tv_change;
		private TextView item_my_release_tv_delete;
	}
}
