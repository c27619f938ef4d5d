/*
 * Shows the first page of news for one of two categories, picked by the "name" string the caller
 * passes, which also becomes the screen title. onCreate shows a loading dialog and issues one
 * LP.get request. On success, the JSON "data" array is parsed into PostureInfo objects and handed
 * to a new PostureAdapter. A tap on a row opens PostureMessageActivity and passes the tapped
 * PostureInfo along as the "data" extra.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.PostureAdapter;
import com.lantedex.wjh.bean.PostureInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class PostureActivity extends LpBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private LinearLayout register_ll_back;
	private ListView list_pos;
	/**
	 * Created only after a non-empty news list arrives; onItemClick reads its rows from this
	 * adapter.
	 */
	private PostureAdapter adapter;
	private TextView posture_tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posture);
		initView();
		
		// The same extra drives both the title and the choice of category below.
		String name = getIntent().getStringExtra("name");
		posture_tv_title.setText(name);
		
		// Shown before the request starts; both callbacks close it.
		LP.showLoadingDialog(this, "正在获取...");
		// A request is only made when a name was given.
		if(!name.isEmpty()){
			// The title "涨姿势" selects category_id=2, and any other non-empty title selects
			// category_id=1; only currentPage=1 is ever fetched.
			if(name.equals("涨姿势")){
				LP.get("https://app-server.example/wjh/findnewsbycategory?category_id=2&currentPage=1", new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LP.closeLoadingDialog();
						JSONObject jsonObject;
						try {
							jsonObject = JSON.parseObject(responseInfo.result);
							// resp_code "0" marks success; any other code shows a server-failure
							// toast and leaves the list empty.
							if(jsonObject.getString("resp_code").equals("0")){
								// The "data" value is turned back into a JSON string so fastjson
								// can map it onto a typed list of PostureInfo.
								List<PostureInfo>newsList = JSONArray.parseArray(jsonObject.get("data").toString(),PostureInfo.class);
								if(newsList != null){
									// An empty list only shows a toast, so no adapter is attached
									// and no rows appear.
									if(newsList.size() == 0){
										LP.tosat("对不起!暂无新闻");
									}else{
										adapter = new PostureAdapter(PostureActivity.this, newsList);
										list_pos.setAdapter(adapter);
									}
								}
							}else{
								LP.tosat("服务器获取数据失败");
							}
						} catch (Exception e) {
							// Parse errors are only printed; by this point the dialog is already
							// closed.
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						LP.showNetError(); LP.closeLoadingDialog();
					}
				});
			}else{
				// Same handling as the branch above, with category_id=1.
				LP.get("https://app-server.example/wjh/findnewsbycategory?category_id=1&currentPage=1", new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LP.closeLoadingDialog();
						JSONObject jsonObject;
						try {
							jsonObject = JSON.parseObject(responseInfo.result);
							if(jsonObject.getString("resp_code").equals("0")){
								List<PostureInfo>newsList = JSONArray.parseArray(jsonObject.get("data").toString(),PostureInfo.class);
								if(newsList != null){
									if(newsList.size() == 0){
										LP.tosat("对不起!暂无新闻");
									}else{
										adapter = new PostureAdapter(PostureActivity.this, newsList);
										list_pos.setAdapter(adapter);
									}
								}
							}else{
								LP.tosat("服务器获取数据失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						LP.showNetError(); LP.closeLoadingDialog();
					}
				});
			}
		}
		
		
	}
	
	
	@Override
	public void initView() {
		register_ll_back = (LinearLayout) findViewById(R.id.register_ll_back);
		list_pos = (ListView) findViewById(R.id.posture_lv_xiaoxi);
		posture_tv_title = (TextView) findViewById(R.id.posture_tv_title);
		register_ll_back.setOnClickListener(this);
		// Row taps go to onItemClick below.
		list_pos.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.register_ll_back: finish();break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter's list directly, which works because the ListView has
		// no header rows; the PostureInfo must be Serializable or Parcelable to travel in the
		// intent.
		startActivity(new Intent(PostureActivity.this,PostureMessageActivity.class).putExtra("data", adapter.getList().get(position)));
	}
	
}
