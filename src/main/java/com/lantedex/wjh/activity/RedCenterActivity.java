/*
 * Pages through red packets of one of two types, "1" or "0", chosen by two tab views, inside a
 * pull-to-refresh list. getRed requests the page held in the shared `page` field for the type in
 * `chengcode`. It clears the adapter when that page is the first, appends the rows that come back,
 * and advances `page` only when rows arrive. onResume resets to page 1, reloads, and refreshes the
 * user's profile by token to display the integral. Pull-down, reaching the last item, the tab taps
 * and onResume all call getRed. They communicate only through `page` and `chengcode`.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.RedCenterAdapter;
import com.lantedex.wjh.bean.RedInfo;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包中心
 */
public class RedCenterActivity extends LpBaseActivity implements View.OnClickListener {
    /**
     * Holds only the most recently fetched page; each successful response replaces it, while the
     * adapter keeps the accumulated rows.
     */
    private List<RedInfo> list;
    private RedCenterAdapter redCenterAdapter;
    private LinearLayout red_ll_back;//返回
    private PullToRefreshListView red_center_lv_sj;//数据刷新
    public List<RedInfo> getList() {return list;}
    public void setList(List<RedInfo> list) {this.list = list;}
    private boolean isBom = false;
    private TextView red_center_tv_jifen, red_center_tc, red_center_qg;//积分 抽取 抢购
    /**
     * The next page to request. It is reset to 1 by pull-down, a tab tap or onResume, and
     * incremented only after a non-empty page arrives.
     */
    private int page = 1;//默认当前页面
    private String chengcode = "1";//为1的时候是抽取红包 为0的时候是抢购红包

    //初始化
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_center);
        initView();
        // Starts empty; the rows on screen live in the adapter's own list, not here.
        list = new ArrayList<RedInfo>();
    }

    //初始化控件
    public void initView() {
        red_ll_back = (LinearLayout) findViewById(R.id.red_ll_back);
        red_center_lv_sj = (PullToRefreshListView) findViewById(R.id.red_center_lv_sj);
        red_center_tc = (TextView) findViewById(R.id.red_center_tc);
        red_center_qg = (TextView) findViewById(R.id.red_center_qg);
        red_center_tv_jifen = (TextView) findViewById(R.id.red_center_tv_jifen);
        red_ll_back.setOnClickListener(this);
        red_center_tc.setOnClickListener(this);
        red_center_qg.setOnClickListener(this);
        //刷新
        red_center_lv_sj.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            //下拉刷新
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time of this refresh.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 makes the coming response clear the adapter before adding rows,
                // instead of appending.
                page = 1;
                getRed(chengcode);//查询红包
            }});
        //上拉加载
        red_center_lv_sj.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {getRed(chengcode);//查询红包
            }});
        // The adapter starts empty; getRed later fills its public list directly.
        redCenterAdapter = new RedCenterAdapter(RedCenterActivity.this, new ArrayList<RedInfo>());
        red_center_lv_sj.setAdapter(redCenterAdapter);
    }

    //数据查询重新
    protected void onResume() {super.onResume();page = 1;
        getRed(chengcode);
        // Refreshes the cached user from the server by token and stores the results both in LP's
        // static fields and through LP.setSpValue.
        LP.get("https://app-server.example/wjh/findtoken?token=" + LP.TOKEN,
                new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {LP.closeLoadingDialog();
                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                // When the token no longer maps to a user, only a toast is shown, and the stored
                // values stay as they were.
                if (dataObj == null) {LP.tosat("用户信息失效，请重新登录"); return;}
                UserInfo userInfo = JSONObject.toJavaObject(dataObj, UserInfo.class);
                LP.userInfo = userInfo;
                LP.phone = userInfo.getPhone();
                LP.USERID = userInfo.getId();
                LP.TOKEN = userInfo.getToken();
                LP.verification = userInfo.getVerification();
                LP.setSpValue("token", LP.TOKEN);
                LP.setSpValue("userid", LP.USERID);
                LP.setSpValue("phone", LP.phone);
                LP.setSpValue("verification", LP.verification);
                LP.setSpValue("username", userInfo.getUsername());
                // Shows the integral from the user object just fetched.
                red_center_tv_jifen.setText(LP.userInfo.integral);
            }
            public void onFailure(HttpException arg0, String arg1) {LP.closeLoadingDialog(); LP.showNetError();
            }});
    }

    //查询红包
    public void getRed(String type) {
        LP.showLoadingDialog(RedCenterActivity.this, "正在获取");
        // The query carries the user id, the type, the page number and the current city.
        LP.get("https://app-server.example/wjh/selectredpacket?user_id=" + LP.USERID + "&type=" + type + "&currentPage=" + page + "&city_name=" + LP.city,
                new RequestCallBack<String>() {
            //请求成功
            public void onSuccess(ResponseInfo<String> responseInfo) {LP.closeLoadingDialog();
                // The clear happens only when the response arrives, so the old rows stay visible
                // while the request runs. For example, tapping a tab sets page to 1, and the reply
                // then replaces the rows of the other type.
                if (page == 1) {
                    redCenterAdapter.list.clear();
                    redCenterAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                    if (jsonObject.getString("resp_code").equals("0")) {
                        list = JSONArray.parseArray(jsonObject.getString("data"), RedInfo.class);
                        // An empty page returns without incrementing `page`, so the next scroll to
                        // the bottom asks for the same page again; the finally block still runs.
                        if (list.size() == 0) {return;}
                        redCenterAdapter.list.addAll(list);
                        redCenterAdapter.notifyDataSetChanged();
                        // For example, after page 1 succeeds with rows, `page` becomes 2, and that
                        // page is what the next onLastItemVisible requests.
                        page++;
                    } else {
                        LP.tosat("数据获取失败");
                    }
                } catch (Exception e) {
                    LP.tosat("网络异常，请稍后重试");LP.closeLoadingDialog(); e.printStackTrace();
                } finally {
                    // Runs on every success path, so the pull indicator and the loading dialog
                    // always stop.
                    red_center_lv_sj.onRefreshComplete(); LP.closeLoadingDialog();
                }}
            public void onFailure(HttpException arg0, String arg1) {LP.showNetError();
                red_center_lv_sj.onRefreshComplete(); LP.closeLoadingDialog();
            }});
    }

    //按钮
    public void onClick(View v) {switch (v.getId()) {
        // The tapped tab is highlighted and the other greyed out; switching type restarts at page
        // 1.
        case R.id.red_center_tc: red_center_tc.setTextColor(0xffcc707c);red_center_qg.setTextColor(0xff767676);
                    chengcode = "1";isBom = true;page = 1;getRed(chengcode);break;
        case R.id.red_center_qg:red_center_tc.setTextColor(0xff767676);red_center_qg.setTextColor(0xffcc707c);
                    chengcode = "0";isBom = true;page = 1;getRed(chengcode);break;
        case R.id.red_ll_back:finish();break;
        }
    }
}
