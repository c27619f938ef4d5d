/*
 * Shows a paged, filterable list of category entries for the category code passed in the "main"
 * extra. Filters come from three places: a type spinner filled from the server's child categories,
 * an area spinner and left list that share one area list, and a keyword box. Each filter change
 * stores its value in a field and calls loadData. loadData rebuilds the request URL from all
 * current filters and the page counter, and advances the counter only when a page comes back with
 * items. The pull-to-refresh list reloads from page 1, asks for the next page when scrolled to the
 * end, and opens a detail screen on tap.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.CateAdapter;
import com.lantedex.wjh.adapter.CateAreaAdapter;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class CateActivity extends LpBaseActivity implements View.OnClickListener {
	private PullToRefreshListView cate_lv_listView;
	/**
	 * Next page to request. It is reset to 1 on every filter change or refresh, and incremented
	 * only after a non-empty successful response.
	 */
	private int page=1;
    private LinearLayout cate_ll_back;
	private EditText cate_et_shurukuang;
	private Spinner cate_li_type,cate_li_area;
	private String main;
	private CateAdapter cateAdapter;
	private CateAreaAdapter cateAreaAdapter;
	private String types="";
	private List<String> typelist;
	private ArrayList<String> arealist;
	private ArrayAdapter<String> area_adapter;
	private ArrayAdapter<String> type_adapter;
	private List<CateInfo> cateList ;
	private ListView cate_lv_left;
	private String child_id = "";
	private String area_name = "";
	private String keys = "";
	private Intent intent;
	/**
	 * Child categories from the server, kept so a type-spinner position can be mapped back to a
	 * category id.
	 */
	private JSONArray array;
	/**
	 * URL of the most recent loadData call, which lets older responses recognise that they are out
	 * of date.
	 */
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate);
		// Must run before the area list is filled below, because initView is what creates
		// arealist.
		initView();
		intent = new Intent();
		Bundle bundle =getIntent().getExtras();
		main = bundle.getString("main");
		// This placeholder sits at position 0 in both area views, and choosing it clears area_name
		// so no area parameter is sent.
		arealist.add("全城");

		try {
			// If the extra is absent, areas is null and the loop throws; the catch leaves only the
			// placeholder in the list.
			String[] areas = bundle.getStringArray("areaArray");
			for (int i = 0; i < areas.length; i++) {
				arealist.add(areas[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		area_adapter = new ArrayAdapter<String>(CateActivity.this, R.layout.item_selector_first, arealist);
		area_adapter.setDropDownViewResource(R.layout.item_selector);
		cate_li_area.setAdapter(area_adapter);
		cate_li_area.setSelection(0, true);
		cateAreaAdapter = new CateAreaAdapter(CateActivity.this, arealist);
		cate_lv_left.setAdapter(cateAreaAdapter);

		//请求子分类
		LP.showLoadingDialog(CateActivity.this, "正在获取，请稍后...");
		LP.get("https://service.example/api/" + "getinfochildcategory?categoryid="+ main + "&token=" + LP.TOKEN,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LP.closeLoadingDialog();
				LP.tosat("网络异常");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg1) {
				LP.closeLoadingDialog();
				typelist = new ArrayList<String>();
				// The placeholder at position 0 shifts every server category by one, so spinner
				// position 3 maps to array index 2.
				typelist.add("筛选");
				JSONObject resultObj = null;
				try {
					resultObj = JSONObject.parseObject(arg1.result);
					// Only a "0" code fills the spinner; any other code leaves the type spinner
					// without an adapter or listener.
					if (resultObj.getString("resp_code").equals("0")) {
						    array = resultObj.getJSONArray("data");
							for (int i = 0; i < array.size(); i++) {
								JSONObject object = array.getJSONObject(i);
								typelist.add(object.getString("categoryname"));
							}	
							type_adapter = new ArrayAdapter<String>(CateActivity.this,
									R.layout.item_selector_first2, typelist);
							type_adapter.setDropDownViewResource(R.layout.item_selector2);
							cate_li_type.setAdapter(type_adapter);
							cate_li_type.setSelection(0, true);
							cate_li_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									if (position == 0) {
										page=1;
										child_id = "";
										loadData("", area_name, keys);
									} else {
										page = 1;
										child_id = array.getJSONObject(position - 1).getString("id");
										loadData(child_id, area_name, keys);
									}
								}
								@Override
								public void onNothingSelected(AdapterView<?> arg0) {
								}
							});
					}
				} catch (Exception e) {
					LP.closeLoadingDialog();
					LP.tosat("网络异常");
					e.printStackTrace();
				}
			}
		});
		// The left list and the area spinner handle a pick the same way and write the same
		// area_name, so the last one used sets the area filter.
		cate_lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				  LP.showLoadingDialog(CateActivity.this, "正在加载数据....");
				  // Tells the adapter which row is selected.
				  cateAreaAdapter.setPos(position);
				  if (position==0) {
					 area_name ="";
					 cateList = new ArrayList<CateInfo>();
					 page = 1;
					 loadData(child_id, area_name, keys);
			      }else {
				    area_name = arealist.get(position);
					page = 1;
					cateList = new ArrayList<CateInfo>();
					loadData(child_id, area_name, keys);
			      }
			}
		});
		
		cate_li_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				  if (position==0) {
					 area_name ="";
					 cateList = new ArrayList<CateInfo>();
					 page = 1;
					 loadData(child_id, area_name, keys);
			      }else {
				    area_name = arealist.get(position);
					page = 1;
					cateList = new ArrayList<CateInfo>();
					loadData(child_id, area_name, keys);
			      }
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the search hint and types from the category code; codes outside 1–8 leave both
		// unchanged.
		if (main.equals("1")) {
			cate_et_shurukuang.setHint("找美食");
			types = "美食";
		} else if(main.equals("2")){
			cate_et_shurukuang.setHint("找人才");
			types = "人才";
		} else if (main.equals("3")) {
			cate_et_shurukuang.setHint("找酒店");
			types = "酒店";
		} else if (main.equals("4")) {
			cate_et_shurukuang.setHint("找工作");
			types = "工作";
		} else if (main.equals("5")) {
			cate_et_shurukuang.setHint("找东东");
			types = "东东";
		} else if (main.equals("6")) {
			cate_et_shurukuang.setHint("找房子");
			types = "房子";
		} else if (main.equals("7")) {
			cate_et_shurukuang.setHint("找活动");
			types = "活动";
		} else if (main.equals("8")) {
			cate_et_shurukuang.setHint("找商铺");
			types = "商铺";
		}
		System.out.println("!!@#!@!@@#!@#!@!@#!#"+"https://service.example/api/" + "findcategoryinformationpage?category_id="+ main + "&currentPage="+ 1);
		// Each return to this screen reloads from page 1 with whatever filters are currently set.
		page=1;
		loadData(child_id,area_name,keys);
	}

	@Override
	public void initView() 
	{
		cateList = new ArrayList<CateInfo>();
		cate_ll_back = (LinearLayout) findViewById(R.id.cate_ll_back);
		cate_lv_listView = (PullToRefreshListView) findViewById(R.id.cate_lv_listView);
		cate_et_shurukuang = (EditText) findViewById(R.id.cate_et_shurukuang);
		cate_li_type = (Spinner) findViewById(R.id.cate_li_type);
		cate_li_area = (Spinner) findViewById(R.id.cate_li_area);
		cate_lv_left = (ListView) findViewById(R.id.cate_lv_left);
		cateAdapter = new CateAdapter(this, cateList);
		cate_lv_listView.setAdapter(cateAdapter);
		typelist = new ArrayList<String>();
		// types is still empty here because onResume has not run yet; the list is replaced once
		// the child categories load.
		typelist.add(types);
		arealist = new ArrayList<String>();
		
		cate_ll_back.setOnClickListener(this);
		//下拉刷新
		cate_lv_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							// Shows the refresh time as the header's last-updated label.
							String label = DateUtils.formatDateTime(   getApplicationContext(), System.currentTimeMillis(),     DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
							page = 1;
							loadData(child_id, area_name, keys);
					}
				});
		
		cate_lv_listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {//滑动到底部

			@Override
			public void onLastItemVisible() {
				// Uses the current page, which the last successful load has already advanced, so
				// this fetches the following page.
				loadData(child_id, area_name, keys);
			}
		});
		
		cate_lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				// The visit-count request fires and forgets, with empty callbacks, and the detail
				// screen opens whether or not it succeeds.
				LP.get("https://service.example/api/" + "addinformationtraffic?id="+cateList.get(position-1).getId()+"&token="+LP.TOKEN,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {}
					@Override
					public void onFailure(HttpException arg0, String arg1) {}
				});
				// Code 2 opens a personal-data screen and every other known code opens the
				// information detail screen; the same Intent object is reused for every tap.
				if (main.equals("1")) {
    				intent.setClass(CateActivity.this, InformationDetailsActivity.class);
				} else if(main.equals("2")){
    				intent.setClass(CateActivity.this, PersonalDataActivity.class);
				} else if (main.equals("3")) {

    				intent.setClass(CateActivity.this, InformationDetailsActivity.class);
				} else if (main.equals("4")) {

    				intent.setClass(CateActivity.this, InformationDetailsActivity.class);
				} else if (main.equals("5")) {

    				intent.setClass(CateActivity.this, InformationDetailsActivity.class);
				} else if (main.equals("6")) {

    				intent.setClass(CateActivity.this, InformationDetailsActivity.class);
				} else if (main.equals("7")) {

    				intent.setClass(CateActivity.this, InformationDetailsActivity.class);
				} else if (main.equals("8")) {

    				intent.setClass(CateActivity.this, InformationDetailsActivity.class);
				}
				// Items are read at position - 1 because the first list position does not hold an
				// item.
				intent.putExtra("cateInfo", cateList.get(position - 1));
				startActivity(intent);
				
			}
			
		});
		
		cate_et_shurukuang.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Every keystroke starts a new page-1 request; the check in loadData's callback
				// drops answers to older keystrokes.
				keys = arg0.toString().trim();
				page = 1;
				loadData(child_id, area_name, keys);
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cate_ll_back:
			finish();
			break;
		}
	}
	public void onLoadMore() {
		loadData(child_id, area_name, keys);
	}

    /**
     * Builds the query from the category code, page and city, and adds the child category, area
     * and keyword only when they are non-empty. It stores the result in url before sending.
     */
    private void loadData(String child_id,String area,String key) {
    	url = "https://service.example/api/" + "findcategoryinformationpage?category_id="+ main + "&currentPage="+ page+"&city_name="+LP.encode(LP.city);
    	if (!TextUtils.isEmpty(child_id)) {
    		url+="&childcategory_id="+child_id;
		}
    	if (!TextUtils.isEmpty(area)) {
    		url+="&area="+LP.encode(area);
		}
    	if (!TextUtils.isEmpty(key)) {
    		url+="&keyword="+LP.encode(key);
		}
    	// Captures this request's URL and page so the callback can tell whether it is still the
    	// newest request.
    	final String sent = url;
    	final int asked = page;
   		LP.get(url,new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LP.closeLoadingDialog();
				LP.tosat("网络异常，请稍后重试");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg1) {
				// Example: two end-of-list triggers both send the page 2 URL. The first answer
				// moves page to 3. The second then has asked 2 against page 3 and is ignored, so
				// its items are not appended twice.
				if (!sent.equals(url) || asked != page) {// a later request, or an earlier answer for this page, replaces it
					return;
				}
				LP.i(arg1.result);
				// A page-1 answer empties the adapter's list before new items are added, so a
				// refresh or filter change does not append to old results.
				if (page==1) {
					cateAdapter.list.clear();
					cateAdapter.notifyDataSetChanged();
				}
				LP.closeLoadingDialog();
				JSONObject rs;
				try {
					List<CateInfo> current = new ArrayList<CateInfo>();
					rs = JSONObject.parseObject(arg1.result);
				    if (rs.getString("resp_code").equals("0")) {
						JSONArray array = rs.getJSONArray("data");
						for (int i = 0; i < array.size(); i++) {
							CateInfo caInfo = array.getObject(i,CateInfo.class);
							current.add(caInfo);
						}
						// An empty page leaves page unchanged, so the next scroll to the end asks
						// for the same page again. The finally block still ends the refresh
						// animation.
						if (current.size() == 0) {
							return;
						}
						cateList.addAll(current);
						cateAdapter.setList(cateList);
						// Advancing the page only here means a failed or rejected request is
						// retried with the same page number.
						page++;
						System.out.println(page);
					} else {
						LP.tosat("");
					}
				} catch (Exception e) {
					LP.tosat("网络异常，请稍后重试");
					LP.closeLoadingDialog();
					e.printStackTrace();
				}finally{
					// Runs on every path that reaches the try, including the early return and
					// parse failures, so the pull-to-refresh indicator never stays spinning.
					cate_lv_listView.onRefreshComplete();
				}
			}
		});
		
	}

}
