/*
 * Lets the user pick a shop address on a Baidu map and returns it to the caller. The map opens at
 * LP.lat/LP.lng. Each time a drag ends, calculatePlusPoint turns the marker image's screen
 * position into a coordinate and reverse geocodes it. onGetReverseGeoCodeResult then asks the
 * Baidu web geocoder for that coordinate and writes the formatted address into the search field.
 * The confirm button forward-geocodes the field's text within LP.city with index set to 0, so
 * onGetGeoCodeResult puts the address and coordinates into the launching intent and finishes. A
 * broadcast carrying ACTION closes the screen from elsewhere.
 */
package com.lantedex.wjh.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CitySearchInfo;
import com.lantedex.wjh.bean.PositionInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置店面地址
 */

public class StartPositionActivity extends LpMapBaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener, OnGetSuggestionResultListener, AdapterView.OnItemClickListener {
    /**
     * Coordinate currently under the marker image: seeded from LP.lat/LP.lng, then replaced after
     * every finished drag or forward-geocode result.
     */
    private LatLng plusGeoPoint;
    SuggestionSearch mSuggestionSearch;
    private EditText start_serach;
    LinearLayout startposition_ll_back;
    private TextView start_true;
    List<PositionInfo> positionlist = new ArrayList<>();
    int type = 0;
    ArrayList<CitySearchInfo> cList;
    MyLocationConfiguration.LocationMode mCurrentMode = null;
    private boolean isSliding = false;
    private String lon;
    private String lat;
    private TextView start_position_tv_ok;
    private ImageView plusIv = null;
    private GeoCoder mSearch = null; // 搜索模块
    private String MyAddress;
    private CloseMeBroadcast broadcast;
    /**
     * Chooses the branch in onGetGeoCodeResult: it starts at 1 and only the confirm button sets it
     * to 0, which makes the next forward-geocode result return data to the caller instead of
     * moving the marker.
     */
    private int index = 1;
    /**
     * Any broadcast with this action received while the screen is alive makes CloseMeBroadcast
     * call finish().
     */
    public static final String ACTION = "CLOSE_StartPositionActivity";

