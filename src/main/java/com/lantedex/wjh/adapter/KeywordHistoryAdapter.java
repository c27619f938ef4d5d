/*
 * Shows keyword history rows from a KeywordHisInfo list, capped at ten entries. Because each row
 * has a single TextView, that view itself is cached as the row's plain tag instead of a holder
 * object. The record is stored under a keyed tag for code that reads it back from the row.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.KeywordHisInfo;

import java.util.List;

/**
 * 
 *         关键字历史
 */
public class KeywordHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<KeywordHisInfo> list;

	public KeywordHistoryAdapter(Context context, List<KeywordHisInfo> list) {
		this.context = context;
		this.list = list;
	}

	public List<KeywordHisInfo> getList() {
		return list;
	}

	/**
	 * Does not notify the list view, so the caller must call notifyDataSetChanged after swapping
	 * the list.
	 */
	public void setList(List<KeywordHisInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		int size = 0;
		try {
			// 最多显示10条
			size = (list.size() >= 10) ? 10 : list.size();
		} catch (Exception e) {
		}
		return size;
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
		KeywordHisInfo keywordHisInfo = list.get(position);

		TextView item_search_keyword_his_tv_key = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_search_keyword_his, null);
			item_search_keyword_his_tv_key = (TextView) convertView
					.findViewById(R.id.item_search_keyword_his_tv_key);
			// The TextView is stored directly as the plain tag and is read back with a cast on
			// reuse.
			convertView.setTag(item_search_keyword_his_tv_key);// 设置

		} else {
			item_search_keyword_his_tv_key = (TextView) convertView.getTag();
		}

		item_search_keyword_his_tv_key.setText(keywordHisInfo.getKeyword());

		// The keyed tag lets the record ride along without replacing the TextView in the plain
		// tag.
		convertView.setTag(R.id.item_search_keyword_his_tv_key,
				keywordHisInfo);
		return convertView;
	}
}
