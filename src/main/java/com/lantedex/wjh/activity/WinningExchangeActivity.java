/*
 * Shows a paged, pull-to-refresh list of prize records for the current shop, filtered by a type
 * code chosen with two tab TextViews. getExchange requests the current page and appends its rows
 * to the adapter; a response for page 1 clears the adapter first. The page counter goes back to 1
 * on resume, on pull-to-refresh and on a tab switch, and it rises by one only after a page that
 * returned rows. Reaching the last visible row requests the current page again, which loads more
 * data.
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
import com.lantedex.wjh.adapter.WinningExchangeAdapter;
import com.lantedex.wjh.bean.WinningInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class WinningExchangeActivity extends LpBaseActivity implements View.OnClickListener {

    private LinearLayout red_ll_back;
    private boolean isBom = false;
    private TextView winning_exchange_tc, winning_exchange_qg;
    private PullToRefreshListView winning_exchange_lv_sj;
    private WinningExchangeAdapter exchangeAdapter;
    /**
     * Holds only the most recently parsed page; the rows on screen are accumulated in the
     * adapter's own list.
     */
    private List<WinningInfo> list;
    /**
     * Next page to request. For example, after pages 1 and 2 both return rows, it is 3. An empty
     * page leaves it unchanged, so scrolling to the end again repeats the same request.
     */
    private int page = 1;
    /**
     * Type value sent with each request: "0" for the first tab and "3" for the second.
     */
    private String duicode = "0";

    public List<WinningInfo> getList() {
        return list;
    }

    public void setList(List<WinningInfo> list) {
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winning_exchange);
        initView();
        // The adapter was already built with its own empty list inside initView, so this list is
        // independent of what is displayed.
        list = new ArrayList<WinningInfo>();
    }

    @Override
    public void initView() {
        red_ll_back = (LinearLayout) findViewById(R.id.red_ll_back);
        winning_exchange_lv_sj = (PullToRefreshListView) findViewById(R.id.winning_exchange_lv_sj);
        winning_exchange_tc = (TextView) findViewById(R.id.winning_exchange_tc);
        winning_exchange_qg = (TextView) findViewById(R.id.winning_exchange_qg);
        red_ll_back.setOnClickListener(this);
        winning_exchange_tc.setOnClickListener(this);
        winning_exchange_qg.setOnClickListener(this);
        winning_exchange_lv_sj.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Resetting to page 1 makes the response clear the adapter, so a refresh replaces
                // the rows instead of appending to them.
                page = 1;
                getExchange(duicode);

            }
        });

        winning_exchange_lv_sj.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Uses the current page value, which already points past the last page loaded.
                getExchange(duicode);

            }
        });
        exchangeAdapter = new WinningExchangeAdapter(this, new ArrayList<WinningInfo>());
        winning_exchange_lv_sj.setAdapter(exchangeAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including the first start, so this is where the
        // initial load happens.
        page = 1;
        getExchange(duicode);
    }

    /**
     * Shows a loading dialog, then requests one page for LP.USERID with the given type and the
     * current page.
     */
    public void getExchange(String type) {
        LP.showLoadingDialog(this, "正在获取");
        LP.get("https://shop-api.example/api/shopfindprize?shop_id=" + LP.USERID + "&type=" + type + "&currentPage=" + page, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LP.closeLoadingDialog();
                // The clear happens before parsing, so if page 1 fails or comes back empty the
                // list stays blank rather than showing stale rows.
                if (page == 1) {
                    exchangeAdapter.list.clear();
                    exchangeAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                    if (jsonObject.getString("resp_code").equals("0")) {
                        list = JSONArray.parseArray(jsonObject.getString("data"), WinningInfo.class);

                        // An empty page returns early; the finally block still ends the refresh,
                        // and page is not incremented.
                        if (list.size() == 0) {
                            return;
                        }
                        exchangeAdapter.list.addAll(list);
                        exchangeAdapter.notifyDataSetChanged();
                        page += 1;

                    } else {
                        LP.tosat("数据获取失败");
                    }
                } catch (Exception e) {
                    LP.showNetError();
                    LP.closeLoadingDialog();
                    e.printStackTrace();
                } finally {
                    // Runs on every success path, including the early return, so the
                    // pull-to-refresh indicator and the dialog are always cleared.
                    winning_exchange_lv_sj.onRefreshComplete();
                    LP.closeLoadingDialog();
                }


            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the page counter and the rows already shown are left untouched.
                LP.showNetError();
                winning_exchange_lv_sj.onRefreshComplete();
                LP.closeLoadingDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_ll_back:
                finish();
                break;
            case R.id.winning_exchange_tc:
                // ARGB colours mark the selected tab; the other tab gets the second colour. The
                // type code then switches and the list reloads from page 1.
                winning_exchange_tc.setTextColor(0xffcc707c);
                winning_exchange_qg.setTextColor(0xff767676);
                duicode = "0";
                isBom = true;
                page = 1;
                getExchange(duicode);
                break;
            case R.id.winning_exchange_qg:
                winning_exchange_tc.setTextColor(0xff767676);
                winning_exchange_qg.setTextColor(0xffcc707c);
                duicode = "3";
                isBom = true;
                page = 1;
                getExchange(duicode);
                break;
            default:
                break;
        }
    }

}
