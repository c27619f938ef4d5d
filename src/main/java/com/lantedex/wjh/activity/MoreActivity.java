/*
 * Keyword search screen that stores every searched keyword in a local database table and lists
 * past keywords, newest first. Typing a keyword or tapping a history row goes through search.
 * search saves a timestamped entry and opens MoreCategoryActivity with the keyword in the "data"
 * extra. The history reloads on every onResume, so a keyword saved before leaving shows up on
 * return.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.KeywordHistoryAdapter;
import com.lantedex.wjh.bean.KeywordHisInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

/**
 * 更多
 */
public class MoreActivity extends LpBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout more_ll_back;
	private TextView search_btn_search;
	private EditText search_et_keyword;
	private ListView search_lv_keyhis;
	private Button search_btn_clear_his;

	private KeywordHistoryAdapter keyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initView and before the database reads in onResume.
		LP.appContext = this.getApplicationContext();
		setContentView(R.layout.activity_more);
		initView();
	}

	@Override
	public void initView() {
		more_ll_back = (LinearLayout) findViewById(R.id.more_ll_back);
		search_btn_search = (TextView) findViewById(R.id.search_btn_search);
		search_et_keyword = (EditText) findViewById(R.id.search_et_keyword);
		search_lv_keyhis = (ListView) findViewById(R.id.search_lv_keyhis);
		search_btn_clear_his = (Button) findViewById(R.id.search_btn_clear_his);
		// Starts with no list; onResume supplies the rows through setList.
		keyAdapter = new KeywordHistoryAdapter(this, null);
		search_lv_keyhis.setAdapter(keyAdapter);
		more_ll_back.setOnClickListener(this);
		search_btn_search.setOnClickListener(this);
		search_lv_keyhis.setOnItemClickListener(this);
		search_btn_clear_his.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initKeywordHistory();
	}

	private void initKeywordHistory() {
		try {
			// In xUtils, the true flag sorts descending, so the largest dateline, the most recent
			// search, comes first.
			Selector selector = Selector.from(KeywordHisInfo.class).orderBy(
					"dateline", true);
			List<KeywordHisInfo> list = LP.getDBUtils().findAll(selector);
			keyAdapter.setList(list);
			keyAdapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void search(String keyword) {
		// Every call saves a new row, so searching the same keyword twice leaves two history
		// entries.
		KeywordHisInfo info = new KeywordHisInfo();
		info.setKeyword(keyword);
		info.setDateline(new Date().getTime());
		try {
			// A failed save is only logged, and navigation still goes ahead.
			LP.getDBUtils().save(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
		Intent it = new Intent(this, MoreCategoryActivity.class);
		it.putExtra("data",keyword);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_ll_back:
			finish();
			break;
		case R.id.search_btn_search:
			// The input is trimmed, so input of only spaces counts as empty and only shows a
			// toast.
			String keyword = search_et_keyword.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				LP.tosat("搜索关键字不能为空!");
			} else {
				search(keyword);
			}
			break;
		case R.id.search_btn_clear_his:
			try {
				// Removes every history row, then reloads so the emptied list shows at once.
				LP.getDBUtils().deleteAll(KeywordHisInfo.class);
				LP.tosat("历史记录清除成功");
				initKeywordHistory();
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's KeywordHisInfo is read from the tag the adapter stored under this id. Its
		// dateline is set to now so it sorts to the top on the next load.
		KeywordHisInfo info = (KeywordHisInfo) view.getTag(R.id.item_search_keyword_his_tv_key);
		info.setDateline(new Date().getTime());
		try {
			// Update failures are ignored. search then also records the keyword as a new entry.
			LP.getDBUtils().update(info);
		} catch (Exception e) {
		}
		search(info.getKeyword());
	}

}