    @Override
    protected void onDestroy() {
        // Both search instances are created in initView, so they exist for the whole lifetime that
        // onDestroy ends; the receiver registered in onCreate is removed here too.
        mSuggestionSearch.destroy();
        // 释放地理编码检索实例
        mSearch.destroy();
        super.onDestroy();
        unregisterReceiver(broadcast);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_position);
        initMapView(R.id.bmapView_one);
        // initView has to run before the reverse geocode below, because it creates mSearch and
        // attaches this activity as its listener.
        initView();
        broadcast = new CloseMeBroadcast();
        // 创建IntentFilter对象
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // 注册广播接收者
        registerReceiver(broadcast, intentFilter);
        // Kept in a field because onGetGeoCodeResult writes the result extras into this same
        // intent and passes it to setResult.
        intent = getIntent();
        address = intent.getStringExtra("address");
        isFirstLoc = false;
        plusGeoPoint = new LatLng(LP.lat, LP.lng);
        // Initial lookup, so the search field shows the address of the starting position before
        // the user drags anything.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(plusGeoPoint));
        // 添加地图状态改变监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {


            }

            // 拖动结束
            @Override
            public void onMapStatusChangeFinish(
                    MapStatus arg0) {

                // Only the end of a gesture triggers a lookup, giving one reverse geocode per drag
                // rather than one per frame.
                calculatePlusPoint();
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });
        // 注册监听
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        start_serach.setOnClickListener(this);
        startposition_ll_back.setOnClickListener(this);
    }

    private String address;
    Intent intent;
    Intent intents;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startposition_ll_back:
                finish();
                break;
            case R.id.startposition_search:
                if (cList == null) {
                    cList = new ArrayList<>();
                }

                break;
            case R.id.start_position_tv_ok:
                try {
                    String address = start_serach.getText().toString();
                    // Forward-geocodes whatever text is in the field, limited to LP.city; index 0
                    // routes the answer to the finish-and-return branch of onGetGeoCodeResult.
                    mSearch.geocode(new GeoCodeOption().city(LP.city).address(address));
                    index = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting the geocode throws, a confirm dialog is shown; both button
                    // handlers do nothing, so it only dismisses and the screen stays open.
                    LP.confirm(StartPositionActivity.this, "GPS未开启,或者被管理工具禁用,请设置后在使用.", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });

                }


                break;

        }
    }


    @Override
    public void initView() {
        start_position_tv_ok = (TextView) findViewById(R.id.start_position_tv_ok);
        plusIv = (ImageView) findViewById(R.id.plus_img);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        startposition_ll_back = (LinearLayout) findViewById(R.id.startposition_ll_back);
        start_serach = (EditText) findViewById(R.id.startposition_search);
        mSuggestionSearch = SuggestionSearch.newInstance();
        start_position_tv_ok.setOnClickListener(this);
    }

    private double positionLng;
    private double positionLat;

    /**
     * Projects the marker to a map coordinate using its horizontal centre and top edge. For
     * example, left 500, width 40 and top 800 give the screen point (520, 800). That point is then
     * reverse geocoded.
     */
    private void calculatePlusPoint() {
        Projection projection = mBaiduMap.getProjection();

        // 通过View的位置做偏移
        int tempX = plusIv.getLeft() + plusIv.getWidth() / 2;
        int tempY = plusIv.getTop();

        plusGeoPoint = projection.fromScreenLocation(new Point(tempX, tempY));
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(plusGeoPoint));


    }

    /**
     * With index 0, the point found for the typed text is returned to the caller; if reading the
     * location throws, the current LP.lat/LP.lng is returned instead. The text is also saved into
     * LP.userInfo as the shop address. Otherwise the found point becomes the marker coordinate and
     * is reverse geocoded, which rewrites the field with its formatted address.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (index == 0) {
            try {
                positionLat = result.getLocation().latitude;
                positionLng = result.getLocation().longitude;
            } catch (Exception e) {
                positionLat = LP.lat;
                positionLng = LP.lng;
            }

            intent.putExtra("homeAddress", start_serach.getText().toString());
            intent.putExtra("homeLat", positionLat);
            intent.putExtra("homeLon", positionLng);
            LP.userInfo.setShopsaddress(start_serach.getText().toString());
            setResult(RESULT_OK, intent);

            finish();
        } else {
            /// 拖动结束后地址转化
            positionLat = result.getLocation().latitude;
            positionLng = result.getLocation().longitude;
            plusGeoPoint = new LatLng(positionLat, positionLng);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(plusGeoPoint));

        }

    }

    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult rCodeResult) {

        // 拖动地图方式获取位置
        if (rCodeResult == null || rCodeResult.getLocation() == null) {
            return;
        }

        // The SDK's own reverse result is used only for its coordinate; the address text comes
        // from this web geocoder call, which asks for a JSON response with POIs included.
        String url = "http://api.map.baidu.com/geocoder/v2/?coordtype=bd09ll&ak=YOUR_BAIDU_AK&location="
                + rCodeResult.getLocation().latitude
                + ","
                + rCodeResult.getLocation().longitude + "&output=json&pois=1";
        LP.get(url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure only a toast appears; the field and the lat/lon strings keep their
                // last values.
                Toast.makeText(StartPositionActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject allObj = LP.jsonObject(responseInfo.result);
                    // Only a status of "0" is treated as success; any other status only shows a
                    // toast.
                    if (!allObj.getString("status").equals("0")) {
                        LP.tosat("查询失败");
                    } else {
                        JSONObject resultobj = allObj.getJSONObject("result");
                        String resAddress = resultobj.getString("formatted_address");
                        JSONObject locationJson = resultobj.getJSONObject("location");
                        double curr_lat = locationJson.getDoubleValue("lat");
                        double curr_lng = locationJson.getDoubleValue("lng");
                        // This text is what the confirm button later geocodes and returns.
                        start_serach.setText(resAddress);
                        resultobj.getJSONArray("pois");
                        // MyAddress keeps only the first address resolved, which is the starting
                        // position; isSliding latches to true so later drags leave it alone.
                        if (!isSliding) {
                            MyAddress = resAddress;
                            isSliding = true;
                        }
                        start_serach.setText(resAddress);
                        // Stores the coordinate reported by the web service as strings; they can
                        // differ slightly from plusGeoPoint.
                        lat = curr_lat + "";
                        lon = curr_lng + "";
                        positionlist.clear();

                    }
                } catch (Exception e) {
                    LP.tosat("查询失败!");
                }

            }
        });

    }

    @Override
    public void onGetSuggestionResult(final SuggestionResult suggestionResult) {

        cList.clear();

        try {
            List<SuggestionResult.SuggestionInfo> resList = suggestionResult.getAllSuggestions();
            if (suggestionResult == null
                    || suggestionResult.getAllSuggestions() == null) {
                return;
            } else {

                int s = resList.size();
                for (int i = 0; i < s; i++) {

                    SuggestionResult.SuggestionInfo si = resList.get(i);
                    CitySearchInfo citySearchInfo = new CitySearchInfo();
                    citySearchInfo.setCitySearch(si.key);
                    citySearchInfo.setCity(si.city);//百度


                    if (!TextUtils.isEmpty(si.city)) {
                        cList.add(citySearchInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // X is read as longitude and Y as latitude; the map animates to that point before the
        // address is checked.
        PositionInfo pi = positionlist.get(position);
        start_serach.setText(pi.getName());

        positionLng = pi.getX();

        positionLat = pi.getY();
        LatLng ll = new LatLng(positionLat, positionLng);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(ll);

        mBaiduMap.animateMapStatus(u);
        selectAddress();


    }

    /**
     * Validation only: an empty field or a latitude of exactly 0 shows a toast; otherwise it
     * returns without doing anything.
     */
    public void selectAddress() {
        if (start_serach.getText().toString().equals("") || positionLat == 0.00) {
            LP.tosat("请选择正确的地址!");

            return;
        }

    }

    /**
     * Registered in onCreate only for ACTION, so it finishes this screen whenever such a broadcast
     * arrives.
     */
    private class CloseMeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

}
