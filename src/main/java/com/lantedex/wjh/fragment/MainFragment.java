/*
 * Builds the home screen, wires its buttons and two lists, then asks the location client for a
 * single fix. On that fix, the position is stored in LP and in the preferences, and both
 * city-based lists are requested. onClick turns the tapped button into an Intent. onItemClick
 * opens the detail screen for the tapped advert or shop, reading from the lists those loads
 * filled.
 */
package com.lantedex.wjh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.CateActivity;
import com.lantedex.wjh.activity.InforAdverActivity;
import com.lantedex.wjh.activity.MianRecommendActivity;
import com.lantedex.wjh.activity.MoreActivity;
import com.lantedex.wjh.activity.PostureActivity;
import com.lantedex.wjh.activity.RedCenterActivity;
import com.lantedex.wjh.adapter.mianAdapter;
import com.lantedex.wjh.bean.AdverInfo;
import com.lantedex.wjh.bean.MiantuijianInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.util.LPURL;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 搜索, 八个分类, 红包, 新闻, 广告和推荐商家
 */
public class MainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 分类按钮, 顺序即 CateActivity 的 main "1".."8" */
	private static final int[] CATES = { R.id.main_tv_meishi, R.id.main_tv_rencai, R.id.main_tv_jiudian,
			R.id.main_tv_gongzuo, R.id.main_tv_dongdong, R.id.main_tv_fangzi, R.id.main_tv_huodong,
			R.id.main_tv_shangpu };

	private ListView main_lv_advert;
	private ListView main_lv_recommend;
	/**
	 * Filled by the advert load. onItemClick indexes it by row position, so it must stay the same
	 * list the advert ListView shows.
	 */
	private List<AdverInfo> adverts = new ArrayList<AdverInfo>();
	private mianAdapter recommendAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		for (int id : CATES) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(R.id.main_tv_search).setOnClickListener(this);
		view.findViewById(R.id.main_tv_red).setOnClickListener(this);
		view.findViewById(R.id.main_tv_zhangzishi).setOnClickListener(this);
		view.findViewById(R.id.main_tv_news).setOnClickListener(this);
		main_lv_advert = (ListView) view.findViewById(R.id.main_lv_advert);
		main_lv_recommend = (ListView) view.findViewById(R.id.main_lv_recommend);
		// Starts empty. The recommend load swaps its list in with setList, and onItemClick reads
		// rows back through getList.
		recommendAdapter = new mianAdapter(getActivity(), new ArrayList<MiantuijianInfo>());
		main_lv_recommend.setAdapter(recommendAdapter);
		main_lv_advert.setOnItemClickListener(this);
		main_lv_recommend.setOnItemClickListener(this);
		// Loading waits for the location fix, because both requests need the city.
		locate();
		return view;
	}

	/** 定位当前城市, 再按城市加载广告和推荐商家 */
	private void locate() {
		final LocationClient client = new LocationClient(getActivity().getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// Address data is requested because the city it provides goes into both load URLs.
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping on the first result makes this a one-shot fix, so the lists load once
				// per created view.
				client.stop();
				LP.lat = location.getLatitude();
				LP.lng = location.getLongitude();
				LP.p = location.getProvince();
				LP.city = location.getCity();
				LP.citycode = location.getCityCode();
				// Saved as text. LP.init parses them back into doubles and uses 0 for a missing
				// value.
				LP.setSpValue("lat", LP.lat + "");
				LP.setSpValue("lng", LP.lng + "");
				loadData();
			}
		});
		client.start();
	}

	private void loadData() {
		// LP.encode turns a null city into an empty string, so a fix without a city still sends
		// city=.
		LP.get(LPURL.ADVERTINDEX + "?city=" + LP.encode(LP.city), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json = JSONObject.parseObject(responseInfo.result);
				// The fragment may be detached by the time the reply arrives. The ArrayAdapter
				// needs the activity, so the result is dropped in that case.
				if ("0".equals(json.getString("resp_code")) && getActivity() != null) {
					adverts = JSONArray.parseArray(json.getString("data"), AdverInfo.class);
					List<String> titles = new ArrayList<String>();
					for (AdverInfo a : adverts) {
						// Row text is the shop name, two spaces, then the title.
						titles.add(a.getShopname() + "  " + a.getTitle());
					}
					main_lv_advert.setAdapter(new ArrayAdapter<String>(getActivity(),
							android.R.layout.simple_list_item_1, titles));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.showNetError();
			}
		});
		LP.get(LPURL.RECOMMENDSHOPS + "?city=" + LP.encode(LP.city), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json = JSONObject.parseObject(responseInfo.result);
				// Any other resp_code leaves the list as it was and shows no message.
				if ("0".equals(json.getString("resp_code"))) {
					recommendAdapter.setList(JSONArray.parseArray(json.getString("data"), MiantuijianInfo.class));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LP.showNetError();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		for (int i = 0; i < CATES.length; i++) {
			if (v.getId() == CATES[i]) {
				Bundle bundle = new Bundle();
				// i is zero-based, so the third button sends "3".
				bundle.putString("main", String.valueOf(i + 1));
				intent.setClass(getActivity(), CateActivity.class).putExtras(bundle);
			}
		}
		// Buttons outside CATES get their screen here. A CATES id matches no case and keeps the
		// class set in the loop above.
		switch (v.getId()) {
		case R.id.main_tv_search:
			intent.setClass(getActivity(), MoreActivity.class);
			break;
		case R.id.main_tv_red:
			intent.setClass(getActivity(), RedCenterActivity.class);
			break;
		case R.id.main_tv_zhangzishi:
		case R.id.main_tv_news:
			// The button's own label is passed as name, so the two buttons open the same screen
			// with different names.
			intent.setClass(getActivity(), PostureActivity.class).putExtra("name", ((android.widget.TextView) v).getText().toString());
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, so the list that was tapped decides the detail screen.
		if (parent == main_lv_advert) {
			// String.valueOf sends the advert id as text, whatever type getAdvert_id returns.
			startActivity(new Intent(getActivity(), InforAdverActivity.class).putExtra("id",
					String.valueOf(adverts.get(position).getAdvert_id())));
		} else {
			startActivity(new Intent(getActivity(), MianRecommendActivity.class).putExtra("id",
					recommendAdapter.getList().get(position).getId()));
		}
	}
}
